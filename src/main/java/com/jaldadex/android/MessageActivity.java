package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.jaldadex.android.view.CateNavView;
import com.lorrorex.android.R;

/**
 * Two message tabs, registered with MainService.
 */
public class MessageActivity extends TabActivity implements LorrorexUiInter {
	TabHost t;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		t = getTabHost();
		setContentView(R.layout.friendactivity);
		MainService.addLorrorexUiInter(this);
		t.addTab(t.newTabSpec("s").setIndicator("s").setContent(new Intent(this,
                PrivateMessage.class)));
		t.addTab(t.newTabSpec("sssaq").setIndicator("a12sds").setContent(new Intent(this,
				PhotoCommentsActivity.class)));
		// Shares R.array.ggroups with MessageAc, which has four tabs, while only two are added
		// here.
		cateNavView = (CateNavView) findViewById(R.id.friend_cateview);
		cateNavView.setContent(getResources().getStringArray(
				R.array.ggroups));
		cateNavView.setOnNavItemClickListener(new CateNavView.OnNavItemClickListener() {
			
			@Override
			public void onClick(int index) {
				// TabHost ignores an index at or beyond its two tabs, so clicks on later entries
				// change nothing.
				t.setCurrentTab(index);
				
				
			}
		});
	}
	CateNavView cateNavView;
	@Override
	public void init() {
		
	}
	@Override
	public void refreshUI(Object... pra) {
		
	}
}
