/*
 * Push notification settings screen with seven toggles, each tied to its own power of two, with
 * the switched-on ones summed into one integer. onCreate restores the toggles from the stored
 * integer. On submit, the activity records the stored value in current, builds and saves the new
 * value, and sends it with the two other stored settings if it changed. The screen then closes.
 * The server call is skipped, with a prompt, while the validation or message setting is still -1.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Configuration;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class SettingPushActivity extends Activity implements View.OnClickListener {
	public static SettingPushActivity instance = null;
	private ToggleButton chattogglebutton;
	private ToggleButton notifycationtogglebutton;
	private ToggleButton receivereviewtogglebutton;
	private ToggleButton friendinivitetogglebutton;
	private ToggleButton groupinvitetogglebutton;
	private ToggleButton groupchattogglebutton;
	private ToggleButton gametogglebutton;
	private ListView listView;
	private TextView textView;
	private ImageView push_line1;
	private ImageView push_line2;
	private ImageView push_line3;
	private ImageView push_line4;
	private ImageView push_line5;
	private ImageView push_line6;
	private Button update_button;
	private ImageButton validreturn_button;
	private SettingNewsAdapter adapter;
	private ProgressDialog pd;
	/**
	 * Holds the push value read from storage when submit is pressed; a failed request writes it
	 * back.
	 */
	private int current;
	private Boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_info);
		getViews();
		instance = this;
		push_line1
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		push_line2
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		push_line3
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		push_line4
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		push_line5
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		push_line6
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		validreturn_button.setOnClickListener(this);
		update_button.setOnClickListener(this);
		refreshPushSetting();
	}

	private void getViews() {
		chattogglebutton = (ToggleButton) this.findViewById(R.id.chat_togglebutton);
		notifycationtogglebutton = (ToggleButton) this
				.findViewById(R.id.notifycation_togglebutton);
		receivereviewtogglebutton = (ToggleButton) this
				.findViewById(R.id.receiverreview_togglebutton);
		friendinivitetogglebutton = (ToggleButton) this
				.findViewById(R.id.friendrequest_togglebutton);
		groupinvitetogglebutton = (ToggleButton) this
				.findViewById(R.id.groupinvite_togglebutton);
		groupchattogglebutton = (ToggleButton) this
				.findViewById(R.id.groupchat_togglebutton);
		gametogglebutton = (ToggleButton) this.findViewById(R.id.game_togglebutton);
		listView = (ListView) this.findViewById(R.id.listView);
		textView = (TextView) this.findViewById(R.id.textView);
		push_line1 = (ImageView) this.findViewById(R.id.push_line1);
		push_line2 = (ImageView) this.findViewById(R.id.push_line2);
		push_line3 = (ImageView) this.findViewById(R.id.push_line3);
		push_line4 = (ImageView) this.findViewById(R.id.push_line4);
		push_line5 = (ImageView) this.findViewById(R.id.push_line5);
		push_line6 = (ImageView) this.findViewById(R.id.push_line6);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
		update_button = (Button) this.findViewById(R.id.upward_button);
		validreturn_button = (ImageButton) this
				.findViewById(R.id.main_return_button);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upward_button:
			// Read before updateSetting, which overwrites the stored value.
			current = Integer
					.parseInt(Configuration.getMessagePush(getBaseContext()));
			updateSetting();
			// The screen closes at once; the request's result comes later as a toast.
			finish();
			break;
		case R.id.main_return_button:
			finish();
			break;
		default:
			break;
		}

	}

	// 更新设置
	private boolean updateSetting() {
		// Both stored settings must be numeric, since parseInt throws on any other text. A -1 in
		// either one blocks the server call below.
		int valid = Integer.parseInt(Configuration.getValid(getBaseContext()));
		int msgsetting = Integer.parseInt(Configuration
				.getMessageSetting(getBaseContext()));
		int pushsetting = getPushSetting();
		// The value is saved locally before any check. It is kept when the server call is
		// skipped; a failed call puts the previous value back, so that it is sent again.
		Configuration.setMessagePush(getBaseContext(),
				String.valueOf(pushsetting));
		// Example: if the stored value is 258 and chat and receive-review are the only toggles on
		// again, the sum is 258 again, so only the success toast shows.
		if (current != pushsetting) {
			// Validation is checked first, so its prompt shows even when the message setting is
			// also -1.
			if (valid == -1) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(this, getString(R.string.nochoicevalid), 0).show();
			} else if (msgsetting == -1) {
				Toast.makeText(this,
						getString(R.string.nochoicesettinginfo), 0).show();
			} else {
				final Lorrorex_Http_service service = new Lorrorex_Http_service();
				new doHttp().execute(new doHttpObj() {
					public String doService() {
						return String.valueOf(service.setSoftSetting(
								LoginData.Lorrorex.readToken(getBaseContext()),
								String.valueOf(valid), String.valueOf(msgsetting),
								String.valueOf(pushsetting)));
					}

					public void onFinish(String result) {
						if (Boolean.parseBoolean(result)) {
							Toast.makeText(SettingPushActivity.this, getString(R.string.settingok),
									Toast.LENGTH_SHORT).show();
						} else {
							Configuration.setMessagePush(getBaseContext(), String.valueOf(current));
							Toast.makeText(SettingPushActivity.this, getString(R.string.settinglose),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else {
			Toast.makeText(this, getString(R.string.settingok), Toast.LENGTH_SHORT).show();
		}

		// Always returns false, and onClick ignores the result.
		return false;
	}

	/**
	 * Each toggle adds a different power of two (2^1, 2^26, 2^8, 2^27, 2^28, 2^29, 2^17), so the
	 * sum equals their bitwise OR and every combination gives its own number. With all seven on
	 * the total is 1006764290, which still fits in an int.
	 */
	private int getPushSetting() {
		int count = 0;
		if (chattogglebutton.isChecked()) {
			count = count + 2;
		}
		if (notifycationtogglebutton.isChecked()) {
			count = count + 67108864;
		}
		if (receivereviewtogglebutton.isChecked()) {
			count = count + 256;

		}
		if (friendinivitetogglebutton.isChecked()) {
			count = count + 134217728;
		}
		if (groupinvitetogglebutton.isChecked()) {
			count = count + 268435456;
		}
		if (groupchattogglebutton.isChecked()) {
			count = count + 536870912;

		}
		if (gametogglebutton.isChecked()) {
			count = count + 131072;
		}
		return count;
	}

	/**
	* @desc 根据保存的push设置刷新开关状态
	*/
	private void refreshPushSetting() {
		// The stored value must be numeric, or Integer.parseInt throws.
		String tmp = Configuration.getMessagePush(getBaseContext());
		int y;
		int count = Integer.parseInt(tmp);
		// Zero switches every toggle off. Otherwise toggles are only ever switched on, so a clear
		// bit leaves its toggle in whatever state the layout gave it.
		if (count == 0) {
			groupchattogglebutton.setChecked(false);
			groupinvitetogglebutton.setChecked(false);
			friendinivitetogglebutton.setChecked(false);
			notifycationtogglebutton.setChecked(false);
			gametogglebutton.setChecked(false);
			receivereviewtogglebutton.setChecked(false);
			chattogglebutton.setChecked(false);
		} else {
			// Bits are read from the highest down: dividing by a power tests that bit, the
			// remainder carries the rest, and the method stops once the remainder is zero.
			// Example: 536871170 turns on group chat (2^29); the remainder 258 turns on
			// receive-review (256); then 2 turns on chat.
			int t = count / 536870912;
			// Only a quotient of exactly 1 counts, so a stored value of 2^30 or more gives 2 or
			// more and leaves this toggle as it is.
			if (t == 1) {
				groupchattogglebutton.setChecked(true);
			}
			t = count % 536870912;
			if (t != 0) {
				y = t;
				t = y / 268435456;
				if (t == 1) {
					groupinvitetogglebutton.setChecked(true);
				}
			} else {
				// Returning early leaves the lower toggles untouched; for values built by
				// getPushSetting, a zero remainder means no lower bit is set.
				return;
			}
			t = y % 268435456;
			if (t != 0) {
				y = t;
				t = y / 134217728;
				if (t == 1) {
					friendinivitetogglebutton.setChecked(true);
				}
			} else {
				return;
			}
			t = y % 134217728;
			if (t != 0) {
				y = t;
				t = y / 67108864;
				if (t == 1) {
					notifycationtogglebutton.setChecked(true);
				}
			} else {
				return;
			}
			t = y % 67108864;
			if (t != 0) {
				y = t;
				// Several bit positions lie between 2^17 and 2^26. The quotient here is 0 or 1
				// only when the value holds no bits other than those getPushSetting adds, and the
				// same holds for the 256 step below.
				t = y / 131072;
				if (t == 1) {
					gametogglebutton.setChecked(true);
				}
			} else {
				return;
			}
			t = y % 131072;
			if (t != 0) {
				y = t;
				t = y / 256;
				if (t == 1) {
					receivereviewtogglebutton.setChecked(true);
				}
			} else {
				return;
			}

			t = y % 256;
			if (t != 0) {
				y = t;
				t = y / 2;
				if (t == 1) {
					chattogglebutton.setChecked(true);
				}
			} else {
				return;
			}
			y = y % 2;
			if (y == 0) {

			}
		}

	}
}
