/*
 * Shows a login form with username and password fields, and hands the entered credentials to
 * MainService as a task. The activity registers itself with MainService when created and removes
 * itself when destroyed, so it can receive refreshUI calls in between. Pressing login with both
 * fields filled shows a progress dialog and queues the task. While that dialog is showing, finish
 * closes only the dialog.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldadex.android.view.TopBar;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.Map;

public class AssocationItemActivity extends Activity implements
		LorrorexUiInter {

	private TopBar topBar;
	private TextView weibo_title;
	private TextView weibo_name;
	private TextView weibo_pass;
	private ImageView assocation_line1;
	private ImageButton weibo_return_button;
	/**
	 * Points at the most recently created instance, since onCreate overwrites it each time.
	 */
	public static AssocationItemActivity instance;
	private EditText userName;
	private EditText userPass;
	private Button login_Button;
	private Button cancel_Button;
	private Context context;
	private ProgressDialog dialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.assocation);
		instance = this;
		getViews();
		topBar.setRefButtonVisibility(View.INVISIBLE);
		topBar.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				AssocationItemActivity.this.finish();
			}
		});
		// Paired with the removal in onDestroy, so the service holds this activity only while it
		// is alive.
		MainService.addLorrorexUiInter(this);
		assocation_line1
				.setBackgroundDrawable(new BitmapDrawable(ImageUtils
						.getLine(this)));
		weibo_return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AssocationItemActivity.this.finish();
			}
		});
		weibo_name.setText(getString(R.string.sinaaccount));
		weibo_pass.setText(getString(R.string.sinapwd));
		weibo_title.setText(getString(R.string.sinaweibo));
		// Looked up here rather than in getViews; like every findViewById call, this must follow
		// setContentView or it returns null.
		userName = ((EditText)AssocationItemActivity.this.findViewById(R.id.sina_user));
		userPass = ((EditText)AssocationItemActivity.this.findViewById(R.id.sina_pass));
		login_Button = ((Button)AssocationItemActivity.this.findViewById(R.id.sina_login));
		cancel_Button = ((Button)AssocationItemActivity.this.findViewById(R.id.sina_cancel));
		login_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming is used only for this check; the untrimmed text is what gets sent, so "
				// bob " is sent with its spaces, while whitespace-only input sends nothing.
				if (userName.getText().toString().trim().length() != 0
						&& userPass.getText().toString().trim().length() != 0)
				{
					dialog = new ProgressDialog(
							AssocationItemActivity.this);
					dialog.setMessage(getResources().getString(R.string.logining));
					dialog.show();
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("username", userName.getText().toString());
					data.put("password", userPass.getText().toString());
					// Builds a task of kind 10 carrying the credential map, with this activity as
					// its context.
					Task task = new Task(10, data, AssocationItemActivity.this);
					MainService.sendTask(task);
				}
			}
		});
		cancel_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	private void getViews() {

		weibo_title = (TextView) findViewById(R.id.weibo_title);
		weibo_name = (TextView) findViewById(R.id.weibo_name);
		weibo_pass = (TextView) findViewById(R.id.weibo_pass);
		assocation_line1 = (ImageView) findViewById(R.id.assocation_line1);
		weibo_return_button = (ImageButton) findViewById(R.id.weibo_return_button);
		topBar = (TopBar) findViewById(R.id.sina_topbar);
	}

	/**
	 * Values 101 and 102, grouped under one name.
	 */
	public class Category {
		public static final int LOGIN = 101;
		public static final int SHARE = 102;
	}

	/**
	 * Both back paths land here: with the dialog showing, a first call only dismisses it and a
	 * second call closes the activity.
	 */
	public void finish() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else
			super.finish();
	}

	@Override
	protected void onDestroy() {
		MainService.romoveLorrorexUiInter(this);
		super.onDestroy();
	}

	public void init() {

	}

	public void refreshUI(Object... pra) {
		// Callers must pass an Integer first, or this cast or index throws.
		int ID = (Integer) pra[0];
		switch (ID) {
			default:
				break;
		}
	}

}
