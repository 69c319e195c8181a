/*
 * Container for the friend section. Three tabs hold the find-friend page, the Top10 page and a
 * MapViewActivity, and taps on the LorrorexTab strip switch to the tab at the same position. The
 * activity registers with MainService so that it receives refreshUI calls.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.jaldadex.android.view.LorrorexTab;
import com.lorrorex.android.R;

public class FriendActivity extends TabActivity implements LorrorexUiInter{
	LorrorexTab cateNavView;
	TabHost th;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageactivity);
		MainService.addLorrorexUiInter(this);
		th = getTabHost();
		// Tab tags and indicators serve only as identifiers; the visible labels come from the
		// LorrorexTab texts set below, in the same order as the tabs.
		th.addTab(th.newTabSpec("1hj").setIndicator("fgjnfg").setContent(new Intent(this, FindFriendActivity.class)));
		th.addTab(th.newTabSpec("gfs").setIndicator("sfsdf14").setContent(new Intent(this, Top10Activity.class)));
		th.addTab(th.newTabSpec("hfdfs").setIndicator("dfhawwrw").setContent(new Intent(this, MapViewActivity.class)));
		cateNavView = (LorrorexTab)findViewById(R.id.msg_cateview);
		cateNavView.setTexts(new String[]{getString(R.string.findfriend), getString(R.string.paihangbang), getString(R.string.near)});
		cateNavView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {
			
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
		// For task id 6, the last element of Application.pres is removed when the list is not
		// empty.
		int ID = (Integer)pra[0];
		switch(ID){
		case 6:
			if(Application.pres != null && Application.pres.size()>0)
				Application.pres.remove(Application.pres.size()-1);
			break;
		}
	}

}
