/*
 * Hosts three group screens as TabHost tabs: MyGroupActivity, AllGroupActivity and BuildGroup,
 * added in that order. A tap at strip position p selects tab p, so the groupinfo string array must
 * list labels in the same order. onCreate registers the activity with MainService; the back button
 * calls finish, which also removes that registration.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.jaldadex.android.view.LorrorexTab;
import com.lorrorex.android.R;

/**
 * Three group tabs switched by a LorrorexTab strip instead of the TabHost's own indicators.
 */
public class GroupActivity extends TabActivity implements LorrorexUiInter {

	TabHost th;
	LorrorexTab navView;

	/**
	 * Static handle set in onCreate to the most recently created instance; nothing here clears it.
	 */
	public static GroupActivity instance = null;

	ImageButton ga_but_back;//回退按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.groupactivity);
		instance = this;

		ga_but_back = (ImageButton)findViewById(R.id.ga_but_back);
		
		MainService.addLorrorexUiInter(this);

		th = getTabHost();
		th.addTab(th.newTabSpec("s").setIndicator("我的群组").setContent(
				new Intent(GroupActivity.this, MyGroupActivity.class)));
		th.addTab(th.newTabSpec("e").setIndicator("全部群组").setContent(
				new Intent(GroupActivity.this, AllGroupActivity.class)));
		th.addTab(th.newTabSpec("d").setIndicator("创建群组").setContent(
				new Intent(GroupActivity.this, BuildGroup.class)));


		navView = (LorrorexTab) findViewById(R.id.more_group_cateview);
		navView.setTexts(GroupActivity.this.getResources().getStringArray(R.array.groupinfo));
		navView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {
			@Override
			public void onItemClickLisener(View v, int p) {
				th.setCurrentTab(p);
			}
		});
		
		ga_but_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Undoes the addLorrorexUiInter call made in onCreate.
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... pra) {

	}

}
