/*
 * Bridge object for page script: it shows toasts and saves a product sent from the page into the
 * local database.
 */
package com.obtelin.weiph.js;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.db.WPSQLiteOpenHelper;
import com.obtelin.weiph.model.Product;
import com.obtelin.weiph.service.ProductService;
import com.obtelin.weiph.utils.WPDebug;
import com.obtelin.weiph.view.WPToast;

public class WebAppJSInterface {
	private static final String TAG = "WebAppJSInterface";
	 Context mContext;

    /** Instantiate the interface and set the context */
    public WebAppJSInterface(Context c) {
        mContext = c;
    }

    /** Show a toast from the web page  */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Each argument arrives as text and is parsed here; a non-numeric id, likes or price throws
	 * NumberFormatException before the database is touched.
	 */
	@JavascriptInterface
	public void insertItemIntoDB(String id, String img, String price,
			String likes, String recommend) {
		Product p = new Product();
		p.setId(Integer.valueOf(id));
		p.setImg(img);
		p.setLikes(Integer.valueOf(likes));
		p.setPrice(Float.valueOf(price));
		p.setRecommend(recommend);
		WPDebug.d(TAG, "product", p.toString());
		ProductService productService = new ProductService(
				new WPSQLiteOpenHelper(mContext));
		long insertId = productService.save(p);
		// save returns 0 when the id is already stored and -1 if the insert fails, so both cases
		// show the collected string; for example, saving id 42 twice gives a positive row id and
		// then 0.
		if (insertId > 0) {
			WPToast.makeText(
					mContext,
					mContext.getApplicationContext().getString(
							R.string.collect_success), Toast.LENGTH_SHORT)
					.show();
		} else {
			WPToast.makeText(mContext,
					mContext.getApplicationContext().getString(R.string.collected),
					Toast.LENGTH_SHORT).show();
		}
		productService.closeWpsqLiteOpenHelper();
	}

}
