package com.obtelin.weiph;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost run in place of Robolectric's stand-in, so that the tab labels
 * sit in the TabWidget and a tap on one switches tabs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** And the platform's own TabSpec beside it. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
