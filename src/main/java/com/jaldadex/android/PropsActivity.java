/*
 * Shows the props that can be exchanged for points, with the user's point total in a header row.
 * onCreate registers the activity with MainService and calls getContent, which sends task 516 with
 * the login token. MainService later calls refreshUI with that ID and a Points result, and
 * refreshUI fills the header and installs a fresh ProAda. Pulling to refresh and returning from
 * ExchangeActivity (request code 0) both rerun getContent. The registration is removed again in
 * finish and onDestroy.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldadex.android.daomain.Points;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.Map;

public class PropsActivity extends Activity implements LorrorexUiInter {
	/**
	 * Set in onCreate before the first getContent, which reads the login token through it.
	 */
	public static PropsActivity instance;
	private ProcessList pop_list;// 主列表
	private BaseAdapter adapter;
	/**
	 * Last result handed to refreshUI; ProAda reads it on every bind and every click, so a new
	 * result changes what existing rows show.
	 */
	private Points points;
	/**
	 * Header inflated from the same layout as the rows; hiding pop_linear2 leaves only the score
	 * section visible.
	 */
	private View HeaderView;
	private TextView HeadRes;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, used by the exchange button, triggers a reload. resultCode is not
		// checked, so the list reloads even when the exchange screen was backed out of.
		switch (requestCode) {
		case 0:
			getContent();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myintegral_activity);
		instance = this;
		getViews();
		// Adds this activity to MainService's LorrorexUiInter callbacks; refreshUI is the entry
		// point it uses to deliver results.
		MainService.addLorrorexUiInter(this);
		HeaderView = LayoutInflater.from(this).inflate(
				R.layout.props_activity_item, null);
		LinearLayout pop_linear2 = (LinearLayout) HeaderView
				.findViewById(R.id.pop_linear2);
		pop_linear2.setVisibility(View.GONE);
		HeadRes = (TextView) HeaderView.findViewById(R.id.pop_score_text1);

		// The header is added here, before any adapter is set, because older ListView versions
		// reject addHeaderView after setAdapter.
		pop_list.addHeaderView(HeaderView);
		getContent();
		pop_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getContent();// 刷新
			}
		});
	}

	private void getViews() {
		pop_list = (ProcessList) findViewById(R.id.ip_list);
	}

	private void getContent() {
		String token = LoginData.Lorrorex.readToken(instance);
		// Requests category 0, the first 100 entries starting at index 0, plus the token; items
		// beyond 100 are never fetched.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("category", 0);
		param.put("startIndex", 0);
		param.put("count", 100);
		param.put("token", token);
		// The task ID 516 must match the case in refreshUI, or the result is ignored.
		Task task = new Task(516, param, this);
		MainService.sendTask(task);
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... pra) {
		// pra[0] is the task ID and pra[1] its result; any other ID falls through and nothing
		// changes.
		int ID = (Integer) pra[0];
		switch (ID) {
		case 516:
			// Ends the pull-to-refresh indicator before the rows are rebound.
			pop_list.onRefreshComplete();
			points = (Points) pra[1];
			// Concatenating with "" passes a String, since setText(int) would treat the count as a
			// resource ID.
			HeadRes.setText(points.getCount() + "");
			// A new adapter is built on each result instead of calling notifyDataSetChanged on the
			// old one.
			adapter = new ProAda();
			pop_list.setAdapter(adapter);
			break;
		}
	}

	class ProAda extends BaseAdapter {
		View view;

		@Override
		public int getCount() {
			// Zero rows until a result arrives, or when the result has no props list.
			return points != null && points.getPropses() != null ? points
					.getPropses().size() : 0;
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
				ViewGroup parent) {
			// Recycled rows are reused; the view field only holds whichever row was bound last.
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(PropsActivity.this).inflate(
						R.layout.props_activity_item, null);
			}
			LinearLayout pop_linear1 = (LinearLayout) view
					.findViewById(R.id.pop_linear1);
			TextView pop_score_text2 = (TextView) view
					.findViewById(R.id.pop_score_text2);
			ImageView pop_image = (ImageView) view.findViewById(R.id.pop_image);
			TextView pop_text1 = (TextView) view.findViewById(R.id.pop_text1);
			TextView pop_text2 = (TextView) view.findViewById(R.id.pop_text2);
			TextView pop_text3 = (TextView) view.findViewById(R.id.pop_text3);
			TextView pop_text4 = (TextView) view.findViewById(R.id.pop_text4);
			TextView pop_text5 = (TextView) view.findViewById(R.id.pop_text5);
			Button pop_button1 = (Button) view.findViewById(R.id.pop_button1);
			Points.Props prop = points.getPropses().get(position);
			// The prop's icon path is appended to a fixed host and loaded asynchronously into
			// pop_image with permanent cache lifetime.
			String url = "http://m.community.example/" + prop.getIcon();
			AsyncImageLoader.getInstances().loadDrawable(
					new Cache.CacheFile(url, Cache.SaveTime.Permanent),
					pop_image, parent, R.drawable.badge_bg);
			// Rows hide pop_linear1, while the header hides pop_linear2, so one layout serves as
			// both header and row.
			pop_linear1.setVisibility(View.GONE);
			pop_score_text2.setText(getString(R.string.pa_yiyou) + " "
					+ prop.getHas() + getString(R.string.ge));
			pop_text1.setText(prop.getName());
			pop_text2.setText(getString(R.string.exchangescore));
			pop_text3.setText(prop.getPoints() + "");
			pop_text4.setText(prop.getDescription());
			pop_text5.setText(prop.getUsage());
			// The listener is set again on each bind, so a recycled button opens the prop at its
			// current position, and the ID is read from points at click time.
			pop_button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("propid",
							points.getPropses().get(position).getID());
					intent.setClass(PropsActivity.this, ExchangeActivity.class);
					// Request code 0 makes onActivityResult reload the list when the exchange
					// screen closes.
					startActivityForResult(intent, 0);
				}
			});
			return view;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Unregistered here and again in onDestroy, which also covers recreation.
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	protected void onDestroy() {
		MainService.romoveLorrorexUiInter(this);
		super.onDestroy();
	}
}
