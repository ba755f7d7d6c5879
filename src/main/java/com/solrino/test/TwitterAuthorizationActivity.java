/*
 * Drives a login page inside a WebView and passes the quiz score on. onResume gets the
 * authorization URL from ApplicationCanadian, records its host and loads it. After each page
 * finishes, script hands the body HTML to inbox_script through the "miki" interface, which stores
 * it in rawData and posts updateResultsInUi to the main thread. That method enables login when the
 * login field appears, and on "oauth_pin" calls app.authorized and opens TwitterStatusActivity
 * with the score.
 */
package com.solrino.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

public class TwitterAuthorizationActivity extends Activity {

    private WebSettings webSettings;
    private WebView webView;

    private ApplicationCanadian app;

    private String email;
    private String password;

    private int score;
    private String rawData;
    private String authHost;
    /**
     * Created on the main thread so script callbacks, which WebView delivers off that thread, can
     * post UI work back to it.
     */
    final Handler mHandler = new Handler();

    final Runnable mUpdateResults = new Runnable() {
	public void run() {
	    updateResultsInUi();
	}
    };

    final class inbox_script {
	public void showHTML(String html) {
	    rawData = html;
	    mHandler.post(mUpdateResults);

	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	app = (ApplicationCanadian) getApplication();
	setContentView(R.layout.twitter_authorization_view);
	setUpViews();

	// Score received from Test as result_score.
	score = getIntent().getExtras().getInt("score");
	webSettings = webView.getSettings();
	webSettings.setJavaScriptEnabled(true);

	webView.addJavascriptInterface(new inbox_script(), "miki");
    }

    public void updateResultsInUi() {
	// Both checks run independently on each finished page's HTML.
	if (rawData.contains("oauth_pin")) {
	    webView.setVisibility(View.INVISIBLE);
	    app.authorized();
	    Intent intent = new Intent(TwitterAuthorizationActivity.this,
		    TwitterStatusActivity.class);
	    intent.putExtra("score", score);
	    startActivity(intent);
	    finish();
	}

	// Enables btn_login once the page body contains the username_or_email field id.
	if (rawData.contains("username_or_email")) {
	    ((Button) findViewById(R.id.btn_login)).setEnabled(true);
	}
    }

    public void onClickLogIn(View v) {
	// Both fields need at least one character; otherwise a toast is shown and nothing is sent.
	if (((EditText) findViewById(R.id.edit_user_name)).length() >= 1
		&& ((EditText) findViewById(R.id.edit_password)).length() >= 1) {
	    email = ((EditText) findViewById(R.id.edit_user_name)).getText()
		    .toString();
	    password = ((EditText) findViewById(R.id.edit_password)).getText()
		    .toString();
	    // values are quoted as JavaScript string literals so input cannot alter the script
	    webView.loadUrl("javascript: document.getElementById('username_or_email').value = "
		    + JSONObject.quote(email) + " ;");
	    webView.loadUrl("javascript: document.getElementById('password').value = "
		    + JSONObject.quote(password) + " ;");
	    // Submits the first form on the page after both fields are filled.
	    webView.loadUrl("javascript: document.forms[0].submit()");
	} else {
	    Toast.makeText(this, "Fields can not\n be empty.", Toast.LENGTH_LONG).show();
	}

	// Runs in both branches, so the keyboard hides even when validation fails.
	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	mgr.hideSoftInputFromWindow(
		((EditText) findViewById(R.id.edit_user_name)).getWindowToken(),
		0);
	mgr.hideSoftInputFromWindow(
		((EditText) findViewById(R.id.edit_password)).getWindowToken(),
		0);
    }

    @Override
    protected void onResume() {
	super.onResume();
	String authURL = app.beginAuthorization();
	// A null URL leaves authHost null; equalsIgnoreCase(null) then returns false, so every link
	// would go to an outside app.
	authHost = authURL != null ? Uri.parse(authURL).getHost() : null;
	webView.loadUrl(authURL);
    }

    private void setUpViews() {
	webView = (WebView) findViewById(R.id.web_view);
	webView.setWebViewClient(webViewClient);
    }

    public void onClickCancel(View v) {
	finish();
    }

    private WebViewClient webViewClient = new WebViewClient() {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    Uri uri = Uri.parse(url);
	    String host = uri.getHost();
	    // Links whose host matches the authorization host stay in the WebView. Other hosts, or
	    // URLs with no host, open in another app through ACTION_VIEW, and a missing handler is
	    // ignored. Returning true means WebView never loads the URL itself.
	    if (host != null && host.equalsIgnoreCase(authHost)) {
		view.loadUrl(url);
	    } else {
		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
		}
	    }

	    return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    ProgressBar progress_bar_twitter = ((ProgressBar) findViewById(R.id.progress_bar_twitter));
	    progress_bar_twitter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    ProgressBar progress_bar_twitter = ((ProgressBar) findViewById(R.id.progress_bar_twitter));
	    progress_bar_twitter.setVisibility(View.GONE);
	    // Runs on every finished page, so rawData always holds the body of the most recently
	    // loaded page.
	    webView.loadUrl("javascript: window.miki.showHTML(document.body.innerHTML)");
	}
    };
}
