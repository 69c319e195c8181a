/*
 * Registers a user by nickname alone: the field is prefilled with a generated name, and the first
 * button sends task 16 through MainService with the nickname, an empty email and count, and the
 * stored token. The reply reaches refreshUI with the task id in pra[0] and a result code in
 * pra[1]. Code 1 saves the logged-in flag and the nickname and moves to Home, while the other
 * known codes show a toast. finish is overridden so that a call while the progress dialog shows
 * only dismisses it, and the screen unregisters from MainService on the call that really closes
 * it.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.RandomName;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.Map;

public class ZhuceActivity extends Activity implements LorrorexUiInter {

	private ImageButton zhuce_return_button;
	public static ZhuceActivity instance;
	private EditText textView;
	private ImageView zhuce_line1;
	private ImageView zhuce_line2;//分割线
	private ImageView zhuce_line3;
	private Button zhuce_button1;
	private Button zhuce_button2;//按钮
	private Button getmail;
	ProgressDialog progressDialog = null;

	static String URL = "";
	String nickName;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			zhuce_line1.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(ZhuceActivity.this)));
			zhuce_line2.setBackgroundDrawable(new BitmapDrawable(ImageUtils
					.getLine(ZhuceActivity.this)));
			zhuce_line3.setBackgroundDrawable(new BitmapDrawable(ImageUtils
					.getLine(ZhuceActivity.this)));
			super.handleMessage(msg);
		};
	};

	// 日历内容地址随系统版本不同
	static {
		// API level 8 and above use the com.android.calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			URL = "content://com.android.calendar/calendars";
		} else {
			URL = "content://calendar/calendars";
		}
	}

	@Override
	public void finish() {
		// The two branches are exclusive: one call either dismisses a showing dialog or closes the
		// screen, never both.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}else{
			MainService.romoveLorrorexUiInter(this);
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuce);
		instance = this;
		getViews();
		MainService.addLorrorexUiInter(this);
		RandomName.initialize(this);
		textView.setText(RandomName.New());
		zhuce_return_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zhuce_button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on the first click and reused on later ones.
				if(progressDialog==null){
					progressDialog = new ProgressDialog(ZhuceActivity.this);
				}
				progressDialog.setMessage(getString(R.string.registering));
				progressDialog.show();
				nickName = textView.getText().toString();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("nickname", nickName);
				// Email and count go out as empty strings; only nickname and token carry values.
				param.put("email", "");
				param.put("count", "");
				param.put("token", LoginData.Lorrorex.readToken(ZhuceActivity.this));
				// The id 16 must match the case in refreshUI, or the reply is ignored there.
				Task task = new Task(16, param, ZhuceActivity.this);
				MainService.sendTask(task);
			}
		});

		zhuce_button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myIntent(DengluActivity.class);
			}
		});

		zhuce_return_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getViews() {
		zhuce_button1 = (Button) findViewById(R.id.zhuce_button1);
		zhuce_button2 = (Button) findViewById(R.id.zhuce_button2);

		zhuce_return_button = (ImageButton) findViewById(R.id.zhuce_return_button);

		zhuce_line1 = (ImageView) findViewById(R.id.zhuce_line1);
		zhuce_line2 = (ImageView) findViewById(R.id.zhuce_line2);

		textView = (EditText) findViewById(R.id.zhuce_);

	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(final Object... pra) {
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		// A pra[0] other than 16 only closes the dialog.
		int ID = Integer.parseInt(pra[0]+"");
		switch (ID) {
		case 16://注册用户
			// pra[1] is cast to Integer and unboxed by the switch, so a value of another type or
			// null throws here. Codes other than 5, 2, 0, -1 and 1 show nothing.
			Integer registerCode = (Integer)pra[1];
			switch (registerCode) {
			case 5:
				Toast.makeText(instance, getString(R.string.pwderror), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(instance, getString(R.string.emailnotvalid), Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(instance, getString(R.string.registerlose), Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(instance, getString(R.string.systembusy), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(instance, getString(R.string.registerok), Toast.LENGTH_SHORT).show();
				if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
				LoginData.Lorrorex.setLogined(this, true);
				// nickName was captured when the button was clicked, so edits made while waiting
				// are not saved.
				LoginData.Lorrorex.saveNickname(instance, nickName);
				myIntent(Home.class);
				finish();
				break;
			}
			break;
		}
	}

	/**
	 * Launches the target and then finishes this screen, so the login button also closes
	 * registration.
	 */
	private void myIntent(Class activity) {
		Intent intent = new Intent();
		intent.setClass(instance, activity);
		startActivity(intent);
		finish();
	}
}
