package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.MyInfo;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Base64;
import com.lorrorex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * My profile: loads it with task 5041, saves nickname, gender, birthday, living place and
 * description with task 501, and uploads a new avatar with task 502. Results come back through
 * refreshUI under the same numbers.
 */
public class SettingMyInfo extends Activity implements LorrorexUiInter {

	/** Request code for picking an image; also used by the group screens. */
	static final int PICK_ICON = 1;
	/** Side of the uploaded square icon, in pixels. */
	private static final int ICON_SIZE = 120;
	private static final String BIRTH_FORMAT = "yyyy-MM-dd";

	public static SettingMyInfo instance;
	private ImageButton main_return_button;
	private Button si_upward_button;
	private Button camera_but;
	private ImageView camera_image;
	private EditText nickname;
	private TextView location;
	private TextView loginName;
	private RadioButton male;
	private RadioButton female;
	private EditText birthday;
	private EditText living;
	private EditText description;
	private ProgressDialog progressDialog;
	/** The profile as loaded, to skip saving when nothing changed. */
	private MyInfo loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_info_activity);
		instance = this;
		MainService.addLorrorexUiInter(this);
		getViews();
		main_return_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		camera_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickIcon(SettingMyInfo.this);
			}
		});
		si_upward_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("token", LoginData.Lorrorex.readToken(this));
		showProgress(R.string.loading);
		MainService.sendTask(new Task(5041, param, this));
	}

	private void getViews() {
		main_return_button = (ImageButton) findViewById(R.id.main_return_button);
		si_upward_button = (Button) findViewById(R.id.si_upward_button);
		camera_but = (Button) findViewById(R.id.camera_but);
		camera_image = (ImageView) findViewById(R.id.camera_image);
		nickname = (EditText) findViewById(R.id.setting_info_nametext);
		location = (TextView) findViewById(R.id.setting_info_adresstext);
		loginName = (TextView) findViewById(R.id.setting_info_landnametext);
		male = (RadioButton) findViewById(R.id.setting_info_sex1);
		female = (RadioButton) findViewById(R.id.setting_info_sex2);
		birthday = (EditText) findViewById(R.id.setting_info_birthtext);
		living = (EditText) findViewById(R.id.setting_info_positiontext);
		description = (EditText) findViewById(R.id.setting_info_infotext);
	}

	/**
	 * Builds a MyInfo from the form. The birthday is sent as milliseconds, like the server sends
	 * it; gender is "1" for male and "2" for female. Returns null if the birthday cannot be read.
	 */
	private MyInfo readForm() {
		MyInfo info = new MyInfo();
		info.setNickname(nickname.getText().toString().trim());
		info.setGender(male.isChecked() ? "1" : female.isChecked() ? "2" : "");
		info.setLiving(living.getText().toString().trim());
		info.setDescription(description.getText().toString().trim());
		String birth = birthday.getText().toString().trim();
		if (birth.length() == 0) {
			info.setBirthday("");
		} else {
			try {
				info.setBirthday(""
						+ new SimpleDateFormat(BIRTH_FORMAT).parse(birth).getTime());
			} catch (Exception e) {
				return null;
			}
		}
		return info;
	}

	private void save() {
		MyInfo info = readForm();
		if (info == null) {
			Toast.makeText(this, R.string.birthdayinputerror, Toast.LENGTH_SHORT).show();
			return;
		}
		if (loaded != null && info.setting_info_equals(loaded)) {
			Toast.makeText(this, R.string.no_change, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("nickname", info.getNickname());
		param.put("gender", info.getGender());
		param.put("birthday", info.getBirthday());
		param.put("living", info.getLiving());
		param.put("description", info.getDescription());
		param.put("token", LoginData.Lorrorex.readToken(this));
		showProgress(R.string.sending);
		MainService.sendTask(new Task(501, param, this));
	}

	private void fill(MyInfo info) {
		nickname.setText(info.getNickname());
		location.setText(info.getLocation());
		loginName.setText(info.getPassport());
		male.setChecked("1".equals(info.getGender()));
		female.setChecked("2".equals(info.getGender()));
		String birth = info.getBirthday();
		try {
			birth = new SimpleDateFormat(BIRTH_FORMAT).format(new Date(Long
					.parseLong(birth)));
		} catch (Exception e) {
			// not a millisecond value: shown as sent
		}
		birthday.setText(birth);
		living.setText(info.getLiving());
		description.setText(info.getDescription());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_ICON || resultCode != RESULT_OK || data == null) {
			return;
		}
		String avatar = readIcon(this, data.getData(), camera_image);
		if (avatar == null) {
			Toast.makeText(this, R.string.udpatephotolose, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("avatar", avatar);
		param.put("token", LoginData.Lorrorex.readToken(this));
		showProgress(R.string.sending);
		MainService.sendTask(new Task(502, param, this));
	}

	/**
	 * Opens the system picker for one image; the result arrives under PICK_ICON.
	 */
	static void pickIcon(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PICK_ICON);
	}

	/**
	 * Reads a picked image, crops it to a centred ICON_SIZE square, shows it in preview and
	 * returns it as base64 JPEG. Returns null when the image cannot be read.
	 */
	static String readIcon(Activity activity, Uri uri, ImageView preview) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int sample = 1;
			while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= ICON_SIZE) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap picked = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			if (picked == null) {
				return null;
			}
			Bitmap icon = ThumbnailUtils.extractThumbnail(picked, ICON_SIZE, ICON_SIZE);
			preview.setImageBitmap(icon);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return Base64.encode(out.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	private void showProgress(int message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(message));
		progressDialog.show();
	}

	@Override
	public void init() {

	}

	/**
	 * 5041 carries the loaded MyInfo (null if unreadable); 501 and 502 carry the server's reply,
	 * where "true" means saved.
	 */
	@Override
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (ID) {
		case 5041:
			loaded = (MyInfo) pra[1];
			if (loaded == null) {
				Toast.makeText(this, R.string.geterror, Toast.LENGTH_SHORT).show();
			} else {
				fill(loaded);
			}
			break;
		case 501:
			if (Boolean.parseBoolean(("" + pra[1]).trim())) {
				loaded = readForm();
				LoginData.Lorrorex.saveNickname(this, nickname.getText().toString().trim());
				Toast.makeText(this, R.string.updateinfook, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.updateinfolose, Toast.LENGTH_SHORT).show();
			}
			break;
		case 502:
			if (Boolean.parseBoolean(("" + pra[1]).trim())) {
				Toast.makeText(this, R.string.updatephotook, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.udpatephotolose, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void finish() {
		// Unregisters so MainService stops sending results here.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}
}
