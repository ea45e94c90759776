/*
 * Covers collecting and uncollecting products end to end: pages call insertItemIntoDB on a tab's
 * JavaScript bridge, and the Mark tab lists the saved rows newest first through MarkAdapter. A tap
 * opens the product page, and a confirmed long press deletes the product. saved() reads the
 * database directly, so assertions check storage as well as what the grid shows. The image test
 * serves a real PNG from a local HTTP server and waits for the cell's background load.
 */
package com.obtelin.weiph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.db.WPSQLiteOpenHelper;
import com.obtelin.weiph.fragment.BaseFragment;
import com.obtelin.weiph.fragment.MarkFragment;
import com.obtelin.weiph.js.WebAppJSInterface;
import com.obtelin.weiph.service.ProductService;
import com.obtelin.weiph.utils.Constant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

public class MarkTest extends AppTest {

	/**
	 * Opens its own helper and closes it after counting, so it reads exactly what is stored.
	 */
	private int saved() {
		ProductService service = new ProductService(new WPSQLiteOpenHelper(app));
		int count = service.query().size();
		service.closeWpsqLiteOpenHelper();
		return count;
	}

	/**
	 * A cell's price and likes joined by a space, e.g. "8.5 7".
	 */
	private static String cell(GridView grid, int position) {
		View cell = grid.getChildAt(position);
		return ((TextView) cell.findViewById(R.id.price)).getText() + " "
				+ ((TextView) cell.findViewById(R.id.fav)).getText();
	}

	@Test
	public void collectedProductsShowInTheMarkTabNewestFirst() {
		WPIndexActivity activity = start();
		BaseFragment page = bridge(activity, "HOME");
		// The third and fourth arguments appear as price and likes, so "19.9" and "5" show as
		// "19.9 5".
		page.insertItemIntoDB("1", "a.jpg", "19.9", "5", "good");
		assertEquals(text(R.string.collect_success), toast());
		// The same id again is refused with the "collected" toast; the count of 2 below shows no
		// duplicate row.
		page.insertItemIntoDB("1", "a.jpg", "19.9", "5", "good");
		assertEquals(text(R.string.collected), toast());
		page.insertItemIntoDB("2", "b.jpg", "8.5", "7", "good");
		// A non-numeric price throws out of the bridge call and stores nothing.
		assertThrows(NumberFormatException.class, () -> page.insertItemIntoDB("3", "c.jpg", "cheap", "1", "good"));
		assertEquals(2, saved());

		GridView grid = mark(activity).mGridView;
		// Opening the tab with saved products shows the long-press hint toast.
		assertEquals(text(R.string.unmark_tips), toast());
		assertEquals(2, grid.getAdapter().getCount());
		// Product 2, saved last, comes first.
		assertEquals("8.5 7", cell(grid, 0));
		assertEquals("19.9 5", cell(grid, 1));
		// Leaving the tab and coming back must not repeat the hint.
		int toasts = ShadowToast.shownToastCount();
		tab(activity, 0);
		mark(activity);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void pageBridgeToastsAndWebAppBridgeCollects() {
		WPIndexActivity activity = start();
		BaseFragment page = bridge(activity, "HOME");
		page.showToast("hello");
		assertEquals("hello", toast());
		page.haodianTips();
		assertEquals(text(R.string.haodian_tips), toast());
		page.showMsgLong("long");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// The separate web app bridge applies the same duplicate rule to the same table.
		WebAppJSInterface webApp = new WebAppJSInterface(activity);
		webApp.insertItemIntoDB("4", "d.jpg", "3", "1", "good");
		assertEquals(text(R.string.collect_success), toast());
		webApp.insertItemIntoDB("4", "d.jpg", "3", "1", "good");
		assertEquals(text(R.string.collected), toast());
		assertEquals(1, saved());
	}

	@Test
	public void emptyMarkTabShowsTheTipImage() {
		// With nothing saved, the tip image is shown.
		MarkFragment mark = mark(start());
		assertEquals(View.VISIBLE, mark.getView().findViewById(R.id.mark_tips).getVisibility());
	}

	@Test
	public void tapOpensTheProductPageAndThePageGoesBackToTheGrid() {
		WPIndexActivity activity = start();
		MarkFragment mark = markOne(activity, "a.jpg");
		mark.mGridView.getChildAt(0).performClick();
		// The loaded URL is the item page prefix plus product id 7.
		assertEquals(Constant.APP_ITEM_PAGE_URL + "7", shadowOf(mark.mWebView).getLastLoadedUrl());
		assertEquals(View.GONE, mark.mGridView.getVisibility());
		assertEquals(View.VISIBLE, mark.mWebView.getVisibility());

		network(-1);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; with no network, the page client shows the
		// not-connected toast.
		shadowOf(mark.mWebView).getWebViewClient().onReceivedError(mark.mWebView, -2, "offline", "");
		assertEquals(text(R.string.isnot_connect), toast());

		((MarkFragment) shadowOf(mark.mWebView).getJavascriptInterface("Android")).webViewGoBack();
		// Lets main-looper work from the bridge call finish before the visibility checks.
		idle();
		assertEquals(View.VISIBLE, mark.mGridView.getVisibility());
		assertEquals(View.GONE, mark.mWebView.getVisibility());
	}

	@Test
	public void longPressAndConfirmUnmarks() {
		WPIndexActivity activity = start();
		MarkFragment mark = markOne(activity, "a.jpg");
		mark.mGridView.getChildAt(0).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.unmark_dialog_title), shadowOf(confirm).getTitle());
		// Confirming empties the grid and the table and brings back the tip image.
		click(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.unmark_success), toast());
		assertEquals(0, mark.mGridView.getAdapter().getCount());
		assertEquals(0, saved());
		assertEquals(View.VISIBLE, mark.getView().findViewById(R.id.mark_tips).getVisibility());
	}

	/**
	 * Native graphics, so bitmaps hold real pixels and PNG encoding and decoding work.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cellImageIsLoadedFromTheImageRoot() throws Exception {
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system choose a free port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/a.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			Constant.APP_IMG_WEB_ROOT = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
			WPIndexActivity activity = start();
			ImageView image = markOne(activity, "a.png").mGridView.getChildAt(0).findViewById(R.id.image);
			// The image arrives on a background thread; a red pixel shows the served bitmap
			// replaced the placeholder.
			assertTrue(await(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED));
		} finally {
			server.stop(0);
		}
	}
}
