/*
 * Lists the user's groups in a pull-to-refresh list. It sends task 512 with the stored login token
 * and rebuilds the adapter when refreshUI receives the result. A tap opens the chat screen in
 * group mode for that group's ID, and a pull sends the task again. refreshtype, 1 while loading
 * and 2 when done, is pushed to the Home refresh button on resume and around each load.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.jaldadex.android.daomain.Group;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组
 */
public class Message_GroupActivity extends Activity implements LorrorexUiInter {

	/**
	 * Set in onCreate and used as the Context for the token read, the adapters and the chat
	 * intent.
	 */
	public static Message_GroupActivity instance = null;

	private ProcessList private_mess_notice;
	/**
	 * Assigned only when a non-empty list arrives; null or empty results install a temporary empty
	 * adapter only while this is still null, so an earlier list stays visible.
	 */
	private GroupListAdapter adapter;
	private ProgressDialog progressDialog = null;
	private int refreshtype = 2;

	/**
	 * Asks the list to refresh, then records the given button state for onResume.
	 */
	public void setRefreshType(int type) {
		private_mess_notice.onRefresh();
		refreshtype = type;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(refreshtype);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessage);

		instance = this;

		getViews();
		// Registered before myGet so the task 512 result can reach refreshUI.
		MainService.addLorrorexUiInter(instance);
		myGet();
		private_mess_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Rows are offset by one against the list: tapped position 1 maps to adapter item
				// 0.
				bundle.putInt("id", adapter.getItem(position - 1).getID());

				intent.putExtra("cate", "Group");
				intent.putExtras(bundle);
				intent.setClass(Message_GroupActivity.instance,
						TalkActivity.class);
				startActivity(intent);
			}
		});
		private_mess_notice
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 活化首页按钮
						Home home = (Home) MainService
								.getActivityByName("Home");
						if (home != null) {
							refreshtype = 1;
							home.setRefButtonState(refreshtype);
						}
						myGet();
					}
				});

	}

	// 获取资源机控件
	private void getViews() {
		private_mess_notice = (ProcessList) findViewById(R.id.private_mess_notice);
	}

	List<Group> groups = null;

	/**
	 * Packs the stored token under "token" as the only parameter of task 512.
	 */
	private void myGet() {
		String token = LoginData.Lorrorex.readToken(instance);
		Log.d("debug", "mmmmmmm");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("token", token);
		Task task = new Task(512, param,
				Message_GroupActivity.this);
		MainService.sendTask(task);
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... pra) {
		// Cast directly, so pra[0] must be an Integer here.
		int ID = (Integer) pra[0];
		switch (ID) {
		case 512:
			private_mess_notice.onRefreshComplete();
			// A null result is handled like an empty list.
			if (pra[1] == null) {
				try {
					if (adapter == null) {
						private_mess_notice
								.setAdapter(new GroupListAdapter(
										instance, new ArrayList<Group>(),
										R.layout.group_item, null, null));
					}
				} catch (Exception e) {

				}
			} else {
				groups = (List<Group>) pra[1];
				if (groups.size() == 0) {
					try {
						if (adapter == null) {
							private_mess_notice
									.setAdapter(new GroupListAdapter(
											instance,
											new ArrayList<Group>(),
											R.layout.group_item, null, null));
						}
					} catch (Exception e) {

					}
				} else {
					adapter = new GroupListAdapter(instance, groups,
							R.layout.group_item, null, null);
					private_mess_notice.setAdapter(adapter);
				}
			}
			// Runs for every task 512 result, so the Home button returns to state 2 even when
			// nothing loaded.
			Home home = (Home) MainService.getActivityByName("Home");
			if (home != null) {
				refreshtype = 2;
				home.setRefButtonState(refreshtype);
			}
			;
			break;

		default:
			break;
		}

	}

	@Override
	public void finish() {

		// While the dialog is showing, a finish call only dismisses it and the activity stays
		// open; the next call unregisters the activity and closes it.
		if (progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		} else {
			MainService.romoveLorrorexUiInter(this);
			super.finish();
		}
	}

}
