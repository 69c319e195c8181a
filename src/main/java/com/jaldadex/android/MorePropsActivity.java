/*
 * Hosts three tabs, each showing its own activity: exchangeable props, the user's props and the
 * points record. The LorrorexTab bar drives the tab widget by passing a clicked position straight
 * to setCurrentTab. The order of the R.array.tools labels therefore has to follow the addTab
 * order. The return button just finishes the activity.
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

public class MorePropsActivity extends TabActivity implements LorrorexUiInter {
	LorrorexTab navView;
	// 页面的返回按钮
	private ImageButton mp_return_button;
	public static MorePropsActivity instance;
	TabHost th;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.more_props_activity);
		instance = this;
		getViews();
		th = getTabHost();
		th.addTab(th.newTabSpec("s").setIndicator("可换道具").setContent(new Intent(this, PropsActivity.class)));
		th.addTab(th.newTabSpec("e").setIndicator("我的道具").setContent(new Intent(this, MyIntegralActivity.class)));
		th.addTab(th.newTabSpec("d").setIndicator("积分记录").setContent(new Intent(this, PropsRecordActivity.class)));
		navView.setTexts(this.getResources().getStringArray(R.array.tools));
		navView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {

			@Override
			public void onItemClickLisener(View view, int position) {
				th.setCurrentTab(position);
			}
		});

		// 页面中返回按钮的监听事件
		mp_return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MorePropsActivity.this.finish();

			}
		});
	}

	private void getViews() {
		mp_return_button = (ImageButton) findViewById(R.id.mp_return_button);
		navView = (LorrorexTab) findViewById(R.id.more_props_cateview);
	}

	@Override
	public void init() {

	}

	/**
	 * Both interface methods are empty, and this activity does not register itself with
	 * MainService.
	 */
	@Override
	public void refreshUI(Object... pra) {

	}

}
