/*
 * Base activity that screens extend so they can show short or long WPToast messages built on the
 * application context.
 */
package com.obtelin.weiph.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.obtelin.weiph.view.WPToast;

public class BaseActivity extends FragmentActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public void showMsg(String msg) {
		WPToast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves resId with getString before building the toast, so an unknown id throws before
	 * anything is shown.
	 */
	public void showMsg(int resId) {
		WPToast.makeText(this.getApplicationContext(), this.getString(resId), Toast.LENGTH_SHORT).show();
	}

	public void showMsgLong(String msg) {
		WPToast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
