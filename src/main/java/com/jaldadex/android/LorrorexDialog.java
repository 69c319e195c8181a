/*
 * Shows a web page in a borderless dialog sized to the screen's orientation, with a spinner over
 * the page while it loads. onCreate builds a RelativeLayout, and setUpWebView fills it with the
 * WebView and the spinner and starts loading mUrl. The inner client shows and hides the spinner
 * and decides which links stay in the view. Downloads, and links with other schemes, go to other
 * apps through ACTION_VIEW intents started on the context given to the constructor.
 */
package com.jaldadex.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class LorrorexDialog extends Dialog {

	/**
	 * Width then height in dip: a landscape screen gets the wide box, a portrait one the tall box.
	 */
	private static final float[] DIMENSIONS_LANDSCAPE = { 460, 260 };
	private static final float[] DIMENSIONS_PORTRAIT = { 280, 420 };
	private RelativeLayout mContent;
	private WebView mWebView;
	private String mUrl;
	Context context;
	private ProgressBar progressBar;

	public LorrorexDialog(Context context, String url) {
		super(context);
		this.context = context;
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContent = new RelativeLayout(getContext());
		// Must run before addContentView below, since window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setUpWebView();

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Portrait when the display is narrower than it is tall. The +0.5f rounds to the nearest
		// pixel: at density 1.5, portrait gives 280*1.5+0.5 = 420.5, so 420 pixels wide, and
		// 420*1.5+0.5 = 630.5, so 630 pixels high.
		float[] dimensions = (display.getWidth() < display.getHeight()) ? DIMENSIONS_PORTRAIT
				: DIMENSIONS_LANDSCAPE;

		addContentView(mContent, new FrameLayout.LayoutParams(
				(int) (dimensions[0] * scale + 0.5f),
				(int) (dimensions[1] * scale + 0.5f)));

	}

	@SuppressWarnings("deprecation")
	private void setUpWebView() {

		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The WebView does not fetch a download link; it is opened by whichever app
				// handles its URL.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			}
		});
		mWebView.setWebViewClient(new LorrorexWebViewClinet());

		FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		mWebView.setLayoutParams(webViewLayoutParams);
		mContent.addView(mWebView);

		// Added after the WebView with no layout rules, so the 30 dip square spinner sits in the
		// top-left corner, on top of the page.
		progressBar = new ProgressBar(context);

		progressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.prostyale));
		mContent.addView(progressBar,new RelativeLayout.LayoutParams(Utils.dip2px(context, 30),
				Utils.dip2px(context, 30)));
		
		mWebView.loadUrl(mUrl);

	}

	private class LorrorexWebViewClinet extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (url.startsWith("http://")) {
				return super.shouldOverrideUrlLoading(view, url);
			} else if (url.startsWith("detail://")) {
				return super.shouldOverrideUrlLoading(view, url);
			} else {

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					context.startActivity(intent);
				} catch (Exception e) {
				}

			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Hidden on error as well as on finish, so the spinner does not stay up after a failed
			// load.
			progressBar.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

}
