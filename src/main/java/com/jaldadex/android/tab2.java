/*
 * Shows the static tab2 layout and does nothing else; it keeps no state.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.os.Bundle;

import com.lorrorex.android.R;

public class tab2 extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2);
	}
}
