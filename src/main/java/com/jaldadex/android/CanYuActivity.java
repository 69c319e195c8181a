package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows items delivered by MainService task 300. It registers as a LorrorexUiInter so that results
 * come back through refreshUI.
 */
public class CanYuActivity extends Activity implements LorrorexUiInter {
	ContentAdapter adapter = null;
	ProcessList contentList;
	Handler handler = new Handler();
	ProgressDialog progressDialog = null;
	/**
	 * Mirrored to Home's refresh button. It is set to 1 while a refresh runs and back to 2 once a
	 * task 300 result is applied.
	 */
	private int refreshtype=2;
	public void setRefreshType(int type){
		// onRefresh runs first, so the caller's type overrides the 1 that the refresh listener
		// stores.
		contentList.onRefresh();
		this.refreshtype=type;
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistered after finishing so MainService stops routing refreshUI calls here.
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Home may not be registered, and then the button state is left alone.
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(this.refreshtype);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canyunews);
		init();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					// The broadcast carries no data. The list is taken from
					// MainService.followcontents.
					refreshUI(300,MainService.followcontents);
			}
		};
		IntentFilter filter = new IntentFilter();
		// The action is the weibo_host string with 300 appended, e.g. host + "300".
		filter.addAction(this.getString(R.string.weibo_host)
				+ 300);
		registerReceiver(receiver, filter);

	}

	public void init() {
		contentList = (ProcessList) findViewById(R.id.canyu_content_list);
		contentList.setDividerHeight(0);
		contentList.setSelector(R.drawable.transparent);
		MainService.addLorrorexUiInter(this);
		contentList.showMore();
		contentList.setOnMorelistener(new ProcessList.OnMoreListener() {

			@Override
			public void onMore() {
				// Loads the next page of 10 items after the adapter's lastId. The result comes
				// back as ID 301.
				new doHttp().execute(new doHttpObj() {
					@Override
					public void onFinish(String res) {
						refreshUI(301,
								JsonUtils.json2publicContentlist(res));
					}

					@Override
					public String doService() {
						return new Lorrorex_Http_service().ReadFollowdItems(adapter.lastId,10,
								LoginData.Lorrorex.readToken(CanYuActivity.this));
					}
				});
			}
		});

		contentList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype=1;
					home.setRefButtonState(1);
				}
				if (adapter != null)
					adapter.setDefault();
				getNews();
			}
		});

		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions run one ahead of adapter indexes, so position 1 is adapter item
				// 0.
				PublicContent content = (PublicContent) adapter
						.getItem(arg2 - 1);
				Intent intent = new Intent();
				intent.putExtra("content", content);
				intent.setClass(CanYuActivity.this, PhotoCommentsActivity.class);
				startActivity(intent);
			}
		});
		// Cached items are shown first, and a network refresh always follows.
		getCache(); 
	}

	void getCache() {
		// Created on the UI thread, so the adapter is set on the main thread even though the file
		// is read in the background.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				adapter = new ContentAdapter(CanYuActivity.this,
						(List<PublicContent>) (msg.obj));
				contentList.setAdapter(adapter);
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype=1;
					home.setRefButtonState(1);
				}
				if (adapter != null)
					adapter.setDefault();
				// After the cached list is shown, a live reload is started.
				contentList.onRefresh();
				}
		};
		new Thread() {
			@Override
			public void run() {
				String path = Utils.getCanyuContentPath(CanYuActivity.this);
				File file = new File(path);
				if (file.exists()) {
					try {
						InputStream inputStream = new FileInputStream(file);
						// The buffer is sized from the file length. len counts the bytes actually
						// read.
						byte[] datas = new byte[(int) file.length()];
						int te = 0;
						int len = 0;
						// cached bytes are stored shifted by one
						while ((te = inputStream.read()) != -1) {
							datas[len++] = (byte) (te - 1);
						}
						inputStream.close();
						String json = new String(datas, 0, len);
						List<PublicContent> contents = JsonUtils
								.json2publicContentlist(json);
						// An empty, unparsable or unreadable cache falls back to requesting fresh
						// items.
						if (contents != null && contents.size() > 0) {
							Message message = handler.obtainMessage(1000,contents);
							handler.sendMessage(message);
						} else {
							getNews();
						}
					} catch (Exception e) {
						getNews();
					}
				} else {
					getNews();
				}
			}
		}.start();
	}

	void getNews() {
		Task task = new Task(300, null, this);
		MainService.sendTask(task);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refreshUI(Object... pra) {
		// Any exception while updating the list is swallowed.
		try{
		int ID = (Integer) pra[0];
		switch (ID) {
		case 301:
			contentList.onMoreComplete();
			// A null result means the request failed. An empty list means there is nothing more to
			// append.
			if (pra[1] == null) {
				try {	
					Toast.makeText(CanYuActivity.this, this.getString(R.string.geterror), 0)
							.show();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			} else if (((List<PublicContent>) pra[1]).size() == 0) {
				Toast.makeText(CanYuActivity.this, this.getString(R.string.nodongtai), 0)
						.show();
				adapter.notifyDataSetChanged();
			} else {
				if (adapter != null)
					adapter.addMoreData((List<PublicContent>) (pra[1]));
			}
			break;
		case 300:
					// A non-empty result replaces the adapter. A failed or empty result keeps the
					// current rows and only creates an empty adapter if none exists yet.
					contentList.onRefreshComplete();
					contentList.disPro();
				if (pra[1] == null) {
					Toast.makeText(CanYuActivity.this, this.getString(R.string.geterror), 0)
							.show();
					if (adapter == null) {
						adapter = new ContentAdapter(CanYuActivity.this,
								new ArrayList());
						contentList.setAdapter(adapter);
					}
				} else if (((List<PublicContent>) (pra[1])).size() == 0) {
					Toast.makeText(CanYuActivity.this, this.getString(R.string.nodongtai), 0)
							.show();
					if (adapter == null) {
						adapter = new ContentAdapter(CanYuActivity.this,
								new ArrayList());
						contentList.setAdapter(adapter);
					}
				} else {
					adapter = new ContentAdapter(CanYuActivity.this,
							(List<PublicContent>) (pra[1]));
					contentList.setAdapter(adapter);
				}
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null){
					refreshtype=2;
					home.setRefButtonState(2);
				}
			break;
		// ID 100 scrolls to the top. ID 101 redraws the current rows.
		case 100:
				contentList.setSelection(0);
			break;
		case 101:
				((ContentAdapter) contentList.getAdapter()).notifyDataSetChanged();
			break;
			default :
			break;
		}
		}catch(Exception e){
			
		}
	}
}
