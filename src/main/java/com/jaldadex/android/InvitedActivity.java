/*
 * Lets the user pick friends from the local friend store: with type 0 a single tap returns one
 * friend to the caller, and any other type selects rows by checkbox. The list first loads through
 * a background task, reloads when pulled through task 302 (answered in refreshUI), and is rebuilt
 * from a nickname query whenever either search field changes. Checked rows are kept by list
 * position in invAdapter.isSelected. On confirm they are either handed back with result code 111
 * when no "id" extra was given, or sent with a typed message through an HTTP invite whose numeric
 * reply picks the toast. An optional "has" extra caps how many may be chosen.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Friend;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.SearchBox;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.FriendService;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitedActivity extends Activity implements LorrorexUiInter {
	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static InvitedActivity instance;
	private invAdapter adapter;
	private ProcessList invited_list = null;
	/**
	 * Shared by the adapter, the click handlers and the search listeners; it is replaced wholesale
	 * on load, search and refresh, and the keys of isSelected are indexes into it.
	 */
	List<Friend> friends = null;
	/**
	 * 0 means single-pick mode; any other value, including the -1 default, means checkbox
	 * multi-select.
	 */
	int type = -1;
	private ImageButton invited_return_button;
	private Button invited_upward_button;
	/**
	 * Comma-joined friend ids built by inviteFriend and read again in doService when the invite is
	 * sent.
	 */
	private String friend_ids = "";
	/**
	 * -1 means there is no target, so the selection is returned to the caller instead of being
	 * sent as an invite.
	 */
	private int id = -1;
	public static final int ONE = 0;
	public static final int MORE = 1;
	ArrayList<String> seleteName = null;
	private EditText searchEdit;
	Button selete_all;
	SearchBox searchBox;
	/**
	 * -1 means there is no limit on the number of friends selected.
	 */
	private int has = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invited_activity);
		instance = this;
		Intent intent = getIntent();
		id = intent.getIntExtra("id", -1);
		getViews();
		type = this.getIntent().getIntExtra("type", -1);

		try {
			has = intent.getIntExtra("has", -1);
		} catch (Exception e) {
		}

		invited_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// refreshUI's case 302 takes the reloaded list from pra[1].
				Task task = new Task(302, null,
						InvitedActivity.this);
				MainService.sendTask(task);
			}
		});
		searchEdit.requestFocus();
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String nickname = searchBox.getEditBox().getText().toString()
						.trim();
				FriendService fs = new FriendService(InvitedActivity.this);
				// Each text change builds a new adapter, whose constructor sets every row back to
				// unchecked, so earlier selections are lost; both branches below do the same.
				friends = fs.getFriendsByNick(nickname);
				if (adapter != null) {
					invited_list.setAdapter(adapter = new invAdapter());
				} else {
					invited_list.setAdapter(adapter = new invAdapter());
				}
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Same rebuild as the search box listener, here driven by the plain edit field.
				String nickname = searchEdit.getText().toString().trim();
				FriendService fs = new FriendService(InvitedActivity.this);
				friends = fs.getFriendsByNick(nickname);
				if (adapter != null) {
					invited_list.setAdapter(adapter = new invAdapter());
				} else {
					invited_list.setAdapter(adapter = new invAdapter());
				}

			}
		});
		invited_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is shifted down by one before it indexes friends and isSelected;
				// for example, tapping position 3 toggles key 2, which is friends.get(2).
				if (type != 0) {
					invAdapter.ViewHolder vHollder = (invAdapter.ViewHolder) view.getTag();
					vHollder.checkBox.toggle();
					// The holder comes from the row's tag set in getView, and the map records the
					// checkbox state as it is after the toggle.
					adapter.isSelected.put(position - 1,
							vHollder.checkBox.isChecked());
					// The select-all button appears after a tap, and re-attaching the select
					// listener on each tap undoes an earlier switch to the deselect listener.
					selete_all.setVisibility(View.VISIBLE);
					selete_all.setOnClickListener(SeleteAllListener);
				} else {
					selete_all.setVisibility(View.GONE);
					Intent data = new Intent();
					// Single-pick mode returns the tapped friend's id and nickname with RESULT_OK
					// and closes.
					data.putExtra("id", friends.get(position - 1).getId());
					data.putExtra("name", friends.get(position - 1)
							.getNickName());
					InvitedActivity.this.setResult(RESULT_OK, data);
					InvitedActivity.this.finish();
				}
			}
		});
		invited_return_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				InvitedActivity.this.setResult(RESULT_OK);
				InvitedActivity.this.finish();
			}
		});
		invited_upward_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ArrayList<Integer> integers = new ArrayList<Integer>();
				if (adapter != null) {
					if (seleteName == null)
						seleteName = new ArrayList<String>();
					else
						seleteName.clear();
					// Collects the ids and names of checked rows in HashMap iteration order, which
					// need not match list order.
					for (Map.Entry<Integer, Boolean> e : adapter.isSelected
							.entrySet()) {
						if (e.getValue()) {
							integers.add(friends.get(e.getKey()).getId());
							seleteName
									.add(friends.get(e.getKey()).getNickName());
						}
					}

					// For example, with has = 2 and three rows checked, only the toast is shown
					// and nothing is sent.
					if (has != -1 && integers.size() > has) {
						Toast.makeText(InvitedActivity.this,
								R.string.choose_more, Toast.LENGTH_LONG).show();
						return;
					}
					invitedFriend(integers);
				}
			}
		});
		new taskw().execute("(-_-)");
	}

	private void invitedFriend(List<Integer> integers) {
		inviteFriend(integers);
	}

	View.OnClickListener SeleteAllListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks every current friend, then turns the button into a cancel button wired to the
			// deselect listener.
			for (int i = 0; i < friends.size(); i++) {
				adapter.isSelected.put(i, true);
			}
			adapter.notifyDataSetChanged();
			selete_all.setText(R.string.home_alert_button_quxiao);
			selete_all.setOnClickListener(unSeleteAllListener);
		}
	};
	View.OnClickListener unSeleteAllListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Clears every check and hides the button again; the next row tap brings it back.
			for (int i = 0; i < friends.size(); i++) {
				adapter.isSelected.put(i, false);
			}
			adapter.notifyDataSetChanged();
			selete_all.setText(R.string.select_all);
			selete_all.setVisibility(View.GONE);
		}
	};

	private void inviteFriend(final List<Integer> integers) {
		String str = "";
		// Joins the ids with commas and drops the trailing one, so [4, 9] becomes "4,9"; an empty
		// list leaves "" and ends at the "no choice!" toast.
		if (integers.size() > 0) {
			for (Integer integer : integers) {
				str = str + integer + ",";
			}
			str = str.substring(0, str.length() - 1);
		}
		friend_ids = str;
		if (!friend_ids.toString().trim().equals("")) {
			// With no target id, the ids are parsed back out of friend_ids and returned with code
			// 111, along with the selected names when there are any.
			if (id == -1) {
				List<Integer> data = new ArrayList<Integer>();

				String ids[] = friend_ids.split(",");
				for (String tmp : ids) {
					data.add(Integer.parseInt(tmp));
				}
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("type", type);
				intent.putIntegerArrayListExtra("data", (ArrayList) data);
				try {
					if (seleteName != null)
						intent.putStringArrayListExtra("name", seleteName);
				} catch (Exception e) {
				}
				setResult(111, intent);
				finish();
				return;
			}
			// With a target id, a dialog asks for a message; confirming sends the invite and
			// cancelling closes the activity.
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder.setTitle(getString(R.string.addfriend));
			final LayoutInflater factory = LayoutInflater.from(this);
			final View layout = factory.inflate(R.layout.requestfriend_dia,
					null);
			alertbBuilder.setView(layout);
			alertbBuilder.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							EditText edit = (EditText) layout
									.findViewById(R.id.requestfriend_edit);
							final String value = edit.getText().toString();
							new doHttp()
									.execute(new doHttpObj[] { new doHttpObj() {

										@Override
										public void onFinish(String res) {
											// Only read inside onFinish, where the server's reply
											// has been passed in as a string.
											String[] values = getResources()
													.getStringArray(
															R.array.invitegroup);
											// For one invitee the reply indexes the invitegroup
											// array: a value from 0 to 7 shows that entry, so "3"
											// shows values[3], and an unparsable or out-of-range
											// reply shows entry 0.
											if (integers != null
													&& integers.size() == 1) {
												int result = 0;
												try {
													result = Integer
															.parseInt(res);
												} catch (Exception e) {
													e.printStackTrace();
													result = 0;
												}
												if (result >= 0 && result <= 7)
													Toast.makeText(
															InvitedActivity.this,
															values[result],
															Toast.LENGTH_SHORT)
															.show();
												else
													Toast.makeText(
															InvitedActivity.this,
															values[0],
															Toast.LENGTH_SHORT)
															.show();
											} else if (integers != null
													&& integers.size() > 1) {
												// For several invitees any positive reply shows
												// inviteok; zero, a negative or an unparsable reply
												// shows invitelose.
												int count = 0;
												try {
													count = Integer.parseInt(res);
												} catch (Exception e) {
													e.printStackTrace();
													count = 0;
												}
												if (count > 0)
													Toast.makeText(
															InvitedActivity.this,
															getString(R.string.inviteok),
															Toast.LENGTH_SHORT)
															.show();
												else
													Toast.makeText(
															InvitedActivity.this,
															getString(R.string.invitelose),
															Toast.LENGTH_SHORT)
															.show();
											} else {
												Toast.makeText(
														InvitedActivity.this,
														getString(R.string.invitelose),
														Toast.LENGTH_SHORT)
														.show();
											}
											// Whatever the outcome, the id string is cleared and
											// the activity closes.
											friend_ids = "";
											InvitedActivity.this.finish();
										}

										@Override
										public String doService() {
											// Sends the target id, the dialog message and the
											// comma-joined ids together with the stored login
											// token; the integer result is turned into a string
											// for onFinish.
											String token = LoginData.Lorrorex
													.readToken(InvitedActivity.this);
											int result = new Lorrorex_Http_service()
													.inviteFriends(
															String.valueOf(id),
															value, friend_ids,
															token);
											String str = String.valueOf(result);
											return str;
										}
									} });

						}
					});
			alertbBuilder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							InvitedActivity.this.finish();
						}
					});
			alertbBuilder.create().show();

		} else {
			Toast.makeText(this, "no choice!", Toast.LENGTH_SHORT).show();
		}

	}

	private void getViews() {
		invited_return_button = (ImageButton) findViewById(R.id.invited_return_button);
		invited_upward_button = (Button) findViewById(R.id.invited_upward_button);
		invited_list = (ProcessList) findViewById(R.id.invited_list);
		searchEdit = (EditText) findViewById(R.id.ia_search_edit);
		selete_all = (Button) findViewById(R.id.selete_all);
		searchBox = (SearchBox) findViewById(R.id.invited_searchbox);
	}

	@Override
	public void onBackPressed() {
		// Backing out reports the same code as the return button.
		setResult(RESULT_OK);

		super.onBackPressed();
	}

	public void init() {

	}

	public void refreshUI(Object... pra) {
		// The first argument is turned into a string before parsing, so it may be an Integer or a
		// String.
		int ID = Integer.parseInt("" + pra[0]);
		switch (ID) {
		case 302: {
			invited_list.onRefreshComplete();
			invited_list.disPro();
			friends = (List<Friend>) pra[1];
			if (adapter != null) {
				// Keeps the existing adapter and resets the map to one unchecked entry per friend
				// in the new list.
				adapter.getSelected().clear();
				for (int i = 0; i < friends.size(); i++) {
					adapter.getSelected().put(i, false);
				}
				adapter.notifyDataSetChanged();
			} else {
				adapter = new invAdapter();
				invited_list.setAdapter(adapter);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Initial load: reads every friend from the local store off the UI thread, then installs a new
	 * adapter on the UI thread.
	 */
	class taskw extends AsyncTask<Object, Object, List<Friend>> {
		@Override
		protected void onPostExecute(List<Friend> result) {
			super.onPostExecute(result);
			invited_list.onRefreshComplete();
			invited_list.disPro();
			friends = result;
			adapter = new invAdapter();
			invited_list.setAdapter(adapter);
		}

		@Override
		protected List<Friend> doInBackground(Object... params) {
			FriendService fs = new FriendService(InvitedActivity.this);
			return fs.getAll();
		}
	}

	class invAdapter extends BaseAdapter {
		/**
		 * Keys are positions in friends and values are checked states; the map starts over
		 * whenever a new adapter is built.
		 */
		public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

		public Map<Integer, Boolean> getSelected() {
			return isSelected;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		public invAdapter() {
			super();
			// Reads friends directly, so friends must already be assigned before an adapter is
			// created.
			for (int i = 0; i < friends.size(); i++) {
				isSelected.put(i, false);
			}
		}

		public int getCount() {

			return friends != null ? friends.size() : 0;
		}

		/**
		 * Rows are reached only through friends, so getItem returns null and every row id is 0.
		 */
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled through a ViewHolder kept in the view's tag, the same tag that
			// onItemClick reads.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(InvitedActivity.this)
						.inflate(R.layout.invited_item, null);
				holder.userName = (FaceTextView) convertView
						.findViewById(R.id.invited_name);
				holder.iconView = (UserIconView) convertView
						.findViewById(R.id.invited_image);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.invited_check);
				holder.location = (TextView) convertView
						.findViewById(R.id.msg_findfriend_location);
				holder.time = (TextView) convertView
						.findViewById(R.id.msg_friend_time);
				holder.send_message_button = (Button) convertView
						.findViewById(R.id.send_message_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.send_message_button.setVisibility(View.GONE);
			// Each bind sets the check from the map so a recycled row does not keep the previous
			// row's state.
			holder.checkBox.setChecked(isSelected.get(position));
			String iconpath = Utils.getUser_icon_path(""
					+ friends.get(position).getId());
			// Loads the friend's icon asynchronously from a permanently cached file, showing
			// user_ico until it arrives.
			AsyncImageLoader.getInstances().loadDrawable(
					new Cache.CacheFile(iconpath, Cache.SaveTime.Permanent),
					holder.iconView, parent, R.drawable.user_ico);
			// In single-pick mode the checkbox set visible above is hidden again.
			if (type == 0) {
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.location.setText(friends.get(position).getLocation());
			// The friend's time is treated as epoch milliseconds, and java.sql.Date prints it as
			// yyyy-mm-dd.
			Date dat = new Date(friends.get(position).getTime());
			holder.time.setText(dat.toString());
			String name = friends.get(position).getNickName();
			holder.userName.setContent(Utils.changeName(name, null,
					holder.userName, InvitedActivity.this));
			return convertView;
		}

		public final class ViewHolder {
			public FaceTextView userName;
			public UserIconView iconView;
			public CheckBox checkBox;
			public Button send_message_button;
			public TextView time;
			public TextView location;
		}
	}
}
