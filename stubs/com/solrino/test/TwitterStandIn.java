/*
 * Stand-in, for the tests only, for Twitter's OAuth and REST service, which a test can't reach: a
 * small HTTP server on 127.0.0.1. It serves one app key and one account: it hands out request
 * tokens to that key, shows the sign-in page for them, shows the PIN page once the account signs
 * in, trades only such a signed-in token for an access token, and posts a status for that access
 * token, answering with the status that it received. twitter4j is pointed at it by its own
 * twitter4j.* settings, which start() sets once per class loader, before twitter4j reads them.
 */
package com.solrino.test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class TwitterStandIn {
	static final String USER = "driver";
	static final String PASSWORD = "learner";
	static String base;
	static volatile String appKey;
	static volatile String lastStatus;
	private static final Set<String> requestTokens = new HashSet<String>();
	private static final Set<String> signedIn = new HashSet<String>();
	private static final Set<String> accessTokens = new HashSet<String>();

	static synchronized void start() throws IOException {
		if (base != null)
			return;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", TwitterStandIn::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		appKey = UUID.randomUUID().toString();
		System.setProperty("twitter4j.oauth.consumerKey", appKey);
		System.setProperty("twitter4j.oauth.consumerSecret", UUID.randomUUID().toString());
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
	}

	private static synchronized void answer(HttpExchange call) throws IOException {
		Map<String, String> oauth = fields(call.getRequestHeaders().getFirst("Authorization"),
				"(\\w+)=\"([^\"]*)\"");
		Map<String, String> form = fields(read(call.getRequestBody()), "([^=&]+)=([^&]*)");
		String token = oauth.get("oauth_token");
		int status = 200;
		String body;
		switch (call.getRequestMethod() + " " + call.getRequestURI().getPath()) {
		case "POST /oauth/request_token":
			// Only the consumer key named in the Authorization header is compared here. Twitter's
			// OAuth service also verifies each request's signature against the consumer secret,
			// which this server never reads.
			if (!String.valueOf(appKey).equals(oauth.get("oauth_consumer_key"))) {
				status = 401;
				body = "Invalid consumer key";
				break;
			}
			body = issue(requestTokens, "&oauth_callback_confirmed=true");
			break;
		case "GET /oauth/authorize":
			body = signInPage(call.getRequestURI().getQuery().replace("oauth_token=", ""));
			break;
		case "POST /oauth/authorize":
			token = form.get("oauth_token");
			if (requestTokens.contains(token) && USER.equals(form.get("username_or_email"))
					&& PASSWORD.equals(form.get("password"))) {
				signedIn.add(token);
				body = "<div id=\"oauth_pin\"><code>" + (int) (Math.random() * 9000000 + 1000000)
						+ "</code></div>";
			} else
				body = signInPage(token);
			break;
		case "POST /oauth/access_token":
			if (!signedIn.remove(token)) {
				status = 401;
				body = "Invalid request token";
				break;
			}
			body = issue(accessTokens, "&user_id=1&screen_name=" + USER);
			break;
		case "POST /1.1/statuses/update.json":
			if (!accessTokens.contains(token)) {
				status = 401;
				body = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token\"}]}";
				break;
			}
			lastStatus = form.get("status");
			// The id and created_at are fixed here, while Twitter gives each new status its own id
			// and time.
			body = "{\"id\":1,\"id_str\":\"1\",\"created_at\":\"Wed Dec 16 01:00:00 +0000 2026\","
					+ "\"text\":" + JSONObject.quote(lastStatus) + "}";
			break;
		default:
			status = 404;
			body = "Not found";
		}
		byte[] bytes = body.getBytes("UTF-8");
		call.sendResponseHeaders(status, bytes.length);
		OutputStream out = call.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String issue(Set<String> tokens, String more) {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + more;
	}

	private static String signInPage(String token) {
		return "<form action=\"" + base + "/oauth/authorize\" method=\"post\">"
				+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
				+ "<input id=\"username_or_email\" name=\"username_or_email\">"
				+ "<input id=\"password\" name=\"password\" type=\"password\"></form>";
	}

	private static Map<String, String> fields(String text, String field) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		Matcher found = Pattern.compile(field).matcher(text == null ? "" : text);
		while (found.find())
			fields.put(found.group(1), URLDecoder.decode(found.group(2), "UTF-8"));
		return fields;
	}

	/** Does what the web view does with an address or a submitted form, and returns the page. */
	static String browse(String url, String form) throws IOException {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			page.setDoOutput(true);
			page.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return read(page.getInputStream());
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString("UTF-8");
	}
}
