/*
 * A bare activity that only inflates the friendnews layout in onCreate and adds no other behavior.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.os.Bundle;

import com.lorrorex.android.R;

/**
 * 好友动态
 */
public class FriendNews extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendnews);
	}
}
