/*
 * Settings screen with six rows: friend validation, message setting, push setting, ring toggle,
 * vibrate toggle and clear image cache. The first three rows open other activities. The two
 * toggles write "y" or "n" under VOICE or VIBRTOR in the "setting" preferences. The clear row
 * empties three cache directories on a worker thread, then messages handler to dismiss the dialog
 * and show a toast. refreshAdapter turns indices stored through Configuration into row subtitles
 * and rebuilds the list. onResume repeats this on every resume except the first one after
 * onCreate.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Configuration;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledActivity extends Activity {

	/**
	 * Set in onCreate and used as the Context for the adapter and for myIntent.
	 */
	public static InstalledActivity instance;

	private static final int VALIDRESULT = 1;
	private static final int MESSAGESETTINGRESULT = 2;
	private static final int MESSAGEPUSH = 3;
	public static final String VOICE = "VOICE";
	public static final String VIBRTOR = "VIBRTOR";

	private ListView listView;

	private InstalledActivityAdapter adapter;

	private TextView textView;

	private ImageButton installed_return_button;

	private Boolean flag;

	private ToggleButton togglebutton;

	private String[] validtions;
	private String[] msgsettings;
	private boolean first_flag = true;

	ProgressDialog progressDialog;
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. Any message dismisses the dialog and shows the "clear ok" toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			Toast.makeText(getBaseContext(), getString(R.string.clearok),
					Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.installedactivity);
		getViews();
		instance = this;
		// The array order matters, because refreshAdapter maps stored indices to these entries out
		// of sequence.
		validtions = new String[] { getString(R.string.friendnovalid),
				getString(R.string.needvalid),
				getString(R.string.denyanyonefirend) };

		msgsettings = new String[] { getString(R.string.acceptfiendmsg),
				getString(R.string.acceptfriendfriend),
				getString(R.string.acceptanyonemsg),
				getString(R.string.denyanyonemsg) };
		refreshAdapter();

		listView.setDivider(new BitmapDrawable(ImageUtils.getLine(this)));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Positions follow the row order built in mylistAdapter; changing one requires
				// changing the other.
				int pos = arg2;

				switch (pos) {

				case 0: // 好友验证
					myIntent(ValidationActivity.class);
					break;
				case 1: // 用户好友消息通知设置
					myIntent(SettingNewsActivity.class);

					break;

				case 2: // 消息推送设定

					myIntent(SettingPushActivity.class);
					break;

				case 3: // 设定响铃
					// The row click does not reach the toggle, so its state is flipped by hand,
					// and the new state decides the stored value.
					togglebutton = (ToggleButton) arg1
							.findViewById(R.id.toggleButton1);

					togglebutton.setChecked(!togglebutton.isChecked()); // 手动改变togglebutton状态
					if (togglebutton.isChecked()) {
						setEnableVoice(true);
					} else {
						setEnableVoice(false);
					}
					break;
				case 4: // 振动提醒
					togglebutton = (ToggleButton) arg1
							.findViewById(R.id.toggleButton1);
					togglebutton.setChecked(!togglebutton.isChecked()); // 手动改变togglebutton状态
					if (togglebutton.isChecked()) {
						setEnableViber(true);
					} else {
						setEnableViber(false);
					}

					break;
				case 5: // 清除图片缓存
					if (progressDialog == null)
						progressDialog = new ProgressDialog(
								InstalledActivity.this);
					progressDialog.setMessage(getString(R.string.doing));
					progressDialog.show();
					// The three cache directories are cleared off the main thread; the handler
					// message brings control back to show the result.
					new Thread() {
						public void run() {

							BaseCache.clearDir(InstalledActivity.this,
									Cache.SaveTime.cache);
							BaseCache.clearDir(InstalledActivity.this,
									Cache.SaveTime.Permanent);
							BaseCache.clearDir(InstalledActivity.this,
									Cache.SaveTime.temp);
							handler.sendEmptyMessage(0);
						}
					}.start();
					break;
				default:
					break;
				}

			}

		});

		installed_return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}

		});

	}

	private void getViews() {
		listView = (ListView) findViewById(R.id.listView);
		textView = (TextView) findViewById(R.id.textView);
		installed_return_button = (ImageButton) findViewById(R.id.installed_return_button);

	}

	private void refreshAdapter() {

		// Stored value -1 shows needfriendvalid, 0 shows validtions[0], 1 shows validtions[2] and
		// 2 shows validtions[1]; any other value leaves the subtitle empty. For example, "1"
		// displays denyanyonefirend.
		int validIndex = Integer.parseInt(Configuration
				.getValid(getBaseContext()));
		String valid = "";// 设置好友验证

		switch (validIndex) {
		case -1:
			valid = getString(R.string.needfriendvalid);
			break;
		case 0:
			valid = validtions[0];
			break;
		case 1:
			valid = validtions[2];
			break;
		case 2:
			valid = validtions[1];
			break;
		default:
			break;
		}

		String msg = "";
		// The mapping is -1 to acceptanyonemsg, 0 to msgsettings[2], 1 to [0], 2 to [1] and 3 to
		// [3]; with no default, unknown values leave msg empty.
		int msgIndex = Integer.parseInt(Configuration
				.getMessageSetting(getBaseContext()));
		switch (msgIndex) {
		case -1:
			msg = getString(R.string.acceptanyonemsg);
			break;
		case 0:
			msg = msgsettings[2];
			break;
		case 1:
			msg = msgsettings[0];
			break;
		case 2:
			msg = msgsettings[1];
			break;
		case 3:
			msg = msgsettings[3];
			break;
		}
		mylistAdapter(valid, msg);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// onCreate has already built the list, so the first resume skips it. Later resumes, such
		// as returning from the validation or message screens, pick up their changes.
		if (!first_flag)
			refreshAdapter();
		else
			first_flag = false;

	}

	private void mylistAdapter(String valid, String msgsetting) {

		// Each row map holds the title under "text1" and an optional subtitle under "text2"; only
		// the first two rows have a subtitle.
		List<Map<String, String>> listvaule = new ArrayList<Map<String, String>>();
		Map<String, String> firend_valid_map = new HashMap<String, String>();// 好友验证
		firend_valid_map.put("text1", getString(R.string.haoyouvalid));
		firend_valid_map.put("text2", valid);
		flag = new Boolean(false);
		listvaule.add(firend_valid_map);

		Map<String, String> user_firend_new_map = new HashMap<String, String>();// 用户好友消息显示设定
		user_firend_new_map.put("text1", getString(R.string.msgsetting));
		user_firend_new_map.put("text2", msgsetting);
		flag = new Boolean(false);
		listvaule.add(user_firend_new_map);

		Map<String, String> message_setting_map = new HashMap<String, String>();// 消息推送设定
		message_setting_map.put("text1", getString(R.string.msgpush));
		flag = new Boolean(false);
		listvaule.add(message_setting_map);

		Map<String, String> friend_voice_map = new HashMap<String, String>();// 好友响铃提醒
		friend_voice_map.put("text1", getString(R.string.tipmsuic));
		flag = new Boolean(true);
		listvaule.add(friend_voice_map);

		Map<String, String> friend_vibrator_map = new HashMap<String, String>();// 好友振动提醒
		friend_vibrator_map.put("text1", getString(R.string.vibertip));
		flag = new Boolean(true);
		listvaule.add(friend_vibrator_map);
		Map<String, String> clearImg = new HashMap<String, String>();// 清除图片缓存
		clearImg.put("text1", getString(R.string.clearimgbuffer));
		flag = new Boolean(false);
		listvaule.add(clearImg);

		adapter = new InstalledActivityAdapter(instance, listvaule,
				R.layout.installedonelist, null, null);

		listView.getId();
		listView.setAdapter(adapter);

	}

	private void myIntent(Class activity) {
		Intent intent = new Intent();
		intent.setClass(instance, activity);
		startActivity(intent);
	}

	/*
	 * 设置声音提示开关 key:VOICE value:y n
	 */
	private void setEnableVoice(boolean voice) {
		// commit writes the preference synchronously before returning, so the value is stored as
		// soon as the row is tapped.
		SharedPreferences sp = getBaseContext().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		if (voice)
			sp.edit().putString(InstalledActivity.VOICE, "y").commit();
		else
			sp.edit().putString(InstalledActivity.VOICE, "n").commit();

	}

	/*
	 * 设置振动提示 key:VIBRTOR value:y n
	 */
	private void setEnableViber(boolean voice) {
		SharedPreferences sp = getBaseContext().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		if (voice)
			sp.edit().putString(InstalledActivity.VIBRTOR, "y").commit();
		else
			sp.edit().putString(InstalledActivity.VIBRTOR, "n").commit();
	}
}
