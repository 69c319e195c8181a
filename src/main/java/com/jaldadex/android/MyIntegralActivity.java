/*
 * Shows the signed-in user's props in a pull-to-refresh list that loads ten at a time, with a
 * header row that holds a count and a tidy button. Each load runs on a background task that calls
 * the HTTP service with the stored token and hands back a Points result. A start of 0 replaces the
 * shared points and adapter, while any other start appends to them. The use button calls UseStack
 * and then reloads the first page. The give button first stores propid and opens InvitedActivity,
 * and onActivityResult later sends the chosen IDs through GiftStack.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Points;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 积分道具
 */
public class MyIntegralActivity extends Activity {
	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static MyIntegralActivity instance;
	/**
	 * Pairs startActivityForResult in the give listeners with the switch in onActivityResult.
	 */
	private final int REQUEST_CODE = 111;// 请求码

	private ProcessList ip_list;
	BaseAdapter adapter;
	TextView ip_score_text1;
	/**
	 * The adapter reads this list directly, so replacing or appending to it changes what the list
	 * shows.
	 */
	private Points points;
	ProgressDialog dialog;
	/**
	 * Holds -1 until a give button is pressed, and GiftStack reads it after the picker returns.
	 */
	private int propid = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker that finishes without a result intent sends nothing.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE:// 处理返回的朋友
			// For example, [3, 7, 12] becomes "3,7,12," and then "3,7,12" once the trailing comma
			// is cut; an empty list stays "".
			List<Integer> list = data.getIntegerArrayListExtra("data");
			String str1 = "";
			for (Integer y : list) {
				str1 += y + ",";
			}
			if (str1.endsWith(",")) {
				str1 = str1.substring(0, str1.length() - 1);
			}
			// The anonymous doHttpObj can only capture a final local.
			final String re = str1;

			// Created on first use, then shared by the give and use flows.
			if (dialog == null) {
				dialog = new ProgressDialog(MyIntegralActivity.this);
				dialog.setMessage(getString(R.string.loading));
			}
			dialog.show();
			new doHttp().execute(new doHttpObj() {

				@Override
				public void onFinish(String res) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// A positive integer reply means the gift was sent; anything else is a
					// failure.
					if (parseReply(res) > 0) {
						Toast.makeText(MyIntegralActivity.this, getString(R.string.sendtoolok), Toast.LENGTH_SHORT).show();
						// Reloads the first page so the held counts shown match the server after
						// the gift.
						new getPointsTask().execute(0, 10);
					} else {
						Toast.makeText(MyIntegralActivity.this, getString(R.string.sendtoollose), Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public String doService() {
					return new Lorrorex_Http_service().GiftStack(propid, re,
							LoginData.Lorrorex.readToken(MyIntegralActivity.this));
				}
			});

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myintegral_activity);
		instance = this;
		getViews();
		// The header reuses the row layout but shows only its score text and tidy button;
		// ip_linear2 is hidden.
		View header = LayoutInflater.from(this).inflate(R.layout.integral_props_item, null);
		LinearLayout ip_linear2;
		ip_linear2 = (LinearLayout) header.findViewById(R.id.ip_linear2);
		ip_score_text1 = (TextView) header.findViewById(R.id.ip_score_text1);
		Button button = (Button) header.findViewById(R.id.tipy_button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tidy();

			}
		});
		ip_linear2.setVisibility(View.GONE);
		// Added here, before onPostExecute first calls setAdapter.
		ip_list.addHeaderView(header);
		ip_list.setOnMorelistener(new com.jaldadex.android.view.ProcessList.OnMoreListener() {

			@Override
			public void onMore() {
				// Pages by the ID of the last loaded prop, not by offset: if the last ID is 57
				// this runs execute(57, 10), and a nonzero start takes the append path.
				new getPointsTask().execute(
						((Points.Props) points.getPropses().get(points.getPropses().size() - 1)).getID(), 10);

			}
		});
		ip_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new getPointsTask().execute(0, 10);
			}
		});
		new getPointsTask().execute(0, 10);
	}

	private void getViews() {
		ip_list = (ProcessList) findViewById(R.id.ip_list);
	}

	/**
	 * Concatenating with "" turns a null reply into "null", which fails to parse and gives 0, so
	 * "5" gives 5 while null or any text gives 0.
	 */
	private static int parseReply(String res) {
		try {
			return Integer.parseInt("" + res);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 整理道具
	 */
	private void tidy() {
		// disPro in onPostExecute hides this progress again.
		ip_list.showPro();
		new TidyTask().execute(0, 10);
	}

	/**
	 * Works like getPointsTask but fetches through TidyStacks; the first page replaces the data
	 * and later pages append.
	 */
	class TidyTask extends AsyncTask<Object, Object, Points> {
		int start = 0, count = 10;

		@Override
		protected void onPostExecute(Points result) {
			super.onPostExecute(result);
			// Runs even when result is null, so the refresh and progress indicators always stop,
			// and the old data stays in place.
			ip_list.onRefreshComplete();
			ip_list.disPro();
			if (result != null) {
				// start was set in doInBackground; 0 means a fresh first page.
				if (start == 0) {
					points = result;
					if (points != null) {
						adapter = new poAdapter();
						ip_score_text1.setText(points.getCount() + "");
						ip_list.setAdapter(adapter);
					}

				} else {
					ip_list.onMoreComplete();
					if (result != null) {
						points.getPropses().addAll(result.getPropses());
						adapter.notifyDataSetChanged();
					}

				}

				points.getPropses();

			}

		}

		@Override
		protected Points doInBackground(Object... params) {
			// Concatenating with "" lets any boxed type be parsed the same way.
			start = Integer.parseInt("" + params[0]);
			count = Integer.parseInt("" + params[1]);
			Lorrorex_Http_service ser = new Lorrorex_Http_service();
			String json = ser.TidyStacks(start, count, LoginData.Lorrorex.readToken(MyIntegralActivity.this));
			Points poi = Points.getInstance(json);
			return poi;
		}
	}

	/**
	 * Loads a page of props from Inventories and either replaces or appends to points, depending
	 * on start.
	 */
	class getPointsTask extends AsyncTask<Object, Object, Points> {
		int start = 0, count = 10;

		@Override
		protected void onPostExecute(Points result) {
			super.onPostExecute(result);
			ip_list.onRefreshComplete();
			ip_list.disPro();
			if (result != null) {
				if (start == 0) {
					points = result;
					if (points != null) {
						adapter = new poAdapter();
						ip_score_text1.setText(points.getCount() + "");
						ip_list.setAdapter(adapter);
					}

				} else {
					ip_list.onMoreComplete();
					if (result != null) {
						points.getPropses().addAll(result.getPropses());
						adapter.notifyDataSetChanged();
					}

				}

				points.getPropses();

			}

		}

		/**
		 * Takes params as (start, count), where start is 0 for the first page or the last loaded
		 * prop ID for the next.
		 */
		@Override
		protected Points doInBackground(Object... params) {
			start = Integer.parseInt("" + params[0]);
			count = Integer.parseInt("" + params[1]);
			Lorrorex_Http_service ser = new Lorrorex_Http_service();
			String json = ser.Inventories(start, count, LoginData.Lorrorex.readToken(MyIntegralActivity.this));
			Points poi = Points.getInstance(json);
			return poi;
		}
	}

	class poAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Gives 0 rows until a first page has loaded.
			return points == null || points.getPropses() == null ? 0 : points.getPropses().size();
		}

		@Override
		public Object getItem(int position) {
			// Click handlers look props up by the holder's index instead of through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The index is reset on every bind, so listeners attached once per row view act on
				// the row shown now.
				viewHolder.setIndex(position);
				convertView = LayoutInflater.from(MyIntegralActivity.this).inflate(R.layout.integral_props_item, null);
				viewHolder.parent = convertView;
				viewHolder.iP_image = (ImageView) convertView.findViewById(R.id.ip_image);

				viewHolder.ip_text1 = (TextView) convertView.findViewById(R.id.ip_text1);// 名称
				viewHolder.ip_text3 = (TextView) convertView.findViewById(R.id.ip_text3);// 总量
				viewHolder.ip_text4 = (TextView) convertView.findViewById(R.id.ip_text4);// 描述
				viewHolder.ip_text5 = (TextView) convertView.findViewById(R.id.ip_text5);// 使用说明

				viewHolder.ip_button1 = (Button) convertView.findViewById(R.id.ip_button1);// 使用按钮
				viewHolder.ip_button2 = (Button) convertView.findViewById(R.id.ip_button2);// 赠送按钮

				viewHolder.ip_linear1 = (LinearLayout) convertView.findViewById(R.id.ip_linear1);
				convertView.setTag(viewHolder);

				final ViewHolder viewHolder2 = viewHolder;
				viewHolder.ip_button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog == null) {
							dialog = new ProgressDialog(MyIntegralActivity.this);
							dialog.setMessage(getString(R.string.loading));
						}
						dialog.show();
						// The ID is looked up at click time from the holder's current index.
						int id = ((Points.Props) points.getPropses().get(viewHolder2.getIndex())).getID();
						new useTask().execute(id, LoginData.Lorrorex.readToken(MyIntegralActivity.this));
					}
				});
				viewHolder.ip_button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Passes the row's held amount to the picker as the "has" extra.
						int has = ((Points.Props) points.getPropses().get(viewHolder2.getIndex())).getHas();
						intent.putExtra("has", has);
						intent.setClass(MyIntegralActivity.this, InvitedActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						// Set before the picker can return, so onActivityResult reads the prop of
						// this row.
						propid = ((Points.Props) points.getPropses().get(viewHolder2.getIndex())).getID();

					}
				});
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.setIndex(position);

			}
			// useclick ends up holding the position of the row bound last.
			useclick.setPosition(position);
			viewHolder.ip_linear1.setVisibility(View.GONE);
			Points.Props props = (Points.Props) points.getPropses().get(position);
			viewHolder.ip_text1.setText(props.getName());
			viewHolder.ip_text3.setText(props.getHas() + "");
			viewHolder.ip_text4.setText(props.getDescription());
			viewHolder.ip_text5.setText(props.getUsage());
			// The icon URL is built from a fixed host plus the prop's icon path and cached with
			// Permanent save time.
			String url = "http://m.community.example/" + props.getIcon();
			AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(url, Cache.SaveTime.Permanent), viewHolder.iP_image, (ViewGroup) viewHolder.parent, R.drawable.badge_bg);
			return convertView;
		}

		class ViewHolder {
			View parent;
			ImageView iP_image;

			TextView ip_text1;
			TextView ip_text3;
			TextView ip_text4;
			TextView ip_text5;

			Button ip_button1;
			Button ip_button2;

			LinearLayout ip_linear1;
			private int index;

			public int getIndex() {
				return index;
			}

			public void setIndex(int index) {
				this.index = index;
			}

		}
	}

	/**
	 * One shared listener whose position getView updates on each bind.
	 */
	final useClick useclick = new useClick();

	class useClick implements View.OnClickListener {
		int position = -1;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Chooses the action by the ID of the clicked view.
			if (v.getId() == R.id.ip_button1) {
				if (dialog == null) {
					dialog = new ProgressDialog(MyIntegralActivity.this);
					dialog.setMessage(getString(R.string.loading));
				}
				dialog.show();
				int id = ((Points.Props) points.getPropses().get(position)).getID();
				new useTask().execute(id, LoginData.Lorrorex.readToken(MyIntegralActivity.this));
			} else

			if (v.getId() == R.id.ip_button2) {
				Intent intent = new Intent();
				intent.setClass(MyIntegralActivity.this, InvitedActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				// Unlike the row listener, this path sends no "has" extra.
				propid = ((Points.Props) points.getPropses().get(position)).getID();
			}
		}
	}

	/**
	 * Takes (stack ID, token) and returns the raw UseStack reply, which is read as JSON.
	 */
	class useTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				// A null result throws here and lands in the catch, which shows the error toast.
				JSONObject jsonObject = new JSONObject(result.toString());
				int re = jsonObject.optInt("Result", 0);
				String msg = jsonObject.optString("Message");
				// {"Result":1,"Message":"Done"} shows an alert with "Done"; a JSON null message
				// reads as "null" and gives the success toast; Result 0 or missing gives the error
				// toast.
				if (re > 0 && TextUtils.isEmpty(msg) == false && "null".equalsIgnoreCase(msg) == false) {
					// Uses the parent activity as the dialog context.
					AlertDialog.Builder builder = new AlertDialog.Builder(MyIntegralActivity.this.getParent());
					builder.setMessage(msg);
					builder.show();
				} else if (re > 0) {
					Toast.makeText(MyIntegralActivity.this, R.string.successful, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyIntegralActivity.this, R.string.operatorerror, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(MyIntegralActivity.this, R.string.operatorerror, Toast.LENGTH_SHORT).show();
			}
			// Reloads the first page whatever the outcome.
			new getPointsTask().execute(0, 10);
		}

		@Override
		protected Object doInBackground(Object... params) {
			int stackid = Integer.parseInt("" + params[0]);
			String token = "" + params[1];
			return new Lorrorex_Http_service().UseStack(stackid, token);
		}
	}
}
