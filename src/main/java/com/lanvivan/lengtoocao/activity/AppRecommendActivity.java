/*
 * Shows a recommended-apps web page in a WebView with JavaScript on. Links open in the same
 * WebView, downloads go to whatever app handles the URL, and a loading panel replaces the WebView
 * while each page loads. The hardware back key first walks back through the page history and
 * leaves the screen only when there is none.
 */
package com.lanvivan.lengtoocao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.util.ActivityUtils;

public class AppRecommendActivity extends BaseActivity {

	private WebView webview;
	private Button about_back_bt;
	private LinearLayout loading_data_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend_layout);
		
		initView();

		setListener();
	}

	public void initView() {
		about_back_bt = (Button) findViewById(R.id.title_left_bt);
		webview = (WebView) findViewById(R.id.app_reconmend_wv);
		loading_data_ll = (LinearLayout) findViewById(R.id.loading_data_ll);
		
		webview.getSettings().setJavaScriptEnabled(true);
		// Downloads are not handled in the WebView; the URL is passed to the system as an
		// ACTION_VIEW intent for another app to handle.
		webview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webview.loadUrl("http://bbs.example/lengtoo_app/lengtoo_app_android.html");
		webview.setWebViewClient(new HelloWebViewClient());
	}

	public void setListener() {
		about_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(AppRecommendActivity.this);
			}
		});
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Swap to the loading panel; onPageFinished swaps back, so each page load toggles the
			// two views once.
			loading_data_ll.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loading_data_ll.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, go back one page and consume the key. With no history the key falls
		// through to super, which leads to onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}
}
