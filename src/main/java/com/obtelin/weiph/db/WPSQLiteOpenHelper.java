/*
 * Opens the app's SQLite database under the name and version taken from Constant, creating the
 * product table the first time the file is created; onUpgrade leaves the existing schema untouched
 * when the version rises.
 */
package com.obtelin.weiph.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtelin.weiph.utils.Constant;

public class WPSQLiteOpenHelper extends SQLiteOpenHelper {

	public WPSQLiteOpenHelper(Context context) {
		super(context, Constant.WP_DB_NAME, null, Constant.WP_DB_VERSION);
	}
	public void onCreate(SQLiteDatabase db) {
		
		// Columns mirror the Product fields filled in BaseFragment.insertItemIntoDB; img and
		// recommend reject null.
		db.execSQL("CREATE TABLE product(" +
				"id integer, " +
				"recommend varchar(255) not null," +
				"img varchar(255) not null," +
				"price integer," +
				"likes integer)");
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	@Override
	public synchronized void close() {
		super.close();
	}
	
}
