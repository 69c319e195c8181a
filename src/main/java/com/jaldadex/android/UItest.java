/*
 * Shows the uitest layout and nothing else; it holds no state or handlers.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.os.Bundle;

import com.lorrorex.android.R;

public class UItest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uitest);
	}
}
