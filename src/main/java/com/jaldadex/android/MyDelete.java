/*
 * A full-screen, title-less activity with a transparent window format that closes on the first
 * touch down its views do not consume.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorrorex.android.R;

public class MyDelete extends Activity {

	public static MyDelete instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_delete);
		instance = this;
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Finishes through the static instance, which holds the most recently created
			// MyDelete.
			instance.finish();
		}
		return super.onTouchEvent(event);
	}
}
