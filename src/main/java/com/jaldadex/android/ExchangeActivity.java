/*
 * Points exchange screen for one prop. The prop id comes from the propid extra, and the minus and
 * plus buttons change a quantity that starts at 1. The exchange button shows a progress dialog and
 * runs the Task below, which calls PurchaseViaPoints off the main thread with the prop id, the
 * quantity and the saved token. It then shows the outcome, dismisses the dialog and closes the
 * activity.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

public class ExchangeActivity extends Activity {

	public static ExchangeActivity instance;
	private ImageButton button1;
	private ImageButton button2;
	private Button button3;
	private EditText editText1;
	int num = 1;
	Intent intent = null;
	/**
	 * Stays -1 when the launching intent has no propid extra, and that value is sent as is.
	 */
	int propId = -1;

	ProgressDialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exchange_props_activity);
		instance = this;
		intent = getIntent();
		propId = intent.getIntExtra("propid",-1);
		getViews();

		editText1.setText(""+num);
		button3.setText(getString(R.string.exchange));
		// -
		button1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				num--;
				editText1.setText(""+num);	
				Log.d("debug", "---->得分"+num);
			}
		});

		// +
		button2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				num++;
				editText1.setText(""+num);
				Log.d("debug", "---->得分"+num);
			}
		});

		// 兑换
		button3.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Log.d("debug", "---->兑换道具个数"+num);

				if(dialog == null){
					dialog = new ProgressDialog(ExchangeActivity.this);
				}
				dialog.setMessage(getString(R.string.loading));
				dialog.show();
				
				//提交服务器，同时提交产品号
				new Task().execute(propId,num);
			}
		});
	}
	private void getViews() {

		button1 = (ImageButton)findViewById(R.id.button1);
		button2 = (ImageButton)findViewById(R.id.button2);
		editText1 = (EditText)findViewById(R.id.editText1);
		button3 = (Button)findViewById(R.id.button4);
	}

	class Task extends AsyncTask<Object, Object, String>{

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "0" counts as failure; any other reply, null included, shows
			// the success toast.
			if("0".equals(result)){
				Toast.makeText(ExchangeActivity.this, getString(R.string.exchangelose), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ExchangeActivity.this, getString(R.string.exchangeok), Toast.LENGTH_SHORT).show();
			}
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}

			finish();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Parsing goes through string concatenation, so the Integer 3 becomes "3" and then 3
			// again.
			int propid = Integer.parseInt(""+params[0]);
			int count = Integer.parseInt(""+params[1]);
			
			Lorrorex_Http_service lorrorex = new Lorrorex_Http_service();
			String str = lorrorex.PurchaseViaPoints(propid, count, LoginData.Lorrorex.readToken(ExchangeActivity.this));
			return str;
		}

	}
}
