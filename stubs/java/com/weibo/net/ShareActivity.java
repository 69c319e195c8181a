/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.net): ShareActivity, the SDK's share screen.
 * The stand-in has no Sina service, so it shows nothing and finishes at once.
 */
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
