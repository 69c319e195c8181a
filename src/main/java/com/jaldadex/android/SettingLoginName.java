package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

public class SettingLoginName extends Activity implements LorrorexUiInter {

	private EditText set_login_name;
	private EditText set_login_pass;
	private EditText set_login_pass2;
	private ImageButton sl_return_button;
	private Button sl_upward_button;

	public static SettingLoginName instance;

	String name;
	String pass_1;
	String pass_2;

	private ProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_login_name);
		getViews();
		
		instance=this;

		sl_return_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		sl_upward_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				name = set_login_name.getText().toString();
				pass_1 = set_login_pass.getText().toString();
				pass_2 = set_login_pass2.getText().toString();
				if ("".equals(name) || "".equals(pass_1) || "".equals(pass_2)) {
					Toast.makeText(SettingLoginName.instance,
							getString(R.string.pwdnotsame), Toast.LENGTH_SHORT)
							.show();
				} else {
					LoginData.Lorrorex.readToken(instance);
					if (set_login_pass.getText().toString().equals(
							set_login_pass2.getText().toString())) {
						final String pass = set_login_pass.getText().toString();
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(
									SettingLoginName.this);
						}
						progressDialog.setMessage(getResources().getString(
								R.string.loading));
						progressDialog.show();
						new doHttp().execute(new doHttpObj() {

							@Override
							public String doService() {

								return new Lorrorex_Http_service().Register2(
										name,
										pass,
										LoginData.Lorrorex
												.readToken(SettingLoginName.this));
							}

							@Override
							public void onFinish(String result) {
								refreshUI(1622, result);

							}

						});
					} else {
						set_login_pass2.setText("");
						set_login_pass.setText("");
						Toast.makeText(SettingLoginName.instance,
								getString(R.string.pwdnotsame),
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
	}

	private void getViews() {
		set_login_name = (EditText) findViewById(R.id.set_login_name);
		set_login_pass = (EditText) findViewById(R.id.set_login_pass);
		set_login_pass2 = (EditText) findViewById(R.id.set_login_pass2);
		sl_return_button = (ImageButton) findViewById(R.id.sl_return_button);
		sl_upward_button = (Button) findViewById(R.id.sl_upward_button);
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		switch (ID) {
		case 1622:
			String resultblock = (String) pra[1];
			if (resultblock.equals("true")) {
				Toast.makeText(SettingLoginName.instance,
						getString(R.string.settingok), Toast.LENGTH_SHORT)
						.show();
				name = set_login_name.getText().toString();
				try {
					MainService.exit(this, null);
				} catch (Exception e) {
				}

				Intent intent = new Intent();
				intent.setClass(this, Home.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();

			} else {
				Toast.makeText(SettingLoginName.instance,
						getString(R.string.settinglose), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

	}

	private void myIntent(Class s) {
		Intent i = new Intent();
		i.setClass(SettingLoginName.instance, s);

		startActivity(i);
	}

	public void finish() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		} else {
			super.finish();
		}
	}

}
