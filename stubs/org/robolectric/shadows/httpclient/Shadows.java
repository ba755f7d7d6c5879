/*
 * Stand-in, for the tests only: the ShadowProvider of org.robolectric:shadows-httpclient, whose
 * own class lacks Robolectric 4.18.1's reset(ClassTracker). Compiled as a test source, it comes
 * before the jar on the class path, and the jar's service entry loads it. With it, the jar's
 * FakeHttp plays Facebook's servers: it records every request that FacebookClient makes and
 * answers with what a test queues.
 */
package org.robolectric.shadows.httpclient;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class Shadows implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowDefaultRequestDirector.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[] { "android.net.http", "org.apache.http.impl.client" };
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Arrays.<Map.Entry<String, String>>asList(
				new SimpleEntry<>("org.apache.http.impl.client.DefaultRequestDirector",
						"org.robolectric.shadows.httpclient.ShadowDefaultRequestDirector"),
				new SimpleEntry<>("android.net.http.AndroidHttpClient",
						"org.robolectric.shadows.ShadowAndroidHttpClient"));
	}
}
