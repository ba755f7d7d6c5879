/*
 * Tests the launcher screen. On a first start it fills the database and, after two seconds, opens
 * the state picker. Once a pick is saved, it opens the home screen with that pick as the "state"
 * extra.
 */
package com.solrino.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartCopiesTheDatabaseThenOpensTheStatePickerAfterTwoSeconds() {
		Activity splash = Screens.launch(1900);
		assertFalse(splash.isFinishing());
		assertTrue(Screens.rows(splash, "albama") > 257);
		// The screen has not finished at 1900 ms but has finished at 2000 ms, which pins the timed
		// switch between those two points.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		Screens.opened(splash, Province.class);
	}

	@Test
	public void aSavedPickOpensTheHomeScreenTitledWithIt() {
		Screens.installDatabase();
		Province province = Screens.start(Province.class, null);
		province.createDatabase("Ohio - Car");
		Activity splash = Screens.launch(2000);
		assertEquals("Ohio - Car",
				Screens.opened(splash, MainActivity.class).getStringExtra("state"));
	}
}
