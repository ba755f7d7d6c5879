/*
 * Lets the user edit and post a tweet about a quiz score. onCreate fills the text from the "score"
 * extra and shows a live count of characters left. Post sends the text on a background thread
 * through the client that ApplicationCanadian holds. The result comes back to the main thread
 * through a Handler, which shows it in a toast and closes the screen.
 */
package com.solrino.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TwitterStatusActivity extends Activity {
	private int score;
	/**
	 * The posting thread writes this and mUpdateResults reads it on the main thread; the Handler
	 * post is made only after the write.
	 */
	private String result;
	/**
	 * This Handler is created by the field initializer on the main thread, so it is bound to the
	 * main looper and runs posted work there.
	 */
	final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_post_view);
		// getExtras() gives null when the intent carries no extras, so this screen must be started
		// with a "score" extra.
		score = getIntent().getExtras().getInt("score");
		// The listener is added before setText, so the counter is also filled for the initial
		// text.
		setEditTextListener();
		((EditText) findViewById(R.id.tweet_contents))
				.setText("I have scored " + score+ "/412 on the Indian DRIVING TESTS app!");
	}

	/**
	 * Sends the tweet through the client that ApplicationCanadian signed in, off the UI thread.
	 */
	public void postButtonClicked(View v) {
		final String status = ((EditText) findViewById(R.id.tweet_contents))
				.getText().toString();
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					((ApplicationCanadian) getApplication()).getTwitter()
							.updateStatus(status);
					result = "Tweet posted.";
				} catch (Exception e) {
					result = "Tweet not posted.";
				}
				// The toast and finish() must run on the main thread, so the thread hands them to
				// the Handler instead of calling them here.
				mHandler.post(mUpdateResults);
			}
		};
		thread.start();
	}

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			Toast.makeText(TwitterStatusActivity.this, result,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	public void onClickCancel(View v) {
		finish();
	}

	public void setEditTextListener() {
		((EditText) findViewById(R.id.tweet_contents))
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// A tweet holds at most 140 characters.
						((TextView) findViewById(R.id.counter_text))
								.setText(String.valueOf(140 - s.length()));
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
