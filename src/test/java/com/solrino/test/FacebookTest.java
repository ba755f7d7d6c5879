/*
 * Robolectric tests of the Facebook sharing screen and FacebookClient, run against
 * FacebookStandIn, which answers the app's HTTP calls through FakeHttp. A correct login posts the
 * score text as the status. A wrong password or a failed post is shown in a toast. An image upload
 * sends the caption, the file and the form token. Each test reads the body of the second request
 * sent, the one after the login.
 */
package com.solrino.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.FakeHttpLayer.RequestMatcherResponseRule;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Acts as a user would: fills in the login, taps Log in, checks that the login layout is
	 * hidden, taps Post, then waits for the screen to finish. The layout is hidden and the screen
	 * finishes even after a wrong password, which the second test relies on.
	 */
	private FacebookActivity share(String email, String password) {
		FacebookActivity share = Screens.start(FacebookActivity.class,
				new Intent().putExtra("score", 7));
		((EditText) share.findViewById(R.id.edit_email_facebook)).setText(email);
		((EditText) share.findViewById(R.id.edit_password_facebook)).setText(password);
		Screens.tap(share, "Log in");
		assertEquals(View.GONE, share.findViewById(R.id.mainlayout).getVisibility());
		Screens.tap(share, "Post");
		// Posting runs off the main thread, so the test must wait for the screen to finish before
		// it reads the toast.
		Screens.waitUntilFinished(share);
		return share;
	}

	@Test
	public void theScoreIsPostedAsTheStatus() throws Exception {
		FacebookStandIn.serve("me@mail.example", "secret");
		FacebookActivity share = share("me@mail.example", "secret");
		String message = "I have scored 7/412 on the Indian DRIVING TESTS app!";
		assertEquals(message,
				((EditText) share.findViewById(R.id.facebook_contents)).getText().toString());
		assertEquals("Status posted.", ShadowToast.getTextOfLatestToast());
		String status = FacebookStandIn.body(FakeHttp.getSentHttpRequest(1));
		// serve makes new fb_dtsg and post_form_id values on each call, so matching them here
		// proves the app read them from this login's page.
		assertTrue(status.contains("fb_dtsg=" + FacebookStandIn.fbDtsg + "&post_form_id="
				+ FacebookStandIn.postFormId + "&"));
		// The status is sent form-encoded in UTF-8, so the message's spaces and slash appear
		// encoded in the body.
		assertTrue(status.contains("&status=" + URLEncoder.encode(message, "UTF-8") + "&"));
	}

	@Test
	public void aWrongPasswordOrAFailedPostIsToldAndCancelCloses() throws Exception {
		FacebookStandIn.serve("me@mail.example", "secret");
		share("me@mail.example", "guess");
		assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
		FakeHttp.getFakeHttpLayer().addHttpResponseRule(new RequestMatcherResponseRule(
				request -> request.getRequestLine().getUri().contains("/a/home.php"),
				new IOException("Connection reset")));
		share("me@mail.example", "secret");
		assertFalse(ShadowToast.showedToast("Status posted."));
		// The toast shows the exception's toString().
		assertEquals("java.io.IOException: Connection reset", ShadowToast.getTextOfLatestToast());

		FacebookActivity share = Screens.start(FacebookActivity.class,
				new Intent().putExtra("score", 7));
		Screens.tap(share, "Cancel");
		assertTrue(share.isFinishing());
	}

	@Test
	public void postImageUploadsTheCaptionAndThePicture() throws Exception {
		FacebookStandIn.serve("me@mail.example", "secret");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sign.png");
		FileOutputStream out = new FileOutputStream(picture);
		// The 8 by 8 PNG only gives the upload a real file; the test checks the part's name, not
		// the file's content.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Called directly with the served account, so it logs in first and the upload is the
		// second request.
		FacebookClient.postImage(picture.getPath(), "My score", "me@mail.example", "secret");
		String upload = FacebookStandIn.body(FakeHttp.getSentHttpRequest(1));
		assertTrue(upload.contains("name=\"caption\"\r\n\r\nMy score"));
		assertTrue(upload.contains("name=\"file1\"; filename=\"temp.jpg\""));
		assertTrue(upload.contains("name=\"fb_dtsg\"\r\n\r\n" + FacebookStandIn.fbDtsg));
	}
}
