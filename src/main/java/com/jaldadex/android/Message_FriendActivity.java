/*
 * Shows the user's friends in a pull-to-refresh list, first from the local friend store and then
 * from the result of task 302, which arrives through refreshUI. The "cate" extra picks the mode.
 * In LIST mode a tap opens a chat with that friend. In FORWARD mode a tap sends the item named by
 * the "id" extra to that friend in the background, then closes the screen. Typing in the search
 * box re-filters the local store by nickname and highlights matches in red. The refreshtype value
 * is pushed to the Home refresh button on resume and around each refresh.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Friend;
import com.jaldadex.android.net.Lorrorex_Http_service;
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

import java.io.Serializable;
import java.util.List;

public class Message_FriendActivity extends Activity implements LorrorexUiInter {
	/**
	 * Set in onCreate; used as the Context for the chat intent.
	 */
	public static Message_FriendActivity instance = null;
	/**
	 * Shared by the adapter and every reload path; each time it is replaced, a new adapter is set
	 * so the rows follow it.
	 */
	List<Friend> friends;
	private ProcessList processList;
	private ProgressDialog pd;
	/**
	 * Serializable so the mode can travel in a Bundle under the "cate" key.
	 */
	public static enum CATE implements Serializable {
		FORWARD, LIST
	};

	/**
	 * Stays LIST when the intent has no extras, because the resulting exception is swallowed in
	 * onCreate.
	 */
	private CATE cate = CATE.LIST;
	/**
	 * Remains -1 unless FORWARD mode reads the "id" extra.
	 */
	private int foreardId = -1;

	private SearchBox searchBox;
	private EditText search_et;

	/**
	 * 1 is set when a network refresh starts and 2 when task 302 completes; starts at 2.
	 */
	private int refreshtype = 2;

	/**
	 * Asks the list to refresh, then records the given button state, which onResume later hands to
	 * Home.
	 */
	public void setRefreshType(int type) {
		processList.onRefresh();
		refreshtype = type;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Home is found by name and may be absent, so every use is guarded.
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(refreshtype);
		}
	}

	/**
	 * False until the search text first changes; after that, nicknames without brackets go through
	 * setHighText.
	 */
	private boolean ishight = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_friend_activity);

		instance = this;
		// Reset on each creation so names render plainly until the user types.
		ishight = false;
		// Missing extras throw here and are ignored, leaving cate as LIST and foreardId as -1.
		try {
			final Bundle bundle = this.getIntent().getExtras();
			cate = (CATE) bundle.getSerializable("cate");
			if (cate == CATE.FORWARD)
				foreardId = bundle.getInt("id");
		} catch (Exception e) {

		}
		getViews();
		processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (cate) {
				case LIST:
					final Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Rows are offset by one against the list, so tapped position 1 maps to
					// friends[0].
					bundle.putInt("id", friends.get(position - 1).getId()
							);
					bundle.putString("targetName", friends.get(position - 1).getNickName()
							);
					intent.putExtra("cate", "Chat");
					intent.putExtras(bundle);
					intent.setClass(instance, TalkActivity.class);
					startActivity(intent);
					break;
				// Shows both progress indicators; ForwardAsyn dismisses the dialog and finishes
				// the activity when the server answers.
				case FORWARD:
					int to = friends.get(position - 1).getId();
					processList.showPro();
					pd.show();
					new ForwardAsyn().execute(foreardId, to);
					break;
				}
			}
		});

		// Registers for refreshUI callbacks; finish removes the registration.
		MainService.addLorrorexUiInter(this);

		processList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// With a search term present, a pull only re-filters locally and ends the
						// refresh at once, without a network request.
						if (!searchBox.getEditBox().getText().toString().trim()
								.equals("")) {
							resetAdapter(searchBox.getEditBox().getText()
									.toString().trim());
							processList.onRefreshComplete();
							processList.disPro();
						} else {
							// 活化首页按钮
							Home home = (Home) MainService
									.getActivityByName("Home");
							if (home != null) {
								refreshtype = 1;
								home.setRefButtonState(refreshtype);
							}

							// Task 302 carries no parameters; its friend list comes back as pra[1]
							// in refreshUI.
							Task task = new Task(
									302,
									null, Message_FriendActivity.this);
							MainService.sendTask(task);
						}
					}
				});
		// 初始化时用本地缓存
		FriendService friendService = new FriendService(this);
		// The cached list fills the screen before any network result.
		friends = friendService.getAll();
		processList.setAdapter(new ada(this));
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistered after finishing so no later refreshUI call reaches this activity.
		MainService.romoveLorrorexUiInter(this);
	}

	// 获取资源机控件
	private void getViews() {
		processList = (ProcessList) findViewById(R.id.msg_friend_list);
		pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));

		// search_et supplies the term that setHighText marks, while filtering uses the text passed
		// by the searchBox watcher.
		search_et = (EditText) findViewById(R.id.mf_search_edit);
		search_et.setFocusable(true);
		searchBox = (SearchBox) findViewById(R.id.message_friend_searchbox);
		searchBox.addTextChangedListener(watcher);
	}

	/**
	 * The row count follows friends, with null treated as empty; getItem and getItemId return
	 * placeholders, so click handlers index friends directly.
	 */
	class ada extends BaseAdapter {
		Context context;

		public ada(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return friends != null ? friends.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final ViewCache viewCache;
			// View-holder reuse: an inflated row keeps its ViewCache in the tag, and recycled rows
			// skip the lookups.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.msg_findfriend_item,
						null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			// 创建视图
			// 头像
			// 先设置默认的头像
			viewCache.getUserIconView().setImageResource(R.drawable.user_ico);
			// The default icon is set first so a recycled row does not keep the previous friend's
			// picture while the async load runs. The icon path is built from the friend id and
			// cached permanently.
			int id = friends.get(position).getId();
			String userPath = Utils.getUser_icon_path(id + "");
			AsyncImageLoader.getInstances().loadDrawable(
					new Cache.CacheFile(userPath, Cache.SaveTime.Permanent),
					viewCache.getUserIconView(), parent, R.drawable.user_ico);
			
			// position is captured final, so the click opens the profile of the friend this row
			// was bound to.
			viewCache.getUserIconView()
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(Message_FriendActivity.this,
									PersonalSpaceActivity.class);
							int id = friends.get(position).getId();
							intent.putExtra("id", id);
							startActivity(intent);
						}
					});

			Friend friend = friends.get(position);
			viewCache.getTextTime().setText(
					Utils.time2agoStr(friend.getTime()));// 时间加以格式化

			// A location of "0" or "null" is hidden; for example "null" displays as just "@".
			String address = "";
			// 如果返回后端的是null 或者 "0" ，则不显示
			if (!friend.getLocation().toString().trim().equals("0")
					&& !friend.getLocation().toString().trim().equals("null")) {
				address = friend.getLocation().toString().trim();
			}
			viewCache.getLocation().setText("@" + address);
			// A null nickname or the text "null" leaves the name empty.
			if (friend.getNickName() != null
					&& !(friend.getNickName().toString().trim().equals("null"))) {
				// Before any search input, every name is rendered through Utils.changeName in
				// black.
				if (!ishight) {

					viewCache
							.getTextView()
							.setContent(
									Utils.changeName(friend.getNickName(),
											"#000000", this,
											Message_FriendActivity.this));
				} else {

					// Names containing "[" or "]" skip highlighting and use the same rendering as
					// unsearched names.
					if (friend.getNickName().contains("[")
							|| friend.getNickName().contains("]")) {
						viewCache
								.getTextView()
								.setContent(
										Utils.changeName(friend.getNickName(),
												"#000000", this,
												Message_FriendActivity.this));
					} else {
						viewCache.getTextView().setContent(
								setHighText(friend.getNickName()));
					}

				}
			} else {
				viewCache.getTextView().setContent("");
			}

			return convertView;
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Reloads from the local store but replaces the adapter only for a non-empty list, so an empty
	 * result keeps the rows already shown.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 从本地数据库重新加载好友列表
			FriendService friendService = new FriendService(instance);
			friends = friendService.getAll();
			if (friends.size() > 0) {
				processList.setAdapter(new ada(
						Message_FriendActivity.this));
			}
		}
	};

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... pra) {
		// The id is parsed from its string form, so either an Integer or a numeric string works;
		// ids other than 302 are ignored.
		int ID = Integer.parseInt("" + pra[0]);

		switch (ID) {
		case 302:
			processList.onRefreshComplete();
			processList.disPro();
			// Unchecked cast: pra[1] is taken as the friend list produced by task 302.
			friends = (List<Friend>) pra[1];
			processList.setAdapter(new ada(this));
			// 唤醒首页按钮
			Home home = (Home) MainService.getActivityByName("Home");
			if (home != null) {
				refreshtype = 2;
				home.setRefButtonState(refreshtype);
			}
			;

			break;

		}

	}

	/**
	 * A null or blank term restores the full list; otherwise the store is queried by nickname. The
	 * watcher passes untrimmed text, while the refresh listener passes trimmed text.
	 */
	private void resetAdapter(String nickName) {
		FriendService friendservice = new FriendService(this);
		if (nickName == null
				|| nickName.toString().trim().equals(
						""))

			friends = (List<Friend>) friendservice.getAll();
		else {
			friends = (List<Friend>) friendservice
					.getFriendsByNick(nickName);
		}

		processList.setAdapter(new ada(this));

	}

	/**
	 * Every edit turns highlighting on and re-queries the store; the other two callbacks do
	 * nothing.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			ishight = true;
			resetAdapter(s.toString());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Wraps the first occurrence of the search text in a red font tag. For example, "annabel" with
	 * the term "nab" gives start 2 and the result "an<font color = red>nab</font>el". When there
	 * is no match, or an exception occurs, the name is returned unchanged.
	 */
	private String setHighText(String ss) {
		String htmlstr = null;
		try {

			int start = ss.indexOf(search_et.getText().toString());
			if (start > -1) {
				String highstr = ss.substring(start, search_et.getText()
						.length()
						+ start);
				htmlstr = ss.substring(0, start) + "<font color = red>"
						+ highstr + "</font>"
						+ ss.substring(search_et.getText().length() + start, ss.length());
			} else {
				htmlstr = ss;
			}

		} catch (Exception e) {
			return ss;
		}

		return htmlstr;
	}

	/**
	 * Looks up each child view on first use and keeps it for the row's lifetime.
	 */
	class ViewCache {

		private View parent = null;
		private UserIconView userIconView;
		private FaceTextView textView;
		private TextView textTime;
		private TextView location;

		public ViewCache(View parent) {
			this.parent = parent;
		}

		public UserIconView getUserIconView() {
			if (userIconView == null) {
				userIconView = (UserIconView) parent.findViewById(R.id.mf_image);
			}
			return userIconView;
		}

		public FaceTextView getTextView() {
			if (textView == null) {
				textView = (FaceTextView) parent
						.findViewById(R.id.msg_fd_name);
			}
			return textView;
		}

		public TextView getTextTime() {
			if (textTime == null) {
				textTime = (TextView) parent.findViewById(R.id.msg_friend_time);
			}
			return textTime;
		}

		public TextView getLocation() {
			if (location == null) {
				location = (TextView) parent
						.findViewById(R.id.msg_findfriend_location);
			}
			return location;
		}

	}

	/* ************************************以下代码为转发************************************** */
	// 转发的异步类
	class ForwardAsyn extends AsyncTask<Integer, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list's own progress indicator, leaving the dialog shown in onItemClick as
			// the only indicator.
			processList.disPro();
		}

		@Override
		protected Object doInBackground(Integer... params) {
			// params[0] is the forwarded item id and params[1] the recipient friend id. The
			// request carries the stored login token.
			int from = params[0],
			to = params[1];
			Lorrorex_Http_service server = new Lorrorex_Http_service();
			String code = server.Forward(from, to,
					LoginData.Lorrorex.readToken(Message_FriendActivity.this));
			return code;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Success only when the code parses to a positive number: "1" shows forwardok, while
			// "0" or null shows forwardlose.
			if (result != null && Integer.parseInt(result.toString().trim()) > 0) {
				Toast.makeText(Message_FriendActivity.this,
						getString(R.string.forwardok), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(Message_FriendActivity.this,
						getString(R.string.forwardlose), Toast.LENGTH_SHORT)
						.show();
			}
			// The screen closes whatever the outcome; finish also unregisters it from MainService.
			pd.dismiss();
			finish();
		}

	}
}
