package com.jaldadex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Ad banner: shows the ad's HTML. When height (in dp) is above 0 the banner is that tall,
 * whether it is set before or after loadData; otherwise it sizes itself like any WebView.
 */
public class adView extends WebView {

	/** Banner height in dp, from AdInfo.getHeight(); 0 means no fixed height. */
	public int height;

	public adView(Context context) {
		super(context);
	}

	public adView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the HTML and makes the banner visible again.
	 */
	public void loadData(String html) {
		setVisibility(VISIBLE);
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (height > 0) {
			int px = (int) (height * getResources().getDisplayMetrics().density + 0.5f);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
