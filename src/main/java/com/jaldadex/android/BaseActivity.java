package com.jaldadex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kaixin.connect.Kaixin;

/**
 * Base of the Kaixin screens. It holds the Kaixin client and a main-thread handler whose messages
 * go to dealWithMessage, and forwards onPause/onResume to doOnPause/doOnResume.
 */
public class BaseActivity extends Activity {

	protected Kaixin kaixin;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dealWithMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kaixin = Kaixin.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		doOnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		doOnResume();
	}

	protected void doOnPause() {
	}

	protected void doOnResume() {
	}

	/**
	 * Messages a subclass does not handle end here and are ignored.
	 */
	protected void dealWithMessage(Message msg) {
	}
}
