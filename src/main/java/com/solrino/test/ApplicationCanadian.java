/*
 * Keeps one twitter4j client for the whole process, so the sign-in and status screens share it.
 * beginAuthorization creates the client and a request token, authorized trades that token for an
 * access token, and getTwitter hands the client to whoever posts. The calls must come in that
 * order, because each step uses the fields the step before it set.
 */
package com.solrino.test;

import android.app.Application;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * Keeps the Twitter client between the sign-in and the post screens. The consumer key and secret
 * and the service addresses come from twitter4j's own configuration (twitter4j.properties or
 * -Dtwitter4j.* settings).
 */
public class ApplicationCanadian extends Application {
	private Twitter twitter;
	private RequestToken requestToken;

	/**
	 * Asks for a request token and returns the address of the sign-in page, or null when Twitter
	 * gives none.
	 */
	public String beginAuthorization() {
		try {
			// A new client is made on every call, so starting the sign-in again replaces the
			// earlier client and its token.
			twitter = new TwitterFactory().getInstance();
			requestToken = twitter.getOAuthRequestToken();
			return requestToken.getAuthorizationURL();
		} catch (Exception e) {
			// Any failure gives null, such as a consumer key the server refuses; TwitterTest
			// checks this case.
			return null;
		}
	}

	/**
	 * Called once the sign-in page shows the PIN: trades the request token for the access token
	 * that the client then signs its calls with.
	 */
	public void authorized() {
		try {
			twitter.getOAuthAccessToken(requestToken);
		} catch (Exception e) {
		}
	}

	public Twitter getTwitter() {
		return twitter;
	}
}
