package com.solrino.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class ActivityMore extends Activity {

	Context ctx ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		ctx=this;
	}
	
	public void onClickBack(View view)
	{
		Intent myintent = new Intent(ctx,MainActivity.class);
		startActivity(myintent);
		finish();
		
	}
	
	public void onClickReviewApp(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.solrino.test"));
		try
		{
		startActivity(intent);
		}catch(Exception e)
		{
			Toast.makeText(ctx, e.getLocalizedMessage(), 2000).show();
		}
		
	}
	public void onClickSuggestions(View view)
	{
		showwebview("https://page.example/drivingtests");
		
	}
	public void onClickReferAFriend(View view)
	{
		showwebview("https://page.example/drivingtests");
		
		
	}
	public void onClickSubmitAQuestions(View view)
	{
		showwebview("https://blog.example");
		
	}
	public void onClickJoinFacebookPage(View view)
	{
		showwebview("https://page.example/drivingtests");
		
	}
	public void onClickFollowOnTwitter(View view)
	{
		showwebview("https://feed.example/drivingtests");
	}
	
	/**
	 * Replaces the whole content view, so the buttons of activity_more are gone until the activity
	 * is recreated. Any exception while inflating or loading is shown as a toast.
	 */
	private void showwebview(String url)
	{
		try
		{
		setContentView(R.layout.webview_layout);
		WebView wv = (WebView)findViewById(R.id.webview);
		wv.loadUrl(url);
		}catch(Exception e)
		{
			Toast.makeText(ctx, e.getLocalizedMessage(), 2000).show();
		}
		
	}

}
