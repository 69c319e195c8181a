/*
 * Shows a friends' activity feed in a ProcessList, first from a locally cached JSON file and then
 * from fresh data requested through MainService. onCreate sets the layout and calls init, which
 * wires the list listeners, registers the activity with MainService and starts getCache. getCache
 * reads the cache on a worker thread and either posts the cached list to a Handler or falls back
 * to getNews. getNews sends task 200, and results reach refreshUI directly or through a broadcast
 * whose action is the weibo_host string plus 200. refreshtype is mirrored onto Home's refresh
 * button: 1 while loading, 2 once a result has been handled.
 */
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友动态
 */
public class FriendNewActivity extends Activity implements LorrorexUiInter {

	ProcessList contentList;
	
	ContentAdapter adapter = null;

	Handler handler = new Handler();

	ProgressDialog progressDialog = null;

	/**
	 * Value pushed to Home's refresh button; refresh starts set it to 1 and refreshUI case 200
	 * sets it to 2, and onResume re-sends whatever is stored.
	 */
	private int refreshtype = 2;

	public void setRefreshType(int type) {
		this.refreshtype = type;
		contentList.onRefresh();
		Log.d("ref", "TYPE");
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		MainService.romoveLorrorexUiInter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_news);
		init();
		// The broadcast carries no data; the receiver reads MainService.friendcontents and feeds
		// it to refreshUI as a task-200 result.
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshUI(200, MainService.friendcontents);
			}
		};
		IntentFilter filter = new IntentFilter();
		// The action is the weibo_host string with 200 appended, the same id getNews sends as its
		// task.
		filter.addAction(getString(R.string.weibo_host)
				+ 200);
		registerReceiver(receiver, filter);
	}

	@Override
	public void init() {
		contentList = (ProcessList) findViewById(R.id.friend_content_list);
		contentList.showMore();
		contentList.setDividerHeight(0);
		contentList.setSelector(R.drawable.transparent);
		// 设置列表加载更多的监听器
		contentList.setOnMorelistener(new ProcessList.OnMoreListener() {
			@Override
			public void onMore() {
				// Asks the adapter for 10 more items after adapter.lastId.
				adapter.moreData(adapter.lastId, 10);
			}
		});

		// 上拉刷新监听
		contentList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Home is looked up by name and may be absent, in which case the button is left
				// alone; refreshtype 1 marks a refresh in progress.
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype = 1;
					home.setRefButtonState(refreshtype);
				}
				if (adapter != null) {
					// The current adapter is reset before the request; refreshUI replaces it when
					// a non-empty result arrives.
					adapter.setDefault();
				}
				getNews();
			}
		});
		//注册界面刷新
		MainService.addLorrorexUiInter(this);
		//列表点击事件
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one against the adapter, so list position 1 maps
				// to adapter index 0.
				PublicContent content = (PublicContent) adapter.getItem(position-1);
				Intent intent = new Intent();
				intent.putExtra("content", content);
				intent.setClass(FriendNewActivity.this, PhotoCommentsActivity.class);
				startActivity(intent);
			}
		});
		// Runs last, after the listeners and UI registration exist, because the cache handler
		// calls contentList.onRefresh.
		getCache();
	}


	/**
	 * 获取缓存
	 */
	void getCache(){
		// Created on the UI thread, so handleMessage runs there and may touch the list; the worker
		// thread only posts to it.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj is the non-empty list decoded from the cache file.
				adapter = new ContentAdapter(FriendNewActivity.this, (List<PublicContent>)msg.obj);
				contentList.setAdapter(adapter);
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype = 1;
					home.setRefButtonState(refreshtype);
				}
				if (adapter != null) {//缓存页的上拉刷新效果
					adapter.setDefault();
				}
				// Starts the list's refresh so the cached rows are followed by a request for fresh
				// data.
				contentList.onRefresh();
			}
		};
		new Thread(){
			public void run() {
				String path = Utils.getFriendContentPath(FriendNewActivity.this);
				File file = new File(path);
				if(file.exists()){
					try {
						InputStream is = new FileInputStream(file);
						// Buffer sized to the file length and filled one byte at a time; len
						// counts the bytes stored, e.g. a 3-byte file gives len 3.
						byte[] datas = new byte[(int)file.length()];
						int te = 0;
						int len = 0;
						// 缓存文件的每个字节都加了1，读取时还原
						while((te=is.read()) != -1){
							datas[len++] = (byte)(te-1);
						}
						is.close();
						// Only the first len bytes are turned into text, using the platform
						// default charset.
						String json = new String(datas, 0, len);
						List<PublicContent> contents = JsonUtils.json2publicContentlist(json);
						if(contents!= null && contents.size() > 0){
							Message msg = handler.obtainMessage(1000, contents);
							handler.sendMessage(msg);
							// Returning skips getNews here; the handler's refresh asks for new
							// data instead.
							return;
						}
					} catch (Exception e) {
					}
				}
				// Reached when the file is missing, reading or parsing throws (the exception is
				// swallowed), or the parsed list is null or empty.
				getNews();
			};
		}.start();

	}
	
	/**
	 * 获取新鲜事
	 */
	void getNews() {
		// Task id 200 matches case 200 in refreshUI and the broadcast action registered in
		// onCreate; no parameters are sent.
		Task task = new Task(200, null, this);
		MainService.sendTask(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(Object... pra) {
		try {
			// pra[0] is the task id; for 200 and 201 pra[1] is the result list, or null on
			// failure. Any exception, including a failed cast, is caught and dropped at the end.
			int ID = (Integer)pra[0];
			switch (ID) {
				case 100: // 将listview滚动到头部
					contentList.setSelection(0);
					break;
				case 101:// 刷新界面
					adapter.notifyDataSetChanged();
					break;
				case 200:
					contentList.disPro();// 去掉正在加载的界面
					contentList.onRefreshComplete();// 取消刷新状态
					// On failure an empty adapter is installed only if none exists, so earlier
					// rows stay visible.
					if (pra[1] == null) {
						Toast.makeText(FriendNewActivity.this,getString(R.string.geterror), 0).show();
						if(adapter == null){
							adapter = new ContentAdapter(FriendNewActivity.this, new ArrayList<PublicContent>());
							contentList.setAdapter(adapter);
						}
					}else if(((List<PublicContent>)pra[1]).size() == 0){
						Toast.makeText(FriendNewActivity.this, getString(R.string.nodongtai), 0).show();
						if(adapter == null){
							adapter = new ContentAdapter(FriendNewActivity.this, new ArrayList<PublicContent>());
							contentList.setAdapter(adapter);
						}
					} else {
						// A non-empty result replaces the adapter instead of merging with the old
						// rows.
						adapter = new ContentAdapter(FriendNewActivity.this, (List<PublicContent>) pra[1]);
						contentList.setAdapter(adapter);
					}

					Home home1 = (Home)MainService.getActivityByName("Home");
					if (home1 != null) {
						// Set to 2 on every outcome of case 200, marking the refresh as finished.
						refreshtype = 2;
						home1.setRefButtonState(refreshtype);
					}
					break;
				case 201:// 加载更多成功
					contentList.onMoreComplete();
					// Null means loading more failed; the existing rows are redrawn unchanged.
					if (pra[1] == null) {
						try{
							Toast.makeText(FriendNewActivity.this,getString(R.string.geterror), 0).show();
							if(adapter != null)
								adapter.notifyDataSetChanged();// 更新界面
						}catch(Exception e){}
					} else if(((List<PublicContent>) pra[1]).size() == 0) {
						// An empty page shows a notice and leaves the adapter untouched.
						Toast.makeText(FriendNewActivity.this, getString(R.string.nodongtai), Toast.LENGTH_SHORT).show();
					} else {
						if(adapter != null)
							adapter.addMoreData((List<PublicContent>)pra[1]);
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.INDEX[1] = 1;
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			// Re-applies the stored refreshtype so Home's button shows loading (1) or finished (2)
			// on return.
			home.setRefButtonState(refreshtype);
		}

	}

}
