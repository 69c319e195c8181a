/*
 * Password change screen: the user enters the old password and the new one twice, and submit sends
 * them to the server with the stored login token. If the two new entries differ, both are cleared
 * and nothing is sent. A progress dialog shows while the request runs. onFinish closes it, then
 * closes the screen on success or shows an error toast on failure. A separate underlined link
 * opens the in-app browser on the account recovery page.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class SettingPasswordActivity extends Activity {

	/**
	 * Assigned in onCreate; the submit handler uses it as the Context for reading the token and
	 * for the toast, so it must be set before any click.
	 */
	public static SettingPasswordActivity instance = null;
	private TextView textView1;
	private TextView textView2;
	ImageButton main_return_button;
	private ImageView set_password_line1;
	private ImageView set_password_line2;
	private EditText old_pass;
	private EditText new_pass;
	private EditText new_pass2;
	private Button upward_button;
	private ProgressDialog progressDialog;
	private TextView findpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingpassword);
		// getViews must run before the lines below, which use the fields it sets; findpw is looked
		// up separately.
		getViews();
		instance = this;
		textView1.setText("" + getString(R.string.changepwd));
		textView2.setText("" + getString(R.string.pwdrule));

		// 找回密码
		findpw = (TextView) findViewById(R.id.findpw);
		// Wrapping the text in an HTML underline tag makes it look like a link.
		findpw.setText(Html.fromHtml("<u>" + getString(R.string.findpawd)
				+ "</u>"));
		findpw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 找回密码
				Intent intent = new Intent();
				// The page address is passed as the intent's "url" extra.
				intent.putExtra("url",
						"http://m.appsite.example/app/account/forgot/");
				intent.setClass(SettingPasswordActivity.this,
						WebBrowser.class);
				SettingPasswordActivity.this.startActivity(intent);
			}
		});

		set_password_line1.setBackgroundDrawable(new BitmapDrawable(ImageUtils
				.getLine(this)));
		set_password_line2.setBackgroundDrawable(new BitmapDrawable(ImageUtils
				.getLine(this)));
		main_return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提交所有资料
		upward_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entries are used exactly as typed, without trimming. Only equality of the
				// two new entries is checked here, so an empty pair passes.
				final String oldPas = old_pass.getText().toString();
				String newpas = new_pass.getText().toString();
				final String newpas2 = new_pass2.getText().toString();
				final String token = LoginData.Lorrorex
						.readToken(instance);
				if (!newpas.equals(newpas2)) {
					Toast.makeText(instance,
							getString(R.string.pwdnotsame),
							Toast.LENGTH_SHORT).show();
					new_pass.setText("");
					new_pass2.setText("");
				} else {
					// The dialog is created on the first submit and reused on later ones.
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(
								SettingPasswordActivity.this);
						progressDialog.setMessage(getResources().getString(
								R.string.loading));
					}
					progressDialog.show();
					new doHttp().execute(new doHttpObj() {

						@Override
						public void onFinish(String res) {
							// The dialog is closed before the reply is checked, whatever the
							// outcome.
							if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
							boolean okStatus = false;
							try {
								// Boolean.parseBoolean gives true only for "true" in any letter
								// case; null or any other reply counts as failure.
								okStatus = Boolean.parseBoolean(res);
							} catch (Exception e) {
							}
							if(okStatus){
								Toast.makeText(SettingPasswordActivity.this, R.string.changepwd_successful, Toast.LENGTH_LONG).show();
								// Only a successful change closes the screen; after a failure the
								// fields keep their input so the user can retry.
								finish();
							}else{
								Toast.makeText(SettingPasswordActivity.this, R.string.changepwd_error, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public String doService() {
							// newpas2 is what gets sent; it equals newpas because the check above
							// passed.
							return new Lorrorex_Http_service().ModifyPassword(oldPas, newpas2, token);
						}
					});
				}
			}
		});
	}

	private void getViews() {
		textView1 = (TextView) this.findViewById(R.id.textView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		set_password_line1 = (ImageView) this
				.findViewById(R.id.set_password_line1);
		set_password_line2 = (ImageView) this
				.findViewById(R.id.set_password_line2);
		main_return_button = (ImageButton) this
				.findViewById(R.id.main_return_button);
		upward_button = (Button) this.findViewById(R.id.sp_upward_button);
		old_pass = (EditText) this.findViewById(R.id.old_pass);
		new_pass = (EditText) this.findViewById(R.id.new_pass);
		new_pass2 = (EditText) this.findViewById(R.id.new_pass2);
	}

}
