/*
 * Dialog subclass that only forwards its two constructors to Dialog, using either the default
 * theme or a given theme resource.
 */
package com.obtelin.weiph.view;

import android.app.Dialog;
import android.content.Context;

public class WPAlertDialog extends Dialog {

	public WPAlertDialog(Context context) {
		super(context);
	}
	
	  /**
     * Construct a dialog themed with <var>theme</var>.
     */
    public WPAlertDialog(Context context, int theme) {
        super(context, theme);
    }
}
