/*
 * Binds a Tencent Weibo account. It reuses the assocation layout, relabels its fields for a QQ
 * account and password, and signs in through Auth_API when the login button is pressed. A
 * successful sign-in stores the OAuth token and secret in the shared preferences named by
 * AccountAssociationActivity.QQAUTHORTONE and closes the screen. A failed one shows a toast and
 * keeps the screen open. The return button and the top bar's back button both just finish the
 * activity.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.view.TopBar;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;
import com.tencent.weibo.api.Auth_API;
import com.tencent.weibo.beans.OAuth;

public class TengxunActivity extends Activity{
	/**
	 * Points to the most recently created instance; onCreate sets it.
	 */
	public static TengxunActivity instance;
	private ImageView assocation_line1;
	private Context context;
	private ImageButton weibo_return_button;
	private TextView weibo_name;
	private TextView weibo_pass;
	private TextView weibo_title;
	private TextView weibo_bottom;
	private TopBar topbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assocation);
		instance = this;
		getViews();
		// The separator line is drawn from the bitmap that ImageUtils.getLine returns.
		assocation_line1.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		weibo_return_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		weibo_name.setText(getString(R.string.tenxunaccount));
		weibo_pass.setText(getString(R.string.tenxunpwd));
		weibo_title.setText(getString(R.string.tenxuweibo));
		// Signs in with the QQ number and password, and keeps the token where the share reads it.
		findViewById(R.id.sina_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OAuth oauth = new OAuth();
				// The user name is trimmed but the password is passed as typed, so its spaces
				// count. On success, signIn leaves the token and secret in oauth.
				if (new Auth_API().signIn(oauth, ((TextView) findViewById(R.id.sina_user)).getText().toString().trim(),
						((TextView) findViewById(R.id.sina_pass)).getText().toString())) {
					// commit writes both keys before the toast and finish, so anything opening
					// these preferences afterwards sees them.
					getSharedPreferences(AccountAssociationActivity.QQAUTHORTONE, Context.MODE_PRIVATE).edit()
							.putString("oauth_token", oauth.getOauth_token())
							.putString("oauth_token_secret", oauth.getOauth_token_secret()).commit();
					Toast.makeText(TengxunActivity.this, R.string.boundok, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(TengxunActivity.this, R.string.accountnotok, Toast.LENGTH_SHORT).show();
				}
			}
		});
		topbar = (TopBar) findViewById(R.id.sina_topbar);
		// INVISIBLE hides the refresh button but keeps its space in the bar.
		topbar.setRefButtonVisibility(View.INVISIBLE);
		topbar.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TengxunActivity.this.finish();
				
			}
		});
	}
	/**
	 * Looks up the views that onCreate configures. It must run after setContentView, or each
	 * lookup returns null.
	 */
	private void getViews() {
		weibo_title = (TextView) this.findViewById(R.id.weibo_title);
		weibo_name = (TextView) this.findViewById(R.id.weibo_name);
		weibo_pass = (TextView) this.findViewById(R.id.weibo_pass);
		assocation_line1 = (ImageView) this
		.findViewById(R.id.assocation_line1);
		weibo_return_button =  (ImageButton) this.findViewById(R.id.weibo_return_button);
	}

}
