/*
 * Forward picker with two tabs, switched by the CateNavView at the top: a friend list
 * (Message_FriendActivity in FORWARD mode) and the contact list. Both tabs receive the same
 * extras, the cate marker and the id from the launching intent. The confirm button acts on the
 * selected tab. For friends it sends task 13 through MainService; for contacts it passes the
 * checked names and the content extra to the Contactlist activity's refreshUI.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.jaldadex.android.view.CateNavView;
import com.jaldadex.android.view.TopBar;
import com.lorrorex.android.R;

import java.util.ArrayList;

public class ForwardActivity extends TabActivity implements LorrorexUiInter{
	TopBar topBar;
	CateNavView cateNavView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		MainService.addLorrorexUiInter(this);
		
		setContentView(R.layout.forward_ac);
		final TabHost th = getTabHost();
		int id = getIntent().getIntExtra("id", -1);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("cate", Message_FriendActivity.CATE.FORWARD);
		bundle.putInt("id", id);
		intent.putExtras(bundle);
		th.addTab(th.newTabSpec("TAB_HOME").setIndicator("TAB_HOME").setContent(intent.setClass(this, Message_FriendActivity.class)));
		// The second tab gets a copy, so its setClass call leaves the first tab's intent aimed at
		// Message_FriendActivity.
		th.addTab(th.newTabSpec("TAdOME").setIndicator("TAB_dME").setContent(new Intent(intent).setClass(this, Contactlist.class)));
		
		topBar = (TopBar)findViewById(R.id.forward_topbar);
		
		topBar.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setRefButtonText(getString(R.string.sure));
		topBar.setRefListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cateNavView is assigned later in onCreate; this handler reads it only when the
				// button is pressed, after onCreate has finished.
				switch(cateNavView.getSelecton()){
				case 0:
					Task task = new Task(13, null, ForwardActivity.this);
					MainService.sendTask(task);
					break;
				case 1:
					// The running Contactlist instance of the second tab is found by name through
					// MainService.
					Contactlist cl = (Contactlist)MainService.getActivityByName("Contactlist");
					ArrayList<String> names = cl.getContacts();
					ArrayList<Integer> checkid = (ArrayList<Integer>)cl.getCheckLink();
					ArrayList<String> result = new ArrayList<String>();
					if(checkid != null && checkid.size()>0){
						if(names.size()>0){
							// Each checked id is an index into names; for example, checked ids [0,
							// 2] with names [A, B, C] give [A, C].
							for(Integer id:checkid){
								Log.d("contact", "CHECK ID " +id );
								result.add(names.get(id));
							}
						}
						// refreshUI is called only when at least one contact is checked.
						cl.refreshUI(13, result, getIntent().getStringExtra("content"));
					}
					break;
				
				}
			}
		});
		
		cateNavView = (CateNavView)findViewById(R.id.forward_cate);
		cateNavView.setContent(new String[]{getString(R.string.friend), getString(R.string.contactbook)});
		cateNavView.setOnNavItemClickListener(new CateNavView.OnNavItemClickListener() {
			
			@Override
			public void onClick(int position) {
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
	@Override
	public void finish() {
		// Any exception while unregistering is swallowed, so super.finish always runs.
		try{
			MainService.getActivityByName("Contactlist");
			MainService.romoveLorrorexUiInter(this);
		}catch(Exception e){
			
		}
		super.finish();
	}
	
	

}
