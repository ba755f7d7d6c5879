/*
 * Tests the Twitter flow against TwitterStandIn's local server: the sign-in screen loads the
 * authorize page, the name and password are submitted through the web view, the PIN page leads to
 * the status screen, and Post sends the score text. Robolectric's WebView runs no pages or
 * scripts, so the test fetches each page with TwitterStandIn.browse. It then hands the HTML to the
 * screen's JavaScript interface, as the page's script would.
 */
package com.solrino.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	@Before
	public void startTwitter() throws Exception {
		TwitterStandIn.start();
	}

	/** Plays the page's script: it hands the page's HTML to the JavaScript interface "miki". */
	private static void show(WebView web, String html) throws Exception {
		// The interface object's type is not named here, so showHTML is found and called by
		// reflection.
		Object miki = shadowOf(web).getJavascriptInterface("miki");
		miki.getClass().getMethod("showHTML", String.class).invoke(miki, html);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void signInThenTweetTheScore() throws Exception {
		TwitterAuthorizationActivity signIn = Screens.start(TwitterAuthorizationActivity.class,
				new Intent().putExtra("score", 5));
		WebView web = (WebView) signIn.findViewById(R.id.web_view);
		String address = shadowOf(web).getLastLoadedUrl();
		assertTrue(address.startsWith(TwitterStandIn.base + "/oauth/authorize?oauth_token="));
		// Log in stays disabled until the screen has been handed the sign-in page.
		assertFalse(signIn.findViewById(R.id.btn_login).isEnabled());
		show(web, TwitterStandIn.browse(address, null));
		assertTrue(signIn.findViewById(R.id.btn_login).isEnabled());

		Screens.tap(signIn, "Log in");
		assertEquals("Fields can not\n be empty.", ShadowToast.getTextOfLatestToast());
		// Empty fields only raise a toast; nothing new is loaded into the web view.
		assertEquals(address, shadowOf(web).getLastLoadedUrl());
		((EditText) signIn.findViewById(R.id.edit_user_name)).setText(TwitterStandIn.USER);
		((EditText) signIn.findViewById(R.id.edit_password)).setText(TwitterStandIn.PASSWORD);
		Screens.tap(signIn, "Log in");
		// With both fields set, the screen submits the page's form by script; the test plays that
		// submit by posting the form itself below.
		assertEquals("javascript: document.forms[0].submit()", shadowOf(web).getLastLoadedUrl());

		// split("=")[1] takes the request token from the authorize address, which holds a single
		// '='.
		show(web, TwitterStandIn.browse(TwitterStandIn.base + "/oauth/authorize",
				"oauth_token=" + address.split("=")[1] + "&username_or_email="
						+ TwitterStandIn.USER + "&password=" + TwitterStandIn.PASSWORD));
		// The PIN page makes the screen open the status screen, passing the score on.
		Intent next = Screens.opened(signIn, TwitterStatusActivity.class);
		assertEquals(5, next.getIntExtra("score", -1));

		TwitterStatusActivity tweet = Screens.start(TwitterStatusActivity.class, next);
		String text = "I have scored 5/412 on the Indian DRIVING TESTS app!";
		assertEquals(text, ((TextView) tweet.findViewById(R.id.tweet_contents)).getText().toString());
		// The 52-character text leaves 88.
		assertEquals(String.valueOf(140 - text.length()),
				((TextView) tweet.findViewById(R.id.counter_text)).getText());
		Screens.tap(tweet, "Post");
		Screens.waitUntilFinished(tweet);
		assertEquals("Tweet posted.", ShadowToast.getTextOfLatestToast());
		assertEquals(text, TwitterStandIn.lastStatus);
	}

	@Test
	public void aRefusedRequestTokenGivesNoSignInAddress() {
		// A null appKey makes the server refuse every request token with 401, so
		// beginAuthorization must give null. The finally block restores the key so later tests can
		// still sign in.
		String key = TwitterStandIn.appKey;
		TwitterStandIn.appKey = null;
		try {
			assertNull(((ApplicationCanadian) RuntimeEnvironment.getApplication())
					.beginAuthorization());
		} finally {
			TwitterStandIn.appKey = key;
		}
	}
}
