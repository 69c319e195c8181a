/*
 * Shows a ranked top-ten list for several categories: a title gallery picks the category, and a 3D
 * gallery shows its users under a heading naming the selected one. Each list is requested from
 * MainService as task 400, with the category index under "s". Results come back through refreshUI,
 * which parses the JSON into the tops map under the category the response reports as Current. The
 * field pos (current category) and the map indexs (last selected item per category) tie both
 * galleries and the adapter together. Several methods pull pos back to tops.size()-1 when it has
 * no loaded list.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Top;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.Gallery3d;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Top10View
 */
@SuppressWarnings("deprecation")
public class Top10Activity extends Activity implements LorrorexUiInter {

	public static Top10Activity instance;
	String top10 = null;
	/**
	 * Maps each category index to its parsed list. It stays null until the first task 400 result,
	 * so the title listener checks it first.
	 */
	private Map<Integer, List<Top>> tops;
	private Gallery3d listView;
	private Gallery titles;
	private ProgressDialog progressDialog;
	private static final int SET_TEXT = 12;
	/**
	 * Current category index, set by the title gallery; every adapter lookup reads tops.get(pos).
	 */
	private int pos;
	private int refreshtype = 2;
	/**
	 * Maps each category index to the position last selected in the 3D gallery, so switching back
	 * to a category restores its item.
	 */
	private Map<Integer, Integer> indexs = new HashMap<Integer, Integer>();
	private FaceTextView top_item_name;
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_TEXT:
				break;
			default:
				break;
			}
		}
	};
	private Adapter adapter2;
	private titleAdapter titAdapter;

	public void setRefreshType(int refreshType) {
		this.refreshtype = refreshType;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Home home = (Home) MainService.getActivityByName("Home");
		if (null != home) {
			home.setRefButtonState(3);
		}
		try {
			// Clamps pos to the last index when its category has no list; for example, with two
			// lists loaded, pos becomes 1. If tops is still null, the NullPointerException is
			// caught and pos is left alone.
			if (!tops.containsKey(pos)) {
				pos = tops.size() - 1;
			}
		} catch (Exception e) {
			
		}
	}

	@Override
	public void finish() {
		super.finish();
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top10);
		instance = this;
		MainService.addLorrorexUiInter(this);
		getViews();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View listView, int p,
					long arg3) {
				try {
					// A click opens the profile only when it lands on the position recorded as
					// selected in the current category, and it passes the Top id as the "id"
					// extra. If no position is recorded, unboxing the null throws and the click is
					// ignored.
					if (p == indexs.get(pos)) {
						if (p >= 0) {
							Intent i = new Intent();
							i.putExtra("id", tops.get(pos).get(p).getId()); 
							i.setClass(Top10Activity.this, PersonalSpaceActivity.class);
							startActivity(i);
						}
					}
				} catch (Exception e) {
				}

			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Records the selection, then builds the heading: position 0 shows "NO1." in
					// red, followed by the nickname formatted by Utils.changeName.
					indexs.put(pos, position);
					top_item_name.setContent("<font color='red'>NO"
							+ (position + 1)
							+ ".</font>"
							+ Utils.changeName(tops.get(pos).get(position)
									.getNickName(), "#FFFFFF"));
				} catch (Exception e) {
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		if (progressDialog == null) {
			// Built on getParent(), the activity that embeds this one, and shown only after the
			// first request is sent.
			progressDialog = new ProgressDialog(this.getParent());
			progressDialog.setMessage(getString(R.string.loading));
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// Category 0 is requested first, and its response supplies the titles.
		map.put("s", 0);
		Task task = new Task(400,
				map, this);
		MainService.sendTask(task);
		progressDialog.show();
	}

	private void getViews() {
		listView = (Gallery3d) this.findViewById(R.id.gallery3d);
		titles = (Gallery) this.findViewById(R.id.top10_title);
		top_item_name = (FaceTextView) this.findViewById(R.id.top_item_name);
		titles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// pos changes before the list arrives, so the adapter and heading follow the new
				// category once refreshUI stores it.
				pos = position;
				if (tops != null) {
					// A category that has not been loaded yet is fetched from the server.
					if (!tops.containsKey(position)) {

						if (progressDialog == null) {
							progressDialog = new ProgressDialog(getParent());
							progressDialog
									.setMessage(getString(R.string.loading));
						}
						progressDialog.show();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("s", position);
						Task task = new Task(400,
								map, Top10Activity.this);
						MainService.sendTask(task);

					} else {
						// For a category already loaded, the list is redrawn and its saved
						// selection restored. A category with no saved selection throws on
						// unboxing, and the heading stays as it was.
						if (adapter2 != null) {
							try {
								adapter2.notifyDataSetChanged();
								listView.setSelection(indexs.get(position));
								top_item_name.setContent("<font color='red'>NO"
										+ (indexs.get(position) + 1)
										+ ".</font>"
										+ Utils.changeName(
												tops.get(pos)
														.get(indexs.get(position))
														.getNickName(),
												"#FFFFFF"));
							} catch (Exception e) {
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void myGet() {
		LoginData.Lorrorex.readToken(instance);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", 0);
		param.put("count", 20);
		Task task = new Task(503, param, this);
		MainService.sendTask(task);
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... args) {
		int ID = Integer.parseInt(args[0] + "");
		// Every result closes the loading dialog, whatever its id.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		switch (ID) {
		case 101:
			adapter2.notifyDataSetChanged();
			break;
		case 400:

			try {
				// Expects an object with a Topten array of users, a Types string of category
				// titles, and Current, the category index the list belongs to. A missing numeric
				// field reads as 0 through optInt.
				top10 = args[1] + "";
				JSONObject json = new JSONObject(top10);
				JSONArray array = json.getJSONArray("Topten");

				List<Top> ts = new ArrayList<Top>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Top t = new Top();
					t.setId(obj.optInt("ID"));
					t.setNickName(obj.optString("NICKNAME"));
					t.setX(obj.optInt("X"));
					t.setY(obj.optInt("Y"));
					t.setAccuracy(obj.optInt("ACCURACY"));
					t.setLocation(obj.optString("LOCATION"));
					t.setTime(obj.optLong("TIME"));
					t.setPoints(obj.optInt("POINTS"));
					try {
						t.setRelative(obj.optInt("RELATION"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					ts.add(t);
				}
				String tmp = json.optString("Types");
				// Types loses its first and last character before it is split, so "[a,b]" becomes
				// "a,b". A value shorter than two characters makes substring throw
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				List<String> list = Utils.str2list(tmp.substring(1,
						tmp.length() - 1));
				if (tops == null) {
					tops = new HashMap<Integer, List<Top>>();
				}
				tops.put(json.optInt("Current"), ts);
				// A new adapter is set on every response. Its index argument is not stored, so it
				// shows tops.get(pos), which need not be Current.
				adapter2 = new Adapter(json.optInt("Current"));
				listView.setAdapter(adapter2);
				// Titles come from the first response only; later Types values are parsed but not
				// shown.
				if (titAdapter == null) {
					titAdapter = new titleAdapter(list);
					titles.setAdapter(titAdapter);
				}
				Home home = (Home) MainService.getActivityByName("Home");
				if (null != home) {
					refreshtype = 2;
					home.setRefButtonState(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
				}
			}
			break;
		case 518:

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			int result = (Integer) args[1];
			String[] result_array = getResources().getStringArray(
					R.array.requesfriendresult);
			// Only results 0 to 7 pick a message from requesfriendresult, so 2 shows its third
			// entry; any other value shows nothing.
			if (result > -1 && result < 8) {
				Toast.makeText(getBaseContext(), result_array[result],
						Toast.LENGTH_SHORT).show();

			}
			break;
		}

	}

	public static final class RelativeType {
		public static final int BLOCKED = -1;
		public static final int STRANGER = 0;
		public static final int FRIENDSFRIEND = 1;
		public static final int SELF = 3;
	}

	class Adapter extends BaseAdapter {

		public Adapter(int index) {
		}

		@Override
		public int getCount() {
			int size = 0;
			try {
				// Zero while tops is null. A pos with no list throws inside the try and also
				// yields 0.
				size = tops != null ? tops.get(pos).size() : 0;
			} catch (Exception e) {
			}
			return size;
		}

		public void setIndex(int index) {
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
			try {
				// The same clamp as in onResume, and the title gallery is moved to match, so both
				// galleries show the same category.
				if (!tops.containsKey(pos)) {
					pos = tops.size() - 1;
					titles.setSelection(pos);
				}
			} catch (Exception e) {
			}
			TopCache cache;
			// Reuses a recycled row and its TopCache from the view tag instead of inflating again.
			if (null == convertView) {
				convertView = LayoutInflater.from(Top10Activity.this).inflate(
						R.layout.top10_item, null);
				cache = new TopCache(convertView);
				convertView.setTag(cache);
			} else {
				cache = (TopCache) convertView.getTag();
			}

			String s = Utils.getLargeUser_icon_path(tops.get(pos)
					.get(position).getId()
					+ "");
			cache.getTextView().setContent(
					Utils.changeName(
							tops.get(pos).get(position).getNickName(),
							"#FFFFFF", this, Top10Activity.this));
			cache.getTopNo().setContent("No." + (position + 1));
			// The avatar loads asynchronously into the cached ImageView, showing user_ico until it
			// arrives, with a temp cache lifetime.
			AsyncImageLoader
					.getInstances()
					.loadDrawable(
							new Cache.CacheFile(s, Cache.SaveTime.temp),
							cache.getImageView(), parent,
							R.drawable.user_ico, true);

			// Each item is fixed at 140 by 210 dip.
			convertView.setLayoutParams(new Gallery.LayoutParams(Utils.dip2px(
					Top10Activity.this, 140), Utils.dip2px(Top10Activity.this,
					210)));
			return convertView;
		}

		/**
		 * Holds a row's child views. Each is found on first use and then kept, so findViewById
		 * runs once per view for each recycled row.
		 */
		class TopCache {

			public FaceTextView getTopNo() {
				if (null == topNo) {
					topNo = (FaceTextView) parent.findViewById(R.id.top_No);
				}
				return topNo;
			}

			public TopCache(View parent) {

				this.parent = parent;
			}

			public View getParent() {
				return parent;
			}

			ImageView imageView;
			FaceTextView textView;
			View parent;
			FaceTextView topNo;

			public ImageView getImageView() {

				if (null == imageView) {
					imageView = (ImageView) parent.findViewById(R.id.top_pic);

				}
				return imageView;
			}

			public FaceTextView getTextView() {
				if (null == textView) {
					textView = (FaceTextView) parent.findViewById(R.id.top_name);
				}
				return textView;
			}

		}

	}

	class titleAdapter extends BaseAdapter {

		List<String> titles;

		public titleAdapter(List<String> list) {

			this.titles = list;

		}

		@Override
		public int getCount() {
			return titles.size();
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
			// A new TextView is built on every call; convertView is ignored.
			TextView tv = new TextView(Top10Activity.this);
			tv.setText(titles.get(position));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(Color.parseColor("#D39656"));
			tv.setTextSize(24);

			// Red shadow with radius 6, offset 3 pixels right and 3 down; the text size of 24 is
			// in scaled pixels.
			tv.setShadowLayer(6, 3, 3, Color.RED);

			tv.setLayoutParams(new Gallery.LayoutParams(Utils.dip2px(Top10Activity.this, 140),
							ViewGroup.LayoutParams.WRAP_CONTENT));
			return tv;
		}

	}
}
