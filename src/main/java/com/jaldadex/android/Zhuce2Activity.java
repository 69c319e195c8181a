/*
 * Collects a nickname, login name and password, sends them with a stored token to the server and
 * reacts to the numeric reply. A click on the first button checks that no field is blank, shows a
 * progress dialog and hands a doHttpObj to doHttp; its doService builds the register call and its
 * onFinish passes the reply string to refreshUI. refreshUI closes the dialog, parses the reply as
 * an int and either shows a toast or, on 1, marks the user logged in, asks MainService to exit,
 * closes the existing Home and starts a fresh one. The static instance holds the latest created
 * screen and serves as the toast and intent context.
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

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class Zhuce2Activity extends Activity implements LorrorexUiInter {

	private ImageButton zhuce_return_button;
	public static Zhuce2Activity instance;
	private EditText textView;
	private EditText login_Name;
	private EditText login_Password;
	private ImageView zhuce_line2;//分割线
	private ImageView zhuce_line3;
	private Button zhuce_button1;
	private Button zhuce_button2;//按钮
	static String URL = "";
	ProgressDialog progressDialog;
	String nickName, token;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Any message to this handler repaints the divider backgrounds with a line bitmap from
			// ImageUtils.
			zhuce_line2.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(Zhuce2Activity.this)));
			zhuce_line3.setBackgroundDrawable(new BitmapDrawable(ImageUtils
					.getLine(Zhuce2Activity.this)));
			super.handleMessage(msg);
		};
	};

	// 日历内容地址随系统版本不同
	static {
		// Build.VERSION.SDK is the API level as text; level 8 and above use the
		// com.android.calendar authority, older levels the plain calendar one.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			URL = "content://com.android.calendar/calendars";
		} else {
			URL = "content://calendar/calendars";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuce2);
		instance = this;
		getViews();
		MainService.addLorrorexUiInter(this);

		zhuce_return_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		zhuce_button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim makes whitespace-only input count as empty, so "  " in any of the three
				// fields gives the settinglose toast and sends no request.
				if (textView.getText().toString().trim().equals("")
						|| login_Name.getText().toString().trim().equals("")
						|| login_Password.getText().toString().trim().equals("")
						)
					Toast.makeText(getBaseContext(), getString(R.string.settinglose), 0)
							.show();
				else {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(Zhuce2Activity.this);
					}
					progressDialog.setMessage(getResources().getString(R.string.loading));
					progressDialog.show();
					nickName = textView.getText().toString();
					// The token is read here at click time and captured by doService below, while
					// the three fields are read again, untrimmed, when doService runs.
					token = LoginData.Lorrorex.readToken(Zhuce2Activity.this);
					doHttp doHttp = new doHttp();
					doHttp.execute(new doHttpObj() {
						public String doService() {
							Lorrorex_Http_service lorrorex_Http_service = new Lorrorex_Http_service();
							return lorrorex_Http_service.Register(textView.getText().toString(),
									login_Name.getText().toString(), login_Password.getText().toString(), token);
						}

						public void onFinish(String res) {
							refreshUI(res);
						}
					});
				}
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
		zhuce_button1 = (Button) findViewById(R.id.zhuce2_button1);
		zhuce_button2 = (Button) findViewById(R.id.zhuce2_button2);

		zhuce_return_button = (ImageButton) findViewById(R.id.zhuce2_return_button);

		zhuce_line2 = (ImageView) findViewById(R.id.zhuce2_line2);

		textView = (EditText) findViewById(R.id.zhuce2_);
		login_Name=(EditText) findViewById(R.id.zhuce2_login_name);
		login_Password=(EditText) findViewById(R.id.zhuce2_login_password);

	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(final Object... pra) {
		if(progressDialog!=null)
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		
		// pra[0] is the reply string; appending "" and parsing turns "1" into 1, and a reply that
		// is not a number throws NumberFormatException here. Codes without a case, such as 3, only
		// close the dialog.
		int i = Integer.parseInt(pra[0] + "");
		switch (i) {
		case 5:
			Toast.makeText(instance, getString(R.string.pwderror), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(instance, getString(R.string.emailnotvalid), Toast.LENGTH_SHORT).show();
			break;
		case 1://注册成功
			Toast.makeText(instance, getString(R.string.registerok), Toast.LENGTH_SHORT).show();
			LoginData.Lorrorex.setLogined(this, true);
			// Failures while exiting through MainService or closing the existing Home are ignored,
			// so the new Home is still started.
			try {
				MainService.exit(this, null);
				Home instance = (Home)MainService.getActivityByName("Home");
				instance.close();
			} catch (Exception e) {
			}
			
			Intent intent = new Intent(this, Home.class);
			// With CLEAR_TOP, a Home already in the task has the screens above it removed instead
			// of being stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case -1:
			Toast.makeText(instance, getString(R.string.systembusy), Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(instance, getString(R.string.registerlose), Toast.LENGTH_SHORT).show();
			break;

		}
	}

	/**
	 * Unlike the one in ZhuceActivity, this does not finish, so going back from the login screen
	 * returns here.
	 */
	private void myIntent(Class act) {
		Intent intent = new Intent();
		intent.setClass(instance, act);
		startActivity(intent);
	}
}
