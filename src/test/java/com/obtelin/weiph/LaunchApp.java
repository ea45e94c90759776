package com.obtelin.weiph;

import static org.robolectric.Shadows.shadowOf;

import com.obtelin.weiph.activity.WPIndexActivity;

import org.junit.Test;

/**
 * The app's start, with Robolectric as Android's host: mvn -q test -Dtest=LaunchApp. Not one of the
 * tests: its name is outside surefire's test patterns.
 */
public class LaunchApp extends AppTest {

	@Test
	public void launch() {
		WPIndexActivity activity = start();
		String tag = activity.getmFragmentTabHost().getCurrentTabTag();
		// Only prints what started: title, tab labels and the URL the shown tab loaded.
		System.out.println("weiph started: " + activity.getTitle() + "\ntabs: " + tabLabels(activity)
				+ "\nshown: " + tag + " loads " + shadowOf(webView(activity, tag)).getLastLoadedUrl());
	}
}
