package com.jaldadex.android;

import android.content.Context;
import android.webkit.WebView;

import com.jaldadex.utils.Utils;

public class CrashApplication extends android.app.Application {
	/**
	 * Set in onCreate. getContext returns null before that.
	 */
	static Context context;
	public static boolean download=false;
	@Override
	public void onCreate() {
		super.onCreate();
		Utils.initTimeSpanString(this);
		context = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// The WebView is built on the main thread here only to read the default user agent into
		// Application.UA.
		Application.UA=new WebView(context).getSettings().getUserAgentString();
	}

	public static Context getContext() {
		return context;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
