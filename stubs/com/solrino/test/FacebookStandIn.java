/*
 * Stand-in, for the tests only, for Facebook's mobile pages, which a test can't reach: it sets
 * Robolectric's fake HTTP layer (FakeHttp, org.robolectric:shadows-httpclient) to answer
 * FacebookClient as those pages would. A login with the one account that it serves gets a page
 * whose form carries fresh post_form_id and fb_dtsg values; any other login gets the login form
 * again, without them. The status post and the photo upload are answered 200.
 */
package com.solrino.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.shadows.httpclient.TestHttpResponse;

class FacebookStandIn {
	static String postFormId;
	static String fbDtsg;

	static void serve(final String email, final String password) throws Exception {
		postFormId = UUID.randomUUID().toString();
		fbDtsg = UUID.randomUUID().toString();
		final String account = "email=" + URLEncoder.encode(email, "UTF-8") + "&pass="
				+ URLEncoder.encode(password, "UTF-8") + "&";
		// FakeHttp tries the rule added last first.
		FakeHttp.addHttpResponseRule(request -> !isLogin(request),
				new TestHttpResponse(200, "<p>Posted</p>"));
		FakeHttp.addHttpResponseRule(request -> isLogin(request),
				new TestHttpResponse(200, "<form method=\"post\" action=\"/login.php\">"
						+ "<input type=\"text\" name=\"email\" value=\"\"/>"
						+ "<input type=\"password\" name=\"pass\" value=\"\"/></form>"));
		FakeHttp.addHttpResponseRule(
				request -> isLogin(request) && body(request).contains(account),
				new TestHttpResponse(200, "<form method=\"post\" action=\"/a/home.php\">"
						+ "<input type=\"hidden\" name=\"post_form_id\" value=\"" + postFormId + "\"/>"
						+ "<input type=\"hidden\" name=\"fb_dtsg\" value=\"" + fbDtsg + "\"/>"
						+ "<textarea name=\"status\"></textarea></form>"));
	}

	private static boolean isLogin(HttpRequest request) {
		return request.getRequestLine().getUri().contains("/login.php");
	}

	static String body(HttpRequest request) {
		try {
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			((HttpEntityEnclosingRequest) request).getEntity().writeTo(sent);
			return sent.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
