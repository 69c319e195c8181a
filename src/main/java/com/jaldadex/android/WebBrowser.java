/*
 * Shows the page named by the url extra in a WebView, with a back button and a refresh icon that
 * gives way to a progress bar while a page loads. The WebViewClient decides per link whether the
 * WebView loads it, another app opens it, or a link in the app's weibo_scheme hands over to
 * AccountAssociationActivity. finish steps back through the page history first, while close leaves
 * the screen at once.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorrorex.android.R;

/**
 * 网页视图
 */
public class WebBrowser extends Activity {
	WebView webView;  //浏览器
	ImageButton backButton; //返回按钮
	ImageView refButton; //刷新
	ProgressBar progressBar; //显示读取进度
	String url;//链接地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webbrowser);
		webView=(WebView) findViewById(R.id.webbrowser_webview);
		backButton=(ImageButton) findViewById(R.id.send_back);
		refButton=(ImageView) findViewById(R.id.send_ref);
		refButton.setScaleType(ImageView.ScaleType.CENTER);
		Bitmap tmp=BitmapFactory.decodeResource(getResources(), R.drawable.but_refresh);
		// Draws the refresh icon 3 pixels smaller in each dimension, so a 48 by 48 bitmap becomes
		// 45 by 45.
		refButton.setImageBitmap(Bitmap.createScaledBitmap(tmp, tmp.getWidth()-3, tmp.getHeight()-3, true));
		progressBar=(ProgressBar) findViewById(R.id.webbrowser_progress);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setDownloadListener(new DownloadListener() {
			  // Downloads are handed to whatever app handles viewing the URL rather than being
			  // saved here.
			  public void onDownloadStart(String url, String userAgent,
				       String contentDisposition, String mimetype,
				       long contentLength) {
					Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
					startActivity(viewIntent);
			  }
		});
		webView.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
				// Links in the app's own scheme open AccountAssociationActivity with the URL as
				// its data and close this screen without stepping back through history; an
				// exception here falls through to the checks below.
				if(url.startsWith(getString(R.string.weibo_scheme)+"://")){
					Intent intent = new Intent(WebBrowser.this, AccountAssociationActivity.class);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					close();
					return true;
				}
				}catch(Exception e){
					
				}
				// http and detail links get the default handling, which lets the WebView load
				// them; any other scheme is offered to another app, and if none can take it the
				// exception is swallowed and the link is dropped.
				if(url.startsWith("http://")){ //用自带的打开
					return super.shouldOverrideUrlLoading(view, url);
				}else if(url.startsWith("detail://")){
					return super.shouldOverrideUrlLoading(view, url);
				}else{
				try{
					Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
					startActivity(viewIntent);
				}catch(Exception e){
				}
				}
				return true;
			}
			
		});
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress) {
			// At 100 the bar gives way to the refresh icon; any lower value shows the bar again.
			if(progress==100){
				refButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}else{
				progressBar.setVisibility(View.VISIBLE);
				refButton.setVisibility(View.GONE);
			}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setHorizontalScrollbarOverlay(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		url=getIntent().getStringExtra("url");
		webView.loadUrl(url);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		refButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
	}
	
	/**
	 * Ends the activity directly, skipping the history step in finish.
	 */
	public void close(){
		super.finish();
	}
	@Override
	public void finish() {
		// Back presses and other finish calls first walk back through the WebView history and
		// close only when none is left.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.finish();
		}
	
	}
}
