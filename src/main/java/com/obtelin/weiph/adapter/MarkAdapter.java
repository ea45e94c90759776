/*
 * Backs the Mark tab's grid with the list of saved products that the fragment passes in, one cell
 * per product showing its image, price and likes. A tap loads the product page into the fragment's
 * WebView and asks the fragment to show it. A long press opens a confirm dialog; confirming
 * deletes the product through ProductService, removes it from the shared list and refreshes the
 * grid. Images are fetched on background threads and handed back through a Handler.
 */
package com.obtelin.weiph.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.db.WPSQLiteOpenHelper;
import com.obtelin.weiph.fragment.MarkFragment;
import com.obtelin.weiph.model.Product;
import com.obtelin.weiph.service.ProductService;
import com.obtelin.weiph.utils.Constant;
import com.obtelin.weiph.utils.WPDebug;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 收藏商品的网格：点击在收藏页的 WebView 中打开商品页，长按取消收藏
 *
 */
public class MarkAdapter extends BaseAdapter {

	private static final String TAG = "MarkAdapter";
	private MarkFragment mFragment;
	private List<Product> mProducts;
	private WebView mWebView;
	/**
	 * Created with no looper argument, so it runs posts on the thread that built the adapter;
	 * image threads post here because views may only be changed on that thread.
	 */
	private Handler mHandler = new Handler();

	public MarkAdapter(MarkFragment fragment, List<Product> products, WebView webView) {
		mFragment = fragment;
		mProducts = products;
		mWebView = webView;
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the product id, the same number appended to the product page URL on a
		// tap.
		return mProducts.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps the image tag of the product it last showed, which
		// loadImage compares before fetching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(
					R.layout.listview_item, parent, false);
		}
		final Product product = mProducts.get(position);
		loadImage((ImageView) convertView.findViewById(R.id.image), product.getImg());
		((TextView) convertView.findViewById(R.id.price)).setText(String.valueOf(product.getPrice()));
		((TextView) convertView.findViewById(R.id.fav)).setText(String.valueOf(product.getLikes()));
		// Listeners are set on every bind, so a recycled cell acts on its current product and not
		// on the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(Constant.APP_ITEM_PAGE_URL + product.getId());
				mFragment.showWebView();
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				unmarkDialog(product);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 后台加载商品图片，加载完成前显示占位图
	 */
	private void loadImage(final ImageView imageView, final String img) {
		// The tag holds the image path shown or being fetched; a cell rebound to the same path
		// keeps its image and starts no new download.
		if (img.equals(imageView.getTag())) {
			return;
		}
		imageView.setTag(img);
		// The placeholder also hides the previous product's bitmap while the new one loads.
		imageView.setImageResource(R.drawable.item_img_bg);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(Constant.APP_IMG_WEB_ROOT + img).openStream();
					// decodeStream yields null for bytes it cannot decode, which the posted check
					// skips.
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// the cell may show another product by now
							if (bitmap != null && img.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					// On a failed fetch the placeholder stays in the cell.
					WPDebug.d(TAG, "loadImage", e.toString());
				}
			}
		}).start();
	}

	private void unmarkDialog(final Product product) {
		new AlertDialog.Builder(mFragment.getActivity())
				.setTitle(R.string.unmark_dialog_title)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unmark(product);
					}
				})
				.setNegativeButton(R.string.cancle, null).show();
	}

	private void unmark(Product product) {
		ProductService productService = new ProductService(new WPSQLiteOpenHelper(
				mFragment.getActivity()));
		// The list and grid change only after the database delete succeeds, so the grid always
		// matches what is stored.
		if (productService.delOne(product)) {
			mFragment.showMsg(R.string.unmark_success);
			mProducts.remove(product);
			notifyDataSetChanged();
			// Once the last product is removed, the fragment swaps the empty grid for its tip
			// image.
			if (mProducts.isEmpty()) {
				mFragment.showNoMarkTips();
			}
		} else {
			mFragment.showMsg(R.string.unmark_error);
		}
		// The helper is closed on both the success and the failure path.
		productService.closeWpsqLiteOpenHelper();
	}
}
