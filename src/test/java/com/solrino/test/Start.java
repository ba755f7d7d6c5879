/*
 * Launches the app through Screens, waiting two seconds, then builds the screen the launcher
 * opened from its intent. It prints the text of every shown TextView in that screen, walking the
 * view tree depth first.
 */
package com.solrino.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a launcher does: the manifest's launcher activity,
 * then the screen that it opens after 2 s, whose texts it prints. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity splash = Screens.launch(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class comes from the intent at run time, so the test does not need to know which
		// screen the launcher chose.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
				next).setup().get();
		System.out.println("Started " + splash.getComponentName().getShortClassName()
				+ ", which opened " + next.getComponent().getShortClassName() + ":");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false for a view inside a hidden parent too, so hidden branches print
		// nothing.
		if (view instanceof TextView && view.isShown())
			System.out.println("  [" + ((TextView) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
