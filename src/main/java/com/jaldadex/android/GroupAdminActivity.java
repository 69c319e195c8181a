/*
 * Sets up a group admin screen with left and right images, a search field, an underline image and
 * a ProcessList. The underline comes from a bitmap built by ImageUtils. The list's loading
 * indicator is hidden at once, and no adapter or search handling is attached; the return button
 * only finishes the activity.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jaldadex.android.view.ProcessList;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class GroupAdminActivity extends Activity {

	/**
	 * Static handle set to the most recent instance in onCreate.
	 */
	public static GroupAdminActivity instance = null;

	private ImageView ga_image_left;
	private ImageView ga_image_right;
	private EditText ga_search_edit;
	private ProcessList ga_admin_listview;
	private ImageView ga_search_line;
	private ImageButton ga_return_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_admin_activity);
		instance = this;

		// Views must be bound before the following lines use them.
		getViews();
		ga_search_line.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getSearchBottomLine(this)));

		// Hides the list's progress indicator, since nothing is loaded into it here.
		ga_admin_listview.disPro();
		
		ga_return_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void getViews() {

		ga_image_left = (ImageView) findViewById(R.id.ga_image_left);
		ga_image_right = (ImageView) findViewById(R.id.ga_image_right);
		ga_search_edit = (EditText) findViewById(R.id.ga_search_edit);
		ga_admin_listview = (ProcessList) findViewById(R.id.ga_admin_listview);
		ga_search_line = (ImageView) findViewById(R.id.ga_search_line);
		ga_return_button = (ImageButton) findViewById(R.id.ga_return_button);

	}

}
