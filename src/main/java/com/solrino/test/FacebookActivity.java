/*
 * Lets the user type login details and a prefilled score message, then posts that message as a
 * status through FacebookClient. onClickLogIn only stores the credentials and hides the login
 * panel. postButtonClicked then runs FacebookClient.setStatus on a worker thread, and
 * mUpdateResults reports the outcome on the main thread and closes the activity. Text watchers
 * enable the login and post buttons only once a field holds at least two characters.
 */
package com.solrino.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class FacebookActivity extends Activity {
	private int score;
	private String email = "";
	private String password = "";
	/**
	 * Created in the field initializer while the activity is being built on the main thread, so
	 * posts to it run on the UI thread.
	 */
	final Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_view);
		// The launching Intent must carry extras, or getExtras returns null and this line throws.
		// A missing "score" key reads as 0.
		score = getIntent().getExtras().getInt("score");
		setEditTextListener();
		((EditText) findViewById(R.id.facebook_contents))
				.setText("I have scored " + score+ "/412 on the Indian DRIVING TESTS app!");
	}
	
	/**
	 * Nothing is sent here. The email and password wait in fields until postButtonClicked hands
	 * them to FacebookClient, so login must happen before posting.
	 */
	public void onClickLogIn(View v)
	{
		email =((EditText) findViewById(R.id.edit_email_facebook)).getText().toString();
		password =((EditText) findViewById(R.id.edit_password_facebook)).getText().toString();
		InputMethodManager mgr=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(((EditText) findViewById(R.id.edit_email_facebook)).getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(((EditText) findViewById(R.id.edit_password_facebook)).getWindowToken(), 0);
		
		((RelativeLayout)findViewById(R.id.mainlayout)).setVisibility(View.GONE);
	}

	public void postButtonClicked(View v) {
		// Disabling the button blocks a second concurrent post, because FacebookClient keeps all
		// of its state in shared static fields.
		v.setEnabled(false);
		((ProgressBar) findViewById(R.id.progress_bar_facebook))
				.setVisibility(View.VISIBLE);
		Thread thread = new Thread() {

			@Override
			public void run() {
				
				FacebookClient
						.setStatus(
								((EditText) findViewById(R.id.facebook_contents))
										.getText().toString(), email, password);
				// The network call blocks this worker thread, and the UI update is handed back to
				// the main thread through mHandler.
				mHandler.post(mUpdateResults);
			}
		};
		thread.start();
	}

	/**
	 * Runs on the main thread after setStatus returns. Both success and failure end with finish,
	 * so each post attempt closes the screen.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			((ProgressBar) findViewById(R.id.progress_bar_facebook))
					.setVisibility(View.GONE);
			if (FacebookClient.isError())
				Toast.makeText(FacebookActivity.this,
						"Wrong email or password.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(FacebookActivity.this, "Status posted.",
						Toast.LENGTH_SHORT).show();
			// An error text longer than one character is shown as well, so the user sees the
			// exception text alongside the short verdict.
			if (FacebookClient.errorMessage().length() > 1)
				Toast.makeText(FacebookActivity.this,
						FacebookClient.errorMessage(), Toast.LENGTH_LONG)
						.show();
			// The error string is static and outlives this activity, so it is reset here or the
			// next post would read as failed.
			FacebookClient.clearMessage();
			finish();
		}
	};

	public void onClickCancel(View v) {
		finish();
	}

	/**
	 * Each watcher looks only at its own field. Typing "ab" in email enables login, and then
	 * typing a single character in password disables it again.
	 */
	public void setEditTextListener() {
		((EditText) findViewById(R.id.edit_email_facebook))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.length() > 1)

							((Button) findViewById(R.id.btn_login_facebook))
									.setEnabled(true);
						else
							((Button) findViewById(R.id.btn_login_facebook))
									.setEnabled(false);

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		((EditText) findViewById(R.id.edit_password_facebook))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.length() > 1)

							((Button) findViewById(R.id.btn_login_facebook))
									.setEnabled(true);
						else
							((Button) findViewById(R.id.btn_login_facebook))
									.setEnabled(false);

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

		((EditText) findViewById(R.id.facebook_contents))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The post button tracks only the message field. Prefilled text from
						// onCreate has no effect on it until the user edits the message.
						if (s.length() > 1)
							((Button) findViewById(R.id.btn_post_facebook))
									.setEnabled(true);
						else
							((Button) findViewById(R.id.btn_post_facebook))
									.setEnabled(false);

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
	}

}
