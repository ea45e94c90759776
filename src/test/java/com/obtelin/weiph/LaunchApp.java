package com.obtelin.weiph;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabWidget;
import android.widget.TextView;

import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;

import org.junit.Test;

/**
 * The app's start, with Robolectric as Android's host: mvn test -Dtest=LaunchApp. Not one of the
 * tests: its name is outside surefire's test patterns.
 */
public class LaunchApp extends AppTest {

	@Test
	public void launch() {
		WPIndexActivity activity = start();
		TabWidget tabs = activity.getmFragmentTabHost().getTabWidget();
		StringBuilder screen = new StringBuilder("weiph started: " + activity.getTitle() + "\ntabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			screen.append(" ").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text_zn)).getText())
					.append("/").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text_en)).getText());
		}
				String tag = activity.getmFragmentTabHost().getCurrentTabTag();
		screen.append("\nshown: ").append(tag).append(" loads ")
				.append(shadowOf(webView(activity, tag)).getLastLoadedUrl());
		System.out.println(screen);
	}
}
