/*
 * Shows a pull-to-refresh, load-more list of groups and lets the user ask to join one. The first
 * page is requested through MainService by getAllGroup as a Task with ID 507, and the 507 branch
 * of refreshUI turns the reply into a new adapter and keeps its groups in groupList;
 * pull-to-refresh repeats that same request. Reaching the end of the list fetches 20 more rows
 * directly over doHttp, starting at the adapter's current count, and appends them. Tapping a row
 * opens a join dialog whose text goes to requestAddGroup, and the numeric reply is shown as a
 * toast. The activity registers with MainService in onCreate and removes itself in finish.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldadex.android.daomain.AllGroup;
import com.jaldadex.android.daomain.Group;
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

public class AllGroupActivity extends Activity implements LorrorexUiInter {
	private GroupListAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private ProcessList listView;
	private AllGroup list = null;
	private List<Group> groupList = null;
	/**
	 * Holds the most recently created activity; it serves as the Context for toasts and the
	 * progress dialog and is what getAllGroup reads the token with.
	 */
	public static AllGroupActivity instance;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allgroup_activity);
		// Must be set before getAllGroup runs, because that method reads the token through
		// instance.
		instance = this;
		MainService.addLorrorexUiInter(instance);
		getViews();
		getAllGroup();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(instance);
		}
		progressDialog.setMessage(getString(R.string.receivering));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View listView, int position, long arg3) {

				// position 0 is the pull-to-refresh header
				if (position != 0) {
					// groupList stays null until the first non-empty 507 reply, so taps before
					// then do nothing.
					List<Group> groups = groupList;
					if (groups != null) {
						String token = LoginData.Lorrorex.readToken(AllGroupActivity.this);
						// The header takes position 0, so position 3 maps to groupList index 2;
						// the same index picks the group ID and is passed on for the join check.
						showAddGroup(groups.get(position - 1).getID(), token, position - 1);
					}
				}
			}
		});
	}

	private void getViews() {
		listView = (ProcessList) findViewById(R.id.mygroup_listview);
		listView.showMore();
		listView.setOnMorelistener(new ProcessList.OnMoreListener() {
			@Override
			public void onMore() {
				if (adapter != null) {
					// The next page starts after the rows already shown: with 10 rows, start is 10
					// and the request asks for 20 from there.
					final int start = adapter.getCount();
					new doHttp().execute(new doHttpObj() {

						@Override
						public void onFinish(String res) {
							// Called before the parse so the footer stops loading even when the
							// reply can't be parsed and allGroup is null.
							listView.onMoreComplete();
							AllGroup allGroup = AllGroup.getInstances(res);
							if (allGroup != null) {
								adapter.addData(allGroup);
							}

						}

						@Override
						public String doService() {
							// Uses the same empty keyword and category 0 as getAllGroup, so
							// appended rows come from the same listing.
							return new Lorrorex_Http_service().allGroup("", 0, start, 20, LoginData.Lorrorex.readToken(AllGroupActivity.this));
						}
					});
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh sends the first-page request again; its reply replaces the adapter
				// rather than appending.
				getAllGroup();
			}
		});
	}

	public void init() {

	}

	public void refreshUI(Object... pra) {

		// pra[0] is the task ID and pra[1] the result object for that task.
		int ID = (Integer) pra[0];
		switch (ID) {
			case 507:
				list = (AllGroup) pra[1];
				// Both indicators are cleared before branching so they stop on every outcome,
				// including the error returns below.
				listView.onRefreshComplete();
				listView.disPro();
				if (pra[1] == null) {
					try {
						// An empty adapter is created only when none exists, so a list loaded
						// earlier stays on screen after a failed refresh.
						if (adapter == null) {
							adapter = new GroupListAdapter(this, new ArrayList<Group>(), R.layout.group_item, null, null
							);
							listView.setAdapter(adapter);
						}
						Toast.makeText(instance, getString(R.string.receivererror), Toast.LENGTH_SHORT).show();
					} catch (Exception exception) {

					}
					return;
				} else if (((AllGroup) pra[1]).getGroups().size() == 0) {
					if (adapter == null) {
						adapter = new GroupListAdapter(this, new ArrayList<Group>(), R.layout.group_item, null, null
						);
						listView.setAdapter(adapter);
					}
					Toast.makeText(instance, getString(R.string.nodongtai), Toast.LENGTH_SHORT).show();
					return;
				}
				// A non-empty result builds a new adapter, so any rows appended by load-more are
				// replaced by this first page.
				groupList = list.getGroups();
				adapter = new GroupListAdapter(instance, groupList, R.layout.group_item, null, null);
				listView.setAdapter(adapter);
				break;
			case 514:
				// Unlike 507, this branch receives a ready List<Group>; on null it re-attaches the
				// current adapter and shows an error toast.
				List<Group> list2 = (List<Group>) pra[1];
				if (pra[1] == null) {
					try {
						listView.setAdapter(adapter);
						Toast.makeText(instance, getString(R.string.receivererror), Toast.LENGTH_SHORT).show();
					} catch (Exception exception) {

					}
					return;
				}
				groupList = list2;
				adapter = new GroupListAdapter(instance, list2, R.layout.group_item, null, null);
				listView.setAdapter(adapter);
				break;
			default:
				break;
		}
	}

	private void showAddGroup(final int groupid, final String token, int position) {
		// The dialog opens only when getCanJoin() returns 1; for any other value the tap does
		// nothing.
		boolean admin = groupList.get(position).getCanJoin() == 1;
		if (admin) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.addgroup));
			View layout = LayoutInflater.from(this).inflate(R.layout.requestfriend_dia, null);
			builder.setView(layout);
			// Declared final so the button listener can read the text typed at the moment of the
			// click.
			final EditText et = (EditText) layout.findViewById(R.id.requestfriend_edit);
			builder.setPositiveButton(getString(R.string.partinggroup), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String message = et.getText().toString();
					requestAddGroup(groupid, message, token);
				}
			}).create();
			builder.show();
		}
	}

	private void requestAddGroup(final int groupid, final String message, final String token) {
		new doHttp().execute(new doHttpObj() {
			@Override
			public String doService() {
				return new Lorrorex_Http_service().addGroup(groupid, message, token);
			}

			@Override
			public void onFinish(String res) {
				// The reply must be a plain integer; a non-numeric reply makes parseInt throw
				// NumberFormatException.
				addGroupResult(Integer.parseInt(res));
			}
		});

	}

	private void addGroupResult(int result) {
		// Codes 0 to 6 index straight into the addresultresult array, so it needs at least seven
		// entries; for example result 3 shows res[3], while 7 or -1 shows operatorerror.
		String[] res = getResources().getStringArray(R.array.addresultresult);
		switch (result) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				Toast.makeText(this, res[result], Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(this, getString(R.string.operatorerror), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void finish() {
		// Removes the activity from MainService before finishing, mirroring the add in onCreate.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}

	private void getAllGroup() {
		String token = LoginData.Lorrorex.readToken(instance);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("keyword", "");
		param.put("category", 0);
		param.put("startIndex", 0);
		// The first page is 10 groups from index 0, while load-more pages ask for 20.
		param.put("count", 10);
		param.put("token", token);
		Task task = new Task(507, param, this);
		MainService.sendTask(task);
	}

}
