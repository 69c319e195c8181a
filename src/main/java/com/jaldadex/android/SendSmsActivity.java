package com.jaldadex.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldadex.android.daomain.Contact;
import com.jaldadex.android.view.TopBar;
import com.lorrorex.android.R;

import java.util.ArrayList;

public class SendSmsActivity extends Activity {

	private EditText contentText;

	private EditText mobileText;

	private static final String SENT_SMS_ACTION = "LORROREX_SENT_SMS_ACTION";

	String[] mobiles = null;
	String[] cs = null;

	String[] sms_S = null;

	private ProgressDialog pd;

	TopBar topBar;

	private ArrayList<String> contact_nums;

	private int sendto = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms);
		mobileText = (EditText) findViewById(R.id.mobile);
		mobileText.setEnabled(false);
		contentText = (EditText) findViewById(R.id.content);
		topBar = (TopBar) findViewById(R.id.sms_topbar);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));

		topBar.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		Intent intent = this.getIntent();

		try {
			this.registerReceiver(this.sendMessage, new IntentFilter(
					SENT_SMS_ACTION));
		} catch (Exception e) {
		}
		topBar.setRefButtonText(getString(R.string.send));

		try {
			contact_nums = intent.getExtras().getStringArrayList("nums");

			String n = "";
			mobileText.setText("");
			for (String num : contact_nums) {
				n = n + num + ",";
			}
			mobileText.setText(n);
			String sms_body = intent.getStringExtra("sms_body");
			if (sms_body.contains("A[AA_A]A")) {

				String[] strs = sms_body.replace("\"", "").split("####", 2);
				if (strs.length == 2) {
					cs = strs[0].split("_");
					sms_S = new String[cs.length];
					for (int i = 0; i < cs.length; i++) {
						String body = strs[1];
						
						sms_S[i] = body.replace("A[AA_A]A", cs[i]);
						contentText.setText(sms_S[i]);
					}
				}

			} else {
				contentText.setText(sms_body);

				sms_S = new String[contact_nums.size()];

				for (int i = 0; i < sms_S.length; i++) {
					sms_S[i] = sms_body;
				}
			}

			topBar.setRefListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String mobile = mobileText.getText().toString();
					if (mobile.length() > 0) {
						mobiles = mobile.split("\\,");
						if (mobiles.length > 0) {
							sendSms(0);
						}
					}

				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private void disPro() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	private void showPro(String msg) {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		pd.setMessage(msg);
		if (!pd.isShowing()) {
			pd.show();
		}

	}

	void sendSms(int index) {
		sendto = index;
		if (index <= mobiles.length - 1) {
			showPro("正在发送到:" + mobiles[index]);
			SmsManager smsManager = SmsManager.getDefault();
			String n = mobiles[index];
			if (n.length() == 0 || ",".equals(n)) {

			} else {
				Contact c = ContactService.getContactByNameOrNumber(n);
				PendingIntent sentPI;
				Intent sentIntent = new Intent(SENT_SMS_ACTION);
				sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
				if (c != null) {
					ArrayList<String> texts = smsManager
							.divideMessage(sms_S[index]);
					for (String sms : texts) {

						smsManager.sendTextMessage(c.getPhoneNum(), null, sms,
								sentPI, null);

					}

				}
			}

		}

	}

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent arg1) {

			if (sendto == -1) {
				disPro();
			} else {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					disPro();
					Toast.makeText(context, "发送到：" + mobiles[sendto] + " 成功!",
							Toast.LENGTH_LONG).show();
					try {
						ContentValues values = new ContentValues();
						values.put("address", mobiles[sendto]);

						values.put("body", sms_S[sendto]);
						ContentResolver cv = getContentResolver();
						cv.insert(Uri.parse("content://sms/sent"), values);

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				default:
					Toast.makeText(context, "发送到：" + mobiles[sendto] + " 失败!",
							Toast.LENGTH_LONG).show();
					disPro();
					break;
				}

				if (sendto < mobiles.length - 1) {

					sendSms(sendto + 1);
				} else {
					finish();
					sendto = -1;
				}
			}

		}
	};

}
