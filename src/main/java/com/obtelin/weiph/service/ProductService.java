/*
 * Reads and writes rows of the product table, keyed by id, through a helper supplied by the
 * caller. save never inserts an id that queryCount already finds. The helper is closed only by
 * closeWpsqLiteOpenHelper, and the service must not be used after that call.
 */
package com.obtelin.weiph.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtelin.weiph.db.WPSQLiteOpenHelper;
import com.obtelin.weiph.model.Product;
import com.obtelin.weiph.utils.WPDebug;

import java.util.ArrayList;
import java.util.List;

public class ProductService {

	private static final String TAG = "ProductService";
	private WPSQLiteOpenHelper mWpsqLiteOpenHelper;

	public ProductService(WPSQLiteOpenHelper wpsqLiteOpenHelper) {
		mWpsqLiteOpenHelper = wpsqLiteOpenHelper;
	}

	public long save(Product p) {
		SQLiteDatabase db = mWpsqLiteOpenHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues(); 
		contentValues.put("id", p.getId());
		// recommend is written, but query and getScrollData do not read it back.
		contentValues.put("recommend", p.getRecommend());
		contentValues.put("img", p.getImg());
		contentValues.put("likes", p.getLikes());
		contentValues.put("price", p.getPrice());
		int queryCount = queryCount(p);
		WPDebug.d(TAG, "queryCount", String.valueOf(queryCount));
		// A count above zero means a duplicate id, so nothing is written and 0 is returned;
		// otherwise the result is the row id from insert, or -1 on failure.
		if (queryCount > 0) {
			return 0;
		} else {
			return db.insert("product", null, contentValues);
		}
	}

	public boolean queryOne(Product p) {
		SQLiteDatabase db = mWpsqLiteOpenHelper.getReadableDatabase();
		String sql = "select * from product where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(p.getId()) });
		// True when at least one row has this id.
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public int queryCount(Product p) {
		SQLiteDatabase db = mWpsqLiteOpenHelper.getReadableDatabase();
		String sql = "select count(*) from product where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(p.getId()) });
	    // count(*) always yields exactly one row, so the cursor is read without checking the
	    // result of moveToFirst.
	    cursor.moveToFirst();
	    int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	public boolean delOne(Product p) {
		SQLiteDatabase db = mWpsqLiteOpenHelper.getWritableDatabase();
		// True when at least one row was removed; an unknown id gives false.
		int res = db.delete("product", "id=?", new String[] { String.valueOf(p.getId()) });
		return res > 0;
	}

	public boolean delOne(int pid) {
		SQLiteDatabase db = mWpsqLiteOpenHelper.getWritableDatabase();
		int res = db.delete("product", "id=?", new String[] { String.valueOf(pid) });
		return res > 0;
	}

	public List<Product> query() {
		// Highest id first; columns are looked up by name.
		String sql = "select * from  product order by id desc";
		List<Product> list = new ArrayList<Product>();
		SQLiteDatabase db = mWpsqLiteOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int likes = cursor.getInt(cursor.getColumnIndex("likes"));
			String img = cursor.getString(cursor.getColumnIndex("img"));
			float price = cursor.getFloat(cursor.getColumnIndex("price"));
			Product product = new Product(id, img, likes, price);
			list.add(product);
		}
		cursor.close();
		return list;
	}

	public List<Product> getScrollData(int offset, int maxResult) {
		List<Product> list = new ArrayList<Product>();
		SQLiteDatabase db = mWpsqLiteOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from product order by id asc limit ?,?", new String[] {
						String.valueOf(offset), String.valueOf(maxResult) });
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int likes = cursor.getInt(cursor.getColumnIndex("likes"));
			String img = cursor.getString(cursor.getColumnIndex("img"));
			float price = cursor.getFloat(cursor.getColumnIndex("price"));
			Product product = new Product(id, img, likes, price);
			list.add(product);
		}
		cursor.close();
		return list;
	}
	public void closeWpsqLiteOpenHelper() {
		// The null check makes repeat calls do nothing.
		if (mWpsqLiteOpenHelper != null) {
			mWpsqLiteOpenHelper.close();
			mWpsqLiteOpenHelper = null;
		}
	}
}
