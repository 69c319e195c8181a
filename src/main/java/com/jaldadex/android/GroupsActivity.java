/*
 * Builds a TabHost from the newsactivity layout with ZuiXinNewsActivity, FindFriendActivity and
 * CanYuActivity tabs, and registers the activity with MainService.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.jaldadex.android.view.LorrorexTab;
import com.lorrorex.android.R;

/**
 * Three tabs switched through a LorrorexTab. Nav position is used directly as the tab index, so
 * the groups array must follow the addTab order.
 */
public class GroupsActivity extends TabActivity implements LorrorexUiInter {

	TabHost th;
	LorrorexTab navView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsactivity);
		// init and refreshUI are empty, so this registration triggers no UI work here.
		MainService.addLorrorexUiInter(this);

		th = getTabHost();
		// Tab tags and indicators are single letters; the visible labels come from the groups
		// array in the LorrorexTab.
		th.addTab(th.newTabSpec("s").setIndicator("s").setContent(
				new Intent(GroupsActivity.this, ZuiXinNewsActivity.class)));
		th.addTab(th.newTabSpec("e").setIndicator("e").setContent(
				new Intent(GroupsActivity.this, FindFriendActivity.class)));
		th.addTab(th.newTabSpec("d").setIndicator("d").setContent(
				new Intent(GroupsActivity.this, CanYuActivity.class)));

		navView = (LorrorexTab) findViewById(R.id.news_cateview);
		navView.setTexts(GroupsActivity.this.getResources().getStringArray(R.array.groups));
		navView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {
			@Override
			public void onItemClickLisener(View view, int position) {
				th.setCurrentTab(position);
			}
		});

	}

	@Override
	public void init() {

	}
	@Override
	public void refreshUI(Object... pra) {
	}
}
