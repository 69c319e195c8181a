/*
 * Lists the user's groups in a pull-to-refresh ProcessList. myGet sends MainService task 508 with
 * the login token on creation and on each pull. The result arrives in refreshUI, which ends the
 * refresh state and installs a fresh GroupListAdapter, empty when the result is null. Task 513
 * results replace the adapter the same way but keep the old one on null. Tapping a row opens
 * TalkActivity in group mode with that group's id; the activity registers with MainService in
 * onCreate and unregisters in finish.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldadex.android.daomain.Group;
import com.jaldadex.android.daomain.Top;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupActivity extends Activity implements LorrorexUiInter {

	private ProcessList listView;
	public static MyGroupActivity instance;
	private GroupListAdapter adapter;

	private ProgressDialog progressDialog = null;
	/**
	 * JSON text with a "Topten" array that the inner Adapter parses in its constructor.
	 */
	String top10 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.allgroup_activity);
		instance = this;
		// Registration lets MainService deliver task results to refreshUI; finish removes it
		// again.
		MainService.addLorrorexUiInter(instance);
		getViews();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(instance);
		}
		progressDialog.setMessage(getString(R.string.receivering));
		// 首次进入时获取所有分组信息
		myGet();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View listView,
					int position, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Row positions run one ahead of adapter indices, so row 1 maps to the first
				// group.
				bundle.putInt("id",
						adapter.getItem(position - 1).getID());
				intent.putExtra("cate", "Group");
				intent.putExtras(bundle);
				intent.setClass(instance, TalkActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 刷新分组信息
				myGet();
			}
		});
	}

	private void getViews() {
		listView = (ProcessList) findViewById(R.id.mygroup_listview);
	}

	private void myGet() {
		String token = LoginData.Lorrorex.readToken(instance);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("token", token);
		Task task = new Task(508, param, this);
		MainService.sendTask(task);
	}

	@Override
	public void init() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(Object... pra) {
		List<Group> list;
		int ID = (Integer) pra[0];
		switch (ID) {
		// 获取群
		case 508:
			list = (List<Group>) pra[1];
			// Ends the pull-to-refresh and progress indicators before the adapter swap.
			listView.onRefreshComplete();
			listView.disPro();
			// A null result still gets an empty adapter, so old rows are cleared rather than kept.
			if (pra[1] == null) {
				try {
					adapter = new GroupListAdapter(instance,
							new ArrayList<Group>(), R.layout.group_item, null,
							null);
				} catch (Exception e) {

				}
			} else
				adapter = new GroupListAdapter(instance, list,
						R.layout.group_item, null, null);
			listView.setAdapter(adapter);
			break;

		// 获取更多群
		case 513:
			list = (List<Group>) pra[1];
			// For load-more results, null re-attaches the current adapter and keeps the rows
			// already shown.
			if (pra[1] == null) {
				try {
					listView.setAdapter(adapter);
				} catch (Exception e) {
				}
			} else {
				adapter = new GroupListAdapter(instance, list,
						R.layout.group_item, null, null);
				listView.setAdapter(adapter);

			}
			break;
		}

	}

	// 头条10
	class Adapter extends BaseAdapter {
		/**
		 * Filled once in the constructor; getCount and getView read it by position.
		 */
		List<Top> tops = new ArrayList<Top>();

		public Adapter() {
			try {
				// Parses each Topten entry into a Top and collects its user icon path; after the
				// loop the paths go out as task 101. On JSONException the Tops added so far remain
				// and no task is sent.
				JSONObject object = new JSONObject(top10);
				JSONArray objects = object.getJSONArray("Topten");
				List<String> image_urls = new ArrayList<String>();
				for (int i = 0; i < objects.length(); i++) {
					object = objects.getJSONObject(i);
					Top top = new Top();
					top.setId(object.getInt("ID"));
					top.setNickName(object.getString("NICKNAME"));
					top.setX(object.getInt("X"));
					top.setY(object.getInt("Y"));
					top.setAccuracy(object.getInt("ACCURACY"));
					top.setLocation(object.getString("LOCATION"));
					top.setTime(object.getLong("TIME"));
					top.setPoints(object.getInt("POINTS"));
					// RELATION may be absent; that failure is logged and the Top keeps its default
					// relation.
					try {
						top.setRelative(object.getInt("RELATION"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					tops.add(top);
					String image_url = Utils.getUser_icon_path(top.getId()
							+ "");
					image_urls.add(image_url);
				}
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("data", image_urls);
				Task task = new Task(101, data,
						MyGroupActivity.this);
				MainService.sendTask(task);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			int size = 0;
			try {
				size = tops.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout;
			// A new row is inflated on every call; convertView is never reused.
			linearLayout = (LinearLayout) (LayoutInflater
					.from(MyGroupActivity.this)).inflate(R.layout.group_item, null);
			Top top = tops.get(position);
			String nameString = top.getNickName();
			String timeString = Utils.time2agoStr(top.getTime());
			TextView group_name = (TextView) linearLayout
					.findViewById(R.id.group_name);
			TextView group_time = (TextView) linearLayout
					.findViewById(R.id.group_time);
			ImageView group_image1 = (ImageView) linearLayout
					.findViewById(R.id.group_image1);
			// Uses the user's icon from the temp cache file when it exists, otherwise the default
			// user_ico.
			File image1 = new File(
					BaseCache.getFilePath(Utils.getUser_icon_path(tops
							.get(position).getId()
							+ ""), Cache.SaveTime.temp, MyGroupActivity.this));
			if (image1.exists()) {
				Drawable bm = Drawable.createFromPath(image1.getAbsolutePath());
				group_image1.setBackgroundDrawable(bm);
			} else {
				group_image1.setBackgroundResource(R.drawable.user_ico);
			}
			group_name.setText(nameString);
			group_time.setText(timeString);
			return linearLayout;

		}

	}

	@Override
	public void finish() {
		// Unregisters first so MainService stops calling refreshUI on a closing activity.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}
}
