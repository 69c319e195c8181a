package com.jaldadex.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Contact;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists contacts that have a phone number, each with a checkbox. refreshUI with ID 13 fetches SMS
 * text for the intent's "id" and opens SendSmsActivity.
 */
public class Contactlist extends Activity implements LorrorexUiInter {

	private ProcessList listView;
	ContactAdapter adapter = null;
	private ArrayList<String> params_contacts;
	/**
	 * Stays -1 when there is no intent.
	 */
	int id = -1;

	class ContactAdapter extends BaseAdapter {
		/**
		 * Keyed by adapter index, 0 to size-1, and all start unchecked.
		 */
		public Map<Integer, Boolean> isSelected;
		Context context;
		List<HashMap<String, Object>> data;

		public ContactAdapter(List<HashMap<String, Object>> data, Context context) {
			super();
			this.data = data;
			this.context = context;
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < data.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			// Null data shows no rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read straight from data, never through getItem.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(Contactlist.this).inflate(
						R.layout.contactitem, null);
				vHolder = new ViewHolder();
				vHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.contact_check);
				vHolder.name = (TextView) convertView
						.findViewById(R.id.contact_name);
				vHolder.num = (TextView) convertView
						.findViewById(R.id.contact_num);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> contact = data.get(position);
			if (contact != null) {
				Object value = contact.get("name");
				if (value != null) {
					vHolder.name.setText(value.toString().trim());
				}
				value = contact.get("num");
				if (value != null) {
					vHolder.num.setText(value.toString().trim());
				}
			}
			// Recycled rows keep their old checkbox, so the state is always reset from isSelected.
			vHolder.checkBox.setChecked(isSelected.get(position));
			return convertView;
		}

		class ViewHolder {
			public TextView name, num;
			public CheckBox checkBox;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist);
		MainService.addLorrorexUiInter(Contactlist.this);
		adapter = null;
		listView = (ProcessList) findViewById(R.id.contactlist);
		params_contacts = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing "id" extra reads as 0 here.
			id = intent.getExtras().getInt("id");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					ContactAdapter.ViewHolder vHollder = (ContactAdapter.ViewHolder) arg1.getTag();
					vHollder.checkBox.toggle();
					// Position minus one gives the adapter index used as the isSelected key.
					adapter.isSelected.put(arg2 - 1, vHollder.checkBox.isChecked());
					for (Map.Entry<Integer, Boolean> entry : adapter.isSelected.entrySet()) {
					}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listView.showPro();
				// Reloads contacts off the UI thread. The handler then installs the new adapter.
				new Thread(runnable).start();
			}
		});
		new Thread(runnable).start();
	}
	public ArrayList<String> getContacts() {
		return params_contacts;
	}
	/**
	 * Returns the checked indexes in HashMap order, not list order. Returns null before the first
	 * load completes.
	 */
	public List<Integer> getCheckLink() {
		if (adapter != null) {
			List<Integer> list = new ArrayList<Integer>();
			for (Map.Entry<Integer, Boolean> e : adapter.isSelected.entrySet()) {
				if (e.getValue())
					list.add(e.getKey());
			}
			return list;
		}
		return null;
	}
	final int DIALOG_PRO = 1;

	/**
	 * Created during activity construction on the main thread, so setAdapter runs on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		};
	};
	Runnable runnable = new Runnable() {
		public void run() {
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			List<Contact> contacts = ContactService.getAllContact(Contactlist.this);
			for (Contact contact : contacts) {
				String num = contact.getPhoneNum();
				// Contacts without a phone number are left out of the list.
				if (num != null && num.length() > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", contact.getName());
					map.put("num", num);
					params_contacts.add(contact.getName());
					data.add(map);
				}
			}
			// Built on the worker thread and only attached to the list through the handler.
			adapter = new ContactAdapter(data, Contactlist.this);
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	public void init() {
	}

	@Override
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		// pra[1] must be an ArrayList of phone numbers.
		ArrayList<String> nums = (ArrayList<String>) pra[1];
		switch (ID) {
		case 13:
			getSmsMessage(nums);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finish() {
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PRO:
			dialog = new ProgressDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DIALOG_PRO:
			((ProgressDialog) dialog).show();
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@SuppressWarnings("deprecation")
	private void getSmsMessage(final ArrayList<String> nums) {
		showDialog(DIALOG_PRO);
		new doHttp().execute(new doHttpObj() {
			@Override
			public String doService() {
				// The id is re-read from the intent with a default of -1.
				id = getIntent().getIntExtra("id", -1);
				final String tokem = LoginData.Lorrorex.readToken(Contactlist.this);
				String temp = new Lorrorex_Http_service().getSmsMessage(String.valueOf(id), tokem);
				return temp;
			}

			@Override
			public void onFinish(String res) {
				dismissDialog(DIALOG_PRO);
				// A response of "-1" marks failure and only shows a toast.
				if (!res.toString().trim().equals("-1")) {
					String mobile = "";
					for (int i = 0; i < nums.size(); i++) {
						if (i != nums.size() - 1) {
							mobile += nums.get(i) + ";";
						} else {
							mobile += nums.get(i);
						}
					}
					Intent intent = new Intent(Contactlist.this, SendSmsActivity.class);
					// The fetched text becomes the SMS body, and the selected numbers are passed
					// as a list.
					intent.putExtra("sms_body", res);
					intent.putStringArrayListExtra("nums", nums);
					startActivity(intent);
				} else {
					Toast.makeText(getBaseContext(), getString(R.string.operatorerror), 0).show();
				}
			}
		});
	};

}
