/*
 * Shows the page named by the "webview_url" extra below a toolbar, in one of two web views chosen
 * by the "flag" extra. Flag 1 uses the layout's WebView, with custom link handling, page-title
 * updates and an image file chooser. Any other value creates a ProgressWebView inside the layout
 * container. Both views expose a JsBridge to scripts under the name "KKKSDK". The toolbar's back
 * text and the system back key both call goBackOrFinish, which steps back in whichever view has
 * history before closing the page.
 */
package cn.draritro.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.draritro.charge.ui.MyToolbar;
import cn.draritro.charge.ui.ProgressWebView;
import cn.draritro.charge.util.LogUtil;
import cn.draritro.charge.util.ResourceUtil;
import cn.draritro.charge.util.ToastUtil;
import cn.prilezo.charge.widget.R;

public class WebviewPageActivity extends Activity{
	ProgressWebView progressWebView;
	public WebView webView;
	String url;
	MyToolbar toolbar;
	public ValueCallback<Uri> filePathCallback;
	/**
	 * Set by openFileChooser and answered in onActivityResult under request code 2. It is then
	 * cleared, so a later result cannot reach an old chooser.
	 */
	public ValueCallback<Uri[]> filePathCallbackLollipop;
	
	private void initToolbar(){
		toolbar = (MyToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("客服中心");
		toolbar.setNavLeftText("返回");
		toolbar.setNavLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView(Context context){
		// Hides the container used by the ProgressWebView path and shows the layout's own WebView,
		// so only one view is visible in flag-1 mode.
		findViewById(ResourceUtil.getResourceId(this, "kkk_webview_container", "id")).setVisibility(View.GONE);
		webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "webview", "id"));
		webView.setVisibility(View.VISIBLE);
		// 准许JavaScript执行
		webView.getSettings().setJavaScriptEnabled(true);
		// 开启DOM storage功能
		webView.getSettings().setDomStorageEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(context.getCacheDir().getAbsolutePath());
		// The test is strictly greater than LOLLIPOP, so this setting applies from API 22 onward,
		// not on Lollipop itself.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.addJavascriptInterface(new JsBridge(this), "KKKSDK");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.log("onPageFinished");
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.log("onPageStarted");
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are sent to the system through ACTION_VIEW. For http and https,
				// returning false lets the WebView load the link itself. That happens when there
				// is no back history, when the hit type is unknown, or when the touched element's
				// extra contains the fixed help host. Otherwise the link is loaded explicitly and
				// true is returned.
				WebView.HitTestResult hitTestResult = view.getHitTestResult();
				LogUtil.log("hitTestResult = " + hitTestResult);
				LogUtil.log("url = " + url);
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}else if (url.startsWith("http:") || url.startsWith("https:") ) {
					if ( view.canGoBack() && hitTestResult != null) {
						if (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE || (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("help.vendor.example"))){
							return false;
						}else{
							view.loadUrl(url);
							return true;
						}
					} else{
						LogUtil.log("!view.canGoBack()");
						return false;	
					}
				}
				// Any other scheme is reported as handled and is never opened.
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtil.log("webview title:"+view.getTitle());
				// Titles over 10 characters are cut. For example, a 14-character title becomes its
				// first 10 characters plus "...", so 13 characters are shown.
				if (!TextUtils.isEmpty(view.getTitle())) {
					String tl = view.getTitle();
					if (tl.length() > 10) {
						tl = tl.substring(0, 10) + "...";
					}
					toolbar.setTitle(tl);
				}
			}
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells the WebView that this activity keeps the callback and will
				// answer it from onActivityResult.
				WebviewPageActivity.this.openFileChooser(filePathCallback);
				return true;
			}
			
		});
	}
	
	/**
	 * Starts a system chooser for openable images with request code 2, which onActivityResult
	 * matches to the callback stored here.
	 */
	private void openFileChooser(ValueCallback<Uri[]> uploadMsgs){
		filePathCallbackLollipop = uploadMsgs;
		Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentIntent.setType("image/*");
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, 2);
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	private  void initProgressWebView(){
		progressWebView = new ProgressWebView(this);
		progressWebView.requestFocus(View.FOCUS_DOWN);

		progressWebView.setVerticalScrollBarEnabled(true);
		progressWebView.getSettings().setSupportZoom(false);
		progressWebView.getSettings().setSaveFormData(true);
		progressWebView.getSettings().setSavePassword(true);
		progressWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		progressWebView.getSettings().setJavaScriptEnabled(true);
		progressWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressWebView.addJavascriptInterface(new JsBridge(this), "KKKSDK");
		LinearLayout layout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "kkk_webview_container", "id"));
		layout.addView(progressWebView);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		progressWebView.loadUrl(url);
		LogUtil.log("url " + url);
	}
	
	/**
	 * Only one of the two views is created per onCreate, so only that view's history decides
	 * between going back and finishing.
	 */
	private void goBackOrFinish(){
		if (progressWebView != null && progressWebView.canGoBack()) {
			progressWebView.goBack();
		}else if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}else{
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.log("webview onActivityResult");
		// Results are only delivered when the flag-1 WebView exists; in ProgressWebView mode they
		// are ignored.
		if (webView != null) {
			if (requestCode == 1) {  
				LogUtil.log("onActivityResult FILECHOOSER_RESULTCODE");
				if (null == filePathCallback) {  
					return;  
				}  
				Uri result = intent == null || resultCode != RESULT_OK ? null  
						: intent.getData(); 
				filePathCallback.onReceiveValue(result); 
				filePathCallback = null; 
			}else if (requestCode == 2) {
				LogUtil.log("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
				if (null == filePathCallbackLollipop) {  
					return;  
				}  

				// A cancelled pick, or one with no intent, still answers with an empty array, so
				// the page is not left waiting on the chooser.
				Uri result = intent == null || resultCode != RESULT_OK ? null  
						: intent.getData();  
				if (result != null) {  
					filePathCallbackLollipop.onReceiveValue(new Uri[] {result});  
				} else {  
					filePathCallbackLollipop.onReceiveValue(new Uri[] {});  
				}  
				filePathCallbackLollipop = null;  				
			}			
		}
	}
	
	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("webview_url");				
		// A missing or empty URL shows a toast and finishes before any layout is set, so no view
		// is created.
		if (TextUtils.isEmpty(url)) {
			ToastUtil.showToast(this ,"url为空");
			finish();
		}else{
			LogUtil.log(url);
			setContentView(ResourceUtil.getResourceId(this, "kkk_webview_page", "layout"));
			initToolbar();
			// A missing "flag" extra reads as 0 and takes the ProgressWebView path.
			int flag = getIntent().getIntExtra("flag", 0);
			if (flag == 1) {
				initWebView(this);
			}else {
				initProgressWebView();
			}			
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Page scripts reach this as KKKSDK. getUserInfo is its only method marked for scripts and
	 * returns an empty string.
	 */
	public class JsBridge{
		private Activity activity;
		public JsBridge(Activity activity) {
			this.activity = activity;
		}
		@JavascriptInterface
		public String getUserInfo(){
			return "";
		}

    }

}
