/*
 * Shows four message-receiving options as checkboxes, checks the one that matches the stored mode,
 * and on submit saves the chosen mode and sends it to the server if it differs from the stored
 * one. onCreate must call getViews first, because every later step uses the fields it fills. The
 * shared checkbox listener unchecks the other boxes when one is picked and records the pick in
 * current. onClick then replaces current with the stored mode code, so setMessageSettingType can
 * compare the old mode with the new one. Box order and stored codes differ: va_ck1, va_ck2, va_ck3
 * and va_ck4 stand for 1, 2, 0 and 3.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Configuration;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class SettingNewsActivity extends Activity implements View.OnClickListener{

	public static SettingNewsActivity instance = null;
	private TextView textView;
	private ImageView Validation_line1;
	private ImageView Validation_line2;
	private ImageView Validation_line3;
	private TextView vali_text1;
	private TextView vali_text2;
	private TextView vali_text3;
	private TextView vali_text4;
	private CheckBox va_ck1;
	private CheckBox va_ck2;
	private CheckBox va_ck3;
	private CheckBox va_ck4;
	private ListView listView;
	private FindFriendAdapter adapter;
	private Button update_button;
	private ImageButton validation_return_button;
	/**
	 * Holds the listener's tag index of the last picked box and starts at 0; onClick overwrites it
	 * with the stored mode code before the comparison.
	 */
	private int current = 0;
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.validationactivity);
		getViews();
		instance = this;
		textView.setText("" + getString(R.string.msgsetting));
		Validation_line1.setBackgroundDrawable(new BitmapDrawable(
				ImageUtils.getLine(this)));
		Validation_line2.setBackgroundDrawable(new BitmapDrawable(
				ImageUtils.getLine(this)));
		Validation_line3.setBackgroundDrawable(new BitmapDrawable(
				ImageUtils.getLine(this)));
		vali_text1.setText("" + getString(R.string.acceptfiendmsg));
		vali_text2.setText(""
				+ getString(R.string.acceptfriendfriend));
		vali_text3.setText("" + getString(R.string.acceptanyonemsg));
		vali_text4.setText("" + getString(R.string.denyanyonemsg));
		// getViews has already attached the listener at this point, so each setChecked call made
		// while restoring also passes through it.
		refreshMessageSettingCheckBox();
		update_button.setOnClickListener(this);
		validation_return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	// 更新设置
	private void updateSetting() {
		// The stored settings are text, and parseInt throws NumberFormatException if one is not a
		// whole number. msgsetting already holds the new mode, because setMessageSettingType
		// stores it before calling here.
		int valid = Integer.parseInt(Configuration.getValid(getBaseContext()));
		int msgsetting = Integer.parseInt(Configuration
				.getMessageSetting(getBaseContext()));
		int pushsetting = Integer
				.parseInt(Configuration.getMessagePush(this));
		final Lorrorex_Http_service service = new Lorrorex_Http_service();
		// All three settings go in one request, so the two not edited here are resent from their
		// stored values. A failed request puts the previous mode back, so that it is sent again.
		new doHttp().execute(new doHttpObj() {
			public String doService() {
				// The boolean reply is turned into text, and onFinish treats only "true" (in any
				// letter case) as success.
				return String.valueOf(service.setSoftSetting(
						LoginData.Lorrorex.readToken(getBaseContext()),
						String.valueOf(valid), String.valueOf(msgsetting),
						String.valueOf(pushsetting)));
			}

			public void onFinish(String result) {
				if (Boolean.parseBoolean(result)) {
					Toast.makeText(SettingNewsActivity.this, getString(R.string.settingok),
							Toast.LENGTH_SHORT).show();
				} else {
					Configuration.setMessageSetting(getBaseContext(), String.valueOf(current));
					Toast.makeText(SettingNewsActivity.this, getString(R.string.settinglose),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Binds every view and attaches the one shared listener to all four checkboxes. It must run
	 * before refreshMessageSettingCheckBox so that restored states go through the listener.
	 */
	private void getViews() {
		textView = (TextView) this.findViewById(R.id.textView);

		Validation_line1 = (ImageView) this.findViewById(R.id.Validation_line1);
		Validation_line2 = (ImageView) this.findViewById(R.id.Validation_line2);
		Validation_line3 = (ImageView) this.findViewById(R.id.Validation_line3);

		vali_text1 = (TextView) this.findViewById(R.id.vali_text1);
		vali_text2 = (TextView) this.findViewById(R.id.vali_text2);
		vali_text3 = (TextView) this.findViewById(R.id.vali_text3);
		vali_text4 = (TextView) this.findViewById(R.id.vali_text4);
		va_ck1 = (CheckBox) this.findViewById(R.id.va_ck1);
		va_ck2 = (CheckBox) this.findViewById(R.id.va_ck2);
		va_ck3 = (CheckBox) this.findViewById(R.id.va_ck3);
		va_ck4 = (CheckBox) this.findViewById(R.id.va_ck4);
		update_button = (Button) this.findViewById(R.id.upward_button);
		validation_return_button = (ImageButton) this
				.findViewById(R.id.validation_return_button);
		va_ck1.setOnCheckedChangeListener(listener);
		va_ck2.setOnCheckedChangeListener(listener);
		va_ck3.setOnCheckedChangeListener(listener);
		va_ck4.setOnCheckedChangeListener(listener);
	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Each checkbox needs a tag in the layout, because a null tag would throw here.
			// isChecked is not read, so a branch runs only when its tag differs from current.
			// Clicking the box that is already current therefore just unchecks it and can leave no
			// box checked.
			CheckBox box = (CheckBox) buttonView;
			String tag = box.getTag().toString().trim();
			// Example: with current 0, picking the box tagged "3" unchecks va_ck1 to va_ck3,
			// checks va_ck4 and sets current to 3.
			if (tag.equals("0")) {
				if (current != 0) {
					va_ck2.setChecked(false);
					va_ck3.setChecked(false);
					va_ck4.setChecked(false);
					va_ck1.setChecked(true);
					current = 0;
					result = "0";
				}
			} else if (tag.equals("1")) {
				if (current != 1) {
					va_ck1.setChecked(false);
					va_ck3.setChecked(false);
					va_ck4.setChecked(false);
					va_ck2.setChecked(true);
					current = 1;
				}
			} else if (tag.equals("2")) {
				if (current != 2) {
					va_ck1.setChecked(false);
					va_ck2.setChecked(false);
					va_ck4.setChecked(false);
					va_ck3.setChecked(true);
					current = 2;
					result = "2";
				}
			} else if (tag.equals("3")) {
				if (current != 3) {
					va_ck1.setChecked(false);
					va_ck2.setChecked(false);
					va_ck3.setChecked(false);
					va_ck4.setChecked(true);
					current = 3;
					result = "1";
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upward_button:
			// current becomes the stored code rather than the listener's index, so the comparison
			// below is stored mode against new mode.
			current = Integer.parseInt(Configuration
					.getMessageSetting(getBaseContext()));
			setMessageSettingType();
			break;
		default:
			break;
		}

	}

	/**
	* @desc 设定消息接收设置的方式
	*/
	private void setMessageSettingType() {
		// This case arises when the only checked box was clicked off; nothing is saved and the
		// screen stays open.
		if (!va_ck1.isChecked() && !va_ck2.isChecked() && !va_ck3.isChecked()
				&& !va_ck4.isChecked()) {
			Toast.makeText(this, getString(R.string.zhxg), Toast.LENGTH_SHORT).show();
		} else {
			String result = "-1";
			// Boxes are tested in the order va_ck1, va_ck3, va_ck4, va_ck2, so the first checked
			// one wins. The codes match refreshMessageSettingCheckBox; for example, va_ck3 gives
			// 0.
			if (va_ck1.isChecked())
				result = "1";
			else if (va_ck3.isChecked())
				result = "0";
			else if (va_ck4.isChecked())
				result = "3";
			else if (va_ck2.isChecked())
				result = "2";
			// The mode is saved before the comparison so that updateSetting reads the new mode
			// from storage.
			Configuration.setMessageSetting(this.getBaseContext(), result);
			// Example: if the stored mode is 0 and va_ck1 is chosen, the new code is 1, so the
			// server is called. Choosing va_ck3 again gives 0, and only the toast appears.
			if (current != Integer.parseInt(result)) {
				updateSetting();
			} else {
				Toast.makeText(this, getString(R.string.upateok), Toast.LENGTH_SHORT)
						.show();
			}
			// The screen closes right after the request starts, and the outcome appears later as a
			// toast.
			finish();

		}
	}

	/**
	 * Checks the box for the stored code: -1 and 0 both select va_ck3, and any code outside -1 to
	 * 3 checks nothing.
	 */
	private void refreshMessageSettingCheckBox() {
		int type = Integer.parseInt(Configuration
				.getMessageSetting(getBaseContext()));
		if (type == -1) {
			va_ck3.setChecked(true);
			return;
		}
		switch (type) {
		case 0:
			va_ck3.setChecked(true);
			break;
		case 1:
			va_ck1.setChecked(true);
			break;
		case 2:
			va_ck2.setChecked(true);
			break;
		case 3:
			va_ck4.setChecked(true);
			break;
		default:
			break;
		}

	}

}
