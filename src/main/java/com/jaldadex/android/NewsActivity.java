/*
 * Hosts four tabs: ZuiXinNewsActivity, FriendNewActivity, CanYuActivity and MySelf. They are
 * switched by a LorrorexTab strip labelled from the friends string array, and the strip's item
 * position is used as the tab index. The activity registers with MainService, and refreshUI
 * handles only id 5, which works on Application's back-navigation state.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.jaldadex.android.view.LorrorexTab;
import com.lorrorex.android.R;

public class NewsActivity extends TabActivity implements LorrorexUiInter {
	TabHost th;
	LorrorexTab navView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsactivity);
		MainService.addLorrorexUiInter(this);
		th = getTabHost();
		// Tabs are added in order, so their indexes 0 to 3 line up with the strip positions.
		th.addTab(th.newTabSpec("s").setIndicator("s")
				.setContent(new Intent(this, ZuiXinNewsActivity.class)));
		th.addTab(th.newTabSpec("e").setIndicator("e")
				.setContent(new Intent(this, FriendNewActivity.class)));
		th.addTab(th.newTabSpec("d").setIndicator("d")
				.setContent(new Intent(this, CanYuActivity.class)));
		th.addTab(th.newTabSpec("m").setIndicator("m")
				.setContent(new Intent(this, MySelf.class)));
		navView =  (LorrorexTab)findViewById(R.id.news_cateview);
		navView.setTexts(getResources().getStringArray(R.array.friends));
		navView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {
			
			@Override
			public void onItemClickLisener(View view, int position) {
				// Position 2, for example, selects the CanYuActivity tab, so the friends array
				// order must follow the tab order.
				th.setCurrentTab(position);
			}
		});
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		switch (ID) {
		case 5:
			// Id 5 removes the last entry of Application.pres; if that list is null or empty, it
			// clears BACK_CLICK instead.
			if (Application.pres != null && Application.pres.size() > 0) {
				Application.pres.remove(Application.pres.size() - 1);
			} else {
				Application.BACK_CLICK = false;
			}
			break;
		}
	}

}
