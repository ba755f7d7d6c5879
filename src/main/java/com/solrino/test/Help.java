/*
 * Shows the help layout, and its back button returns to MainActivity.
 */
package com.solrino.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Help extends Activity {
	
	Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		ctx =this;
	}
	
	/**
	 * Starts a new MainActivity and then finishes this one, so Help is not left on the back stack.
	 */
	public void onClickBack(View view)
	{
		Intent myintent = new Intent(ctx,MainActivity.class);
		startActivity(myintent);
		finish();
	}

}
