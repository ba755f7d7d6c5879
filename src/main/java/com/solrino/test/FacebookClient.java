/*
 * Logs in to the mobile Facebook site by form POST, then posts a status or uploads a photo using
 * tokens scraped from the login page. All state is static and shared. setStatus and postImage each
 * call logIn first, which makes a fresh HttpClient and params list and fills postFormId and
 * fbDtsg, then send their own request and shut the client down. Failures go into the static error
 * string, and callers read them later through isError and errorMessage.
 */
package com.solrino.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FacebookClient {
	/**
	 * Recreated by every logIn call and shut down at the end of each public operation, so a client
	 * is never reused across calls.
	 */
	private static HttpClient httpclient;
	private static HttpResponse response;
	private static List<NameValuePair> params;
	/**
	 * Filled from the login page. If a login fails with an IOException, these keep the values from
	 * an earlier login.
	 */
	private static String postFormId = "";
	/**
	 * Nothing in this class assigns it after initialization, so postImage sends the empty initial
	 * value as "id".
	 */
	private static String userID = "";
	private static String fbDtsg = "";
	private static String error = "";
	private static HttpPost httppost;
	private static Bitmap bitmap;

	/**
	 * Logs in, then posts the status with the tokens scraped from the login response. IO errors
	 * are recorded, so callers learn of failure only through isError and errorMessage.
	 */
	public static void setStatus(String status, String userName,
			String password) {
		logIn(userName, password);
		httppost = new HttpPost(
				"https://touch.facebook.com/a/home.php?refid=7");
		try {
			// Reuses the list that logIn just created, which is why logIn must run before this
			// line.
			params.clear();
			params.add(new BasicNameValuePair("fb_dtsg", fbDtsg));
			params.add(new BasicNameValuePair("post_form_id", postFormId));
			params.add(new BasicNameValuePair("charset_test",
					"\u20ac,\u00b4,\u20ac,\u00b4,\u6c34,\u0414,\u0404"));
			params.add(new BasicNameValuePair("status", status));
			params.add(new BasicNameValuePair("target", ""));
			params.add(new BasicNameValuePair("ch", ""));
			params.add(new BasicNameValuePair("[]", ""));
			params.add(new BasicNameValuePair("text_[]", "1"));
			params.add(new BasicNameValuePair("at", ""));
			params.add(new BasicNameValuePair("npn", ""));
			params.add(new BasicNameValuePair("npd", ""));
			params.add(new BasicNameValuePair("file1", ""));
			params.add(new BasicNameValuePair("npn", ""));
			params.add(new BasicNameValuePair("npd", ""));
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpclient.execute(httppost);
		} catch (IOException e) {
			error = e.toString();
		}
		// Closes the connections for this client. The next call works only because its logIn
		// builds a new DefaultHttpClient.
		httpclient.getConnectionManager().shutdown();
	}

	public static void postImage(String imagePath, String caption,
			String userName, String password) {
		logIn(userName, password);
		try {
			// If decoding fails, bitmap stays null or stale. A null bitmap makes compress throw,
			// and the catch below skips the upload and records the error.
			bitmap = BitmapFactory.decodeFile(imagePath);
		} catch (Exception e) {
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Re-encodes the decoded image as JPEG at quality 75 before upload, whatever the
			// format of the source file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "temp.jpg");
			httppost = new HttpPost(
					"https://upload.facebook.com/mobile_upload.php?refid=0");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("fb_dtsg", new StringBody(fbDtsg));
			reqEntity.addPart("post_form_id", new StringBody(postFormId));
			reqEntity.addPart("charset_test", new StringBody(
					"\u20ac,\u00b4,\u20ac,\u00b4,\u6c34,\u0414,\u0404"));
			reqEntity
					.addPart(
							"return_uri",
							new StringBody(
									"https://touch.facebook.com/home.php?stype=phs&amp;sk=live"));
			reqEntity
					.addPart(
							"return_uri_error",
							new StringBody(
									"https://touch.facebook.com/home.php?stype=phe&amp;sk=live"));
			reqEntity.addPart("id", new StringBody(userID));
			reqEntity.addPart("target", new StringBody(""));
			reqEntity.addPart("file1", bab);
			reqEntity.addPart("caption", new StringBody(caption));
			httppost.setEntity(reqEntity);
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			error = e.toString();
		}
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * Posts a fixed login form with the given email and password and reads the whole response body
	 * into one string, then scrapes two hidden form values out of it.
	 */
	private static void logIn(String userName, String password) {
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://login.facebook.com/login.php?m&next=https://m.facebook.com/home.php");
		try {
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("lsd", ""));
			params.add(new BasicNameValuePair("post_form_id", ""));
			params.add(new BasicNameValuePair("charset_test",
					"\u20ac,\u00b4,\u20ac,\u00b4,\u6c34,\u0414,\u0404"));
			params.add(new BasicNameValuePair("version", "1"));
			params.add(new BasicNameValuePair("ajax", "1"));
			params.add(new BasicNameValuePair("width", "1400"));
			params.add(new BasicNameValuePair("pxr", "1"));
			params.add(new BasicNameValuePair("gps", "1"));
			params.add(new BasicNameValuePair("email", userName));
			params.add(new BasicNameValuePair("pass", password));
			params.add(new BasicNameValuePair("login.x", "48"));
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String responseString = EntityUtils.toString(resEntity);
			// For text like name="post_form_id" value="abc", the code finds "post_form_id", then
			// the next "value", then the quote after it. The start is that quote plus 1, the end
			// is the next quote, and the result is abc. If a marker is absent, indexOf returns -1
			// and the search restarts from the top of the page.
			int postFormIdBEG = responseString.indexOf("\"",
					responseString.indexOf("value",
							responseString.indexOf("post_form_id"))) + 1;
			int postFormIdEND = responseString.indexOf("\"", postFormIdBEG);
			postFormId = responseString.substring(postFormIdBEG, postFormIdEND);
			int fbDtsgBEG = responseString.indexOf("\"",
					responseString.indexOf("value",
							responseString.indexOf("fb_dtsg"))) + 1;
			int fbDtsgEND = responseString.indexOf("\"", fbDtsgBEG);
			fbDtsg = responseString.substring(fbDtsgBEG, fbDtsgEND);
		} catch (IOException e) {
			// Only IOException is recorded here. The tokens keep whatever they held before.
			error = e.toString();
		}
	}

	public static String errorMessage() {
		return error;
	}

	/**
	 * Only the error text is reset. Tokens and the last response stay until the next logIn.
	 */
	public static void clearMessage() {
		error = "";
	}

	public static boolean isError() {
		// A recorded error counts. Else uses fbDtsg as a regular expression over postFormId. When
		// neither token was found, both stay empty, and the empty pattern matches, reporting an error.
		return error.length() > 0 || postFormId.matches(fbDtsg);
	}
}
