/*
 * Hosts a WebView and exposes this fragment to page JavaScript under the name "Android", so
 * scripts can show toasts, go back in history and save products into the local product table.
 * onCreateView must run first: it inflates the layout, sets up caching, DOM storage and
 * JavaScript, and borrows the progress bar owned by the hosting WPIndexActivity, which the chrome
 * client then shows and hides as pages load. Load errors stop the page, post message 1 to handler
 * for subclasses to react to, and show a toast. The options menu adds a refresh item that clears
 * the cache and reloads.
 */
package com.obtelin.weiph.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgentJSInterface;
import com.obtelin.weiph.activity.BaseActivity;
import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.db.WPSQLiteOpenHelper;
import com.obtelin.weiph.model.Product;
import com.obtelin.weiph.service.ProductService;
import com.obtelin.weiph.utils.WPDebug;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class BaseFragment extends Fragment {

	private static final String TAG = "BaseFragment";
	private ProgressBar  mProgressbar;
	protected WebView mWeiphWebView;
	private String mUrl = null;
	
	public BaseFragment() {
	}
	
	public BaseFragment(Context context, String url) {
		this.mUrl = url;
	}
	
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without this, onCreateOptionsMenu is not called for the fragment and the refresh item
		// never appears.
		setHasOptionsMenu(true); 
		View linearLayout= inflater.inflate(
				R.layout.weiph_home, container, false);
		linearLayout.setScrollbarFadingEnabled(false);
		linearLayout.setScrollContainer(false);
		mWeiphWebView=(WebView)linearLayout.findViewById(R.id.weiphWebView);
		new MobclickAgentJSInterface(this.getActivity(), mWeiphWebView,new WebChromeClient());//友盟统计JS接口
	    WebSettings webSettings = mWeiphWebView.getSettings();
	    // The cast requires the host to be WPIndexActivity, otherwise it throws
	    // ClassCastException; the bar belongs to the activity, not this fragment.
	    mProgressbar=((WPIndexActivity)getActivity()).getmProgressBar();
	    webSettings.setDomStorageEnabled(true); 
	    // 1024*1024*10 = 10,485,760 bytes, a 10 MB limit for the application cache.
	    webSettings.setAppCacheMaxSize(1024*1024*10); 	   
	    // getDir creates the private "cache" directory under the app's data if it is absent, and
	    // its path becomes the WebView's app cache location.
	    String appCachePath = this.getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath(); 
	    webSettings.setAppCachePath(appCachePath); 
	    webSettings.setAllowFileAccess(true); 
	    webSettings.setAppCacheEnabled(true); 
	    webSettings.setSupportMultipleWindows(true);
	    webSettings.setJavaScriptEnabled(true); 
	    webSettings.setDomStorageEnabled(true);
	    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	    // The bridge is registered only on API 17 and above, where scripts can reach only methods
	    // marked @JavascriptInterface; on older devices the page gets no Android object.
	    if (Build.VERSION.SDK_INT >= 17) {
	    	mWeiphWebView.addJavascriptInterface(this, "Android");
	    }
	    mWeiphWebView.setWebChromeClient(new WebChromeClient(){
	    	    	
	    	@Override
	    	public void onProgressChanged(WebView view, int newProgress) {
	    		// Progress of 90 or more hides the bar; for example 95 hides it, while 40 makes it
	    		// visible again if hidden and sets it to 40.
	    		if (newProgress >= 90) {
	    			mProgressbar.setVisibility(View.GONE);
	    		} else {
	    			if (mProgressbar.getVisibility() == View.GONE) {
	    				mProgressbar.setVisibility(View.VISIBLE);
	    			}
	    			mProgressbar.setProgress(newProgress);
	    		}
	    		super.onProgressChanged(view, newProgress);
	    	}
	    	
	    });
	    mWeiphWebView.setWebViewClient(
	    		new WebViewClient() {
	    	
	    	
	    	// Resends the form data without asking whenever the page that needs it is reloaded.
	    	@Override
	    	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
	    		resend.sendToTarget();
	    	}
	    	@Override
	    	public void onReceivedError(WebView view, int errorCode,
	    			String description, String failingUrl) {
		            // Stopping and clearing the view keeps the broken page from showing before the
		            // handler and toast report the failure.
		            view.stopLoading();
					WPDebug.d(TAG, "onReceivedError", "errorCode"+errorCode+"failingUrl"+failingUrl);
		            view.clearView();
		            
		            Message msg = handler.obtainMessage();
		            msg.what=1;
		            handler.sendMessage(msg);
		            showMsg(getString(R.string.connect_error));
		            super.onReceivedError(view, errorCode, description, failingUrl);
		        }
	    } 
        );
	    
	   
	    mWeiphWebView.setOnKeyListener(new View.OnKeyListener() {
	      @Override
	      public boolean onKey(View v, int keyCode, KeyEvent event) {
			WPDebug.d(TAG, "keyCode",""+keyCode);
	        // Only the key-down of Back is consumed, and only while there is history; returning
	        // false otherwise lets the activity handle Back itself.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
	        		&& mWeiphWebView.canGoBack()) {
	        	mWeiphWebView.goBack();
	          return true;
	        }
	        return false;
	      }
	    });
	    return linearLayout;
	  }
	  
	  
	    /**
	     * Script passes every value as a string: id and likes must parse as integers and price as
	     * a float, or valueOf throws NumberFormatException before anything is saved. A new helper
	     * is opened for each call and closed at the end; a positive result from save shows
	     * collect_success, otherwise collected.
	     */
	    @JavascriptInterface
	    public void insertItemIntoDB(String id,String img,String price,String likes,String recommend) {
			Product product=new Product();
			product.setId(Integer.valueOf(id));
			product.setImg(img);
			product.setLikes(Integer.valueOf(likes));
			product.setPrice(Float.valueOf(price));
			product.setRecommend(recommend);
			WPDebug.d(TAG, "product", product.toString());
			
			ProductService productService=new  ProductService(new WPSQLiteOpenHelper(this.getActivity()));		
			
			if(productService.save(product)>0){
				showMsg(R.string.collect_success);
			}else{
				showMsg(R.string.collected);
			}
						
			productService.closeWpsqLiteOpenHelper();	
		}
	  
	    //供JS调用
		@JavascriptInterface
		public void showToast(String toast) {
			showMsg(toast);
		}
		public WebView getWebView(){
			return mWeiphWebView;
		}
		@JavascriptInterface
		public void webViewGoBack(){
			// The null check covers calls that arrive before onCreateView has set the WebView.
			if (mWeiphWebView!=null && mWeiphWebView.canGoBack()) {
				mWeiphWebView.goBack();
			}
		}
		
	    @JavascriptInterface
	    public void haodianTips(){
	    	showMsg(R.string.haodian_tips);
	    }
	    
	    public ProgressBar getProgressBar() {
	    	return mProgressbar;
		}
	    
		  
	    /**
	     * All three message methods delegate to the host activity, which must be a BaseActivity;
	     * the int overload takes a string resource id.
	     */
	    @JavascriptInterface
	    public void showMsg(String msg){
			((BaseActivity)getActivity()).showMsg(msg);
		}
		@JavascriptInterface
		public void showMsg(int msg){
			((BaseActivity)getActivity()).showMsg(msg);
		}
		@JavascriptInterface
		public void showMsgLong(String msg){
			((BaseActivity)getActivity()).showMsgLong(msg);
		}
	  
	/**
	 * Built with no Looper argument, so it handles messages on the thread that creates the
	 * fragment; subclasses override handleMessage, and case 1, a load error, only gets logged
	 * here.
	 */
	protected Handler handler = new Handler(){ 
		
		@Override
        public void handleMessage(Message msg) {//子类重载	
			
			WPDebug.d(TAG, "handler", msg.what+"");
           switch (msg.what) {  
		       case 1:	
		      
		       break;
           }
        }	
	};
	public void loadUrl(String url) {
		if (mWeiphWebView!=null) {
			mWeiphWebView.loadUrl(url);
		}
	}
	
	public void loadUrl(String localFilePath, String Url) {
		
		File file = new File(localFilePath);
		if (file.exists()&&file.isFile()) {
			mWeiphWebView.loadUrl(Uri.fromFile(file).toString());
		}else{
			mWeiphWebView.loadUrl(Url);
		}
	}
	public void pageCache(String localFilePath, String Url) {
		
		
	}
	
	@Override
	public void onStop() {
		// Hides the shared bar so it does not stay on screen when this fragment stops in mid-load.
		if (mProgressbar!=null) {
			mProgressbar.setVisibility(View.GONE);
		}
		super.onStop();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		if (mWeiphWebView!=null) {
			// Item id 2 is the refresh action checked in onOptionsItemSelected; group 0, order 1.
			menu.add(0, 2, 1, "刷新")  
			.setIcon(android.R.drawable.ic_popup_sync);  
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Clearing the cache with true removes disk files too, so the reload fetches the page
		// afresh; id 3 is not added by this class. Returning false lets other handlers still
		// receive the item.
		if (item.getItemId()==2) {
			if (mWeiphWebView!=null) {
				mWeiphWebView.clearCache(true);
				mWeiphWebView.reload();
			}
		}else if(item.getItemId()==3){
			showMsg("微品汇");
		}
		return false;
	}
	
}
