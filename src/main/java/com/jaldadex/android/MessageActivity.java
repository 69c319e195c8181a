/*
 * Two-tab message screen with private messages and photo comments, switched from a LorrorexTab
 * strip labelled from ggroups. It is registered with MainService from onCreate until onDestroy.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.jaldadex.android.view.LorrorexTab;
import com.lorrorex.android.R;

public class MessageActivity extends TabActivity implements LorrorexUiInter {
	TabHost t;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendactivity);
		t = getTabHost();
		MainService.addLorrorexUiInter(this);
		t.addTab(t.newTabSpec("s").setIndicator("s").setContent(new Intent(this,
                PrivateMessage.class)));
		t.addTab(t.newTabSpec("sssaq").setIndicator("a12sds").setContent(new Intent(this,
				PhotoCommentsActivity.class)));
		cateNavView = (LorrorexTab) findViewById(R.id.friend_cateview);
		cateNavView.setTexts(getResources().getStringArray(
				R.array.ggroups));
		cateNavView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {
			
			@Override
			public void onItemClickLisener(View view, int index) {
				// The strip index selects tabs in add order: 0 PrivateMessage, 1
				// PhotoCommentsActivity.
				t.setCurrentTab(index);
				
				
			}
		});
	}
	LorrorexTab cateNavView;
	@Override
	protected void onDestroy() {
		MainService.romoveLorrorexUiInter(this);
		super.onDestroy();
	}
	@Override
	public void init() {
		
	}
	@Override
	public void refreshUI(Object... pra) {
		
	}
}
