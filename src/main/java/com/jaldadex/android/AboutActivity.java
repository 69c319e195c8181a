package com.jaldadex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jaldadex.android.view.TopBar;
import com.lorrorex.android.R;

/**
 * About us: shows the app's name and installed version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_activity);
		TopBar topBar = (TopBar) findViewById(R.id.sina_topbar);
		topBar.setRefButtonVisibility(View.INVISIBLE);
		topBar.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.appname)).setText(R.string.app_name);
		((TextView) findViewById(R.id.version)).setText(getString(R.string.version_)
				+ ": " + Application.getVersionName(this));
	}
}
