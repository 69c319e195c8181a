/*
 * Shows the latest public posts in a pull-to-refresh list, first filling it from a local cache
 * file read on a worker thread, or asking MainService for task 1000 when the cache is missing,
 * empty or unreadable. Every result comes back through refreshUI, keyed by its first argument:
 * 1000 replaces the whole adapter, 2 appends an older page fetched after the adapter's lastId, and
 * 101 only redraws. refreshtype mirrors the Home screen's refresh button (1 while loading, 2 when
 * done) and is pushed to Home when the state changes or the screen resumes. A phone-state receiver
 * taken from the current adapter is registered after a full load, swapped when a new adapter
 * brings a different one, and unregistered in onDestroy along with the host broadcast receiver.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jaldadex.android.daomain.AdInfo;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LorrorexUiInter so MainService can deliver results to refreshUI once initView has
 * registered this activity.
 */
public class ZuiXinNewsActivity extends Activity implements LorrorexUiInter {
	public static ZuiXinNewsActivity activity = null;
	private BroadcastReceiver hostReceiver = null;
	ProcessList contentList;
	ContentAdapter adapter = null;
	ProgressDialog progressDialog = null;
	private MediaPlayer player;

	/**
	 * Set to 1 when a load starts and to 2 once refreshUI has handled a full reload; the value is
	 * what gets handed to Home.setRefButtonState.
	 */
	private int refreshtype = 2;
	/**
	 * Stores the caller's type after contentList.onRefresh() has run, so the caller's value is
	 * what refreshtype holds when this call returns.
	 */
	public void setRefreshType(int refreshType) {
		this.contentList.onRefresh();
		this.refreshtype = refreshType;
	}

	public ContentAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onDestroy() {
		Log.d("ring","ONDESTROY ZUIXING");
		// filter becomes non-null only in refreshUI, at the moment phone is registered, so it
		// marks that there is a receiver to remove.
		if(filter != null){
			if(adapter != null&&phone != null){
				this.unregisterReceiver(phone);
			}
		}
		// Cleared after unregistering so the receiver is never unregistered twice.
		if(hostReceiver != null){
			this.unregisterReceiver(hostReceiver);
			hostReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Resets the adapter with setDefault and redraws, so the list shows that reset state when
		// the screen is shown again.
		if(adapter != null){
			try{
				adapter.setDefault();
				adapter.notifyDataSetChanged();

			}catch(Exception e){
				e.printStackTrace();
			}
		}
		super.onStop();
	}

	@Override
	public void finish() {

		// Undoes MainService.addLorrorexUiInter from initView so the service stops calling refreshUI
		// here.
		MainService.romoveLorrorexUiInter(this);

		super.finish();
	}
	@Override
	public void init() {


	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.zuixinactivity);
		this.initView();

		// Any broadcast with the action named by R.string.weibo_host reloads the list from
		// MainService.contents through the same path as a full refresh, id 1000.
		hostReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshUI(1000,MainService.contents);
			}
		};

		IntentFilter filter = new IntentFilter(this.getString(R.string.weibo_host));
		registerReceiver(hostReceiver, filter);

	}

	private com.jaldadex.android.view.adView adView;

	void getAd() {

		// doService builds the request and onFinish receives its string reply; when AdInfo cannot
		// be built from the reply, the ad view is hidden instead of loaded.
		new doHttp().execute(new doHttpObj() {

			@Override
			public void onFinish(String res) {
				AdInfo adInfo = AdInfo.getInstances(res);
				if (adInfo != null) {

					adView.loadData(adInfo.getContent());
					adView.height = adInfo.getHeight();
				} else {
					adView.setVisibility(View.GONE);
				}
			}

			@Override
			public String doService() {
				Lorrorex_Http_service t_http = new Lorrorex_Http_service();

				String str = t_http.AdRand(0, 0, 0, 0x3F, 65536,
						LoginData.Lorrorex.readToken(ZuiXinNewsActivity.this));
				return str;
			}
		});

	}

	public void initView() {
		adView = (com.jaldadex.android.view.adView) this
				.findViewById(R.id.adview);

		this.contentList = (ProcessList) findViewById(R.id.news_content_list);
		contentList.setDividerHeight(0);
		contentList.setSelector(R.drawable.transparent);
		contentList.setListBackgroundResource(R.color.content_bg);
		contentList.showMore();
		// Keeps the adapter's scroll state and visible range current; the end index is clamped to
		// the last item, e.g. first 4 with 4 visible out of 8 gives 8, cut to 7.
		contentList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null) {
					adapter.scrollState = scrollState;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					adapter.startIndex = firstVisibleItem;
					adapter.endIndex   = firstVisibleItem + visibleItemCount;
					if(adapter.endIndex >= totalItemCount){
						adapter.endIndex = totalItemCount - 1;
					}

				}
			}
		});
		this.contentList.setOnMorelistener(new ProcessList.OnMoreListener() {

			public void onMore() {

				// Fetches the next 10 posts after adapter.lastId, stops the load-more footer, and
				// hands the parsed list to refreshUI with id 2, where a null list shows the error
				// toast.
				new doHttp().execute(new doHttpObj() {

					@Override
					public void onFinish(String res) {
						contentList.onMoreComplete();
						// 把数据解析成集合

						refreshUI(2, JsonUtils.json2publicContentlist(res));

					}

					@Override
					public String doService() {
						Lorrorex_Http_service t_http = new Lorrorex_Http_service();
						String str = t_http.readPublic(
								adapter.lastId, 10, 1);
						return str;
					}
				});
			}
		});
		this.contentList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					// Switches Home's button to the loading state, resets the adapter, and
					// requests a fresh list through getNews.
					public void onRefresh() {
						Home home = (Home) MainService
								.getActivityByName("Home");
						// 把刷新按钮换到停止
						if (home != null) {
							refreshtype = 1;
							home.setRefButtonState(refreshtype);
						}
						if (adapter != null)
							adapter.setDefault();
						getNews();

					}
				});

		// 注册消息监听器
		MainService.addLorrorexUiInter(this);

		this.contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter indexes; the tapped post travels as the
				// "content" extra to PhotoCommentsActivity.
				PublicContent content = (PublicContent) ZuiXinNewsActivity.this.adapter
						.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("content", content);
				intent.setClass(ZuiXinNewsActivity.this,
						PhotoCommentsActivity.class);
				ZuiXinNewsActivity.this.startActivity(intent);
			}

		});
		// Loading starts here, so cached posts are shown before any network request is made.
		getCache();

	}

	void getCache() {
		// Built on the thread that calls getCache, the UI thread when reached from onCreate, so
		// handleMessage can touch the list while the file is read elsewhere.
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				ZuiXinNewsActivity.this.adapter = new ContentAdapter(ZuiXinNewsActivity.this, (List<PublicContent>) msg.obj);
				ZuiXinNewsActivity.this.contentList.setAdapter(adapter);

				Home home = (Home) MainService.getActivityByName("Home");
				// 把刷新按钮换到停止
				if (home != null) {
					refreshtype = 1;
					home.setRefButtonState(refreshtype);
				}
				if (adapter != null)
					adapter.setDefault();
				// Puts the list into its refreshing state right after the cached posts appear,
				// matching the loading state just pushed to Home.
				contentList.onRefresh();
			}
		};
		// Reads the cache off the UI thread; a missing file, an empty or unparsable list, or any
		// exception while reading falls back to getNews.
		new Thread() {
			public void run() {
				String Path = Utils.getPublicContentPath(ZuiXinNewsActivity.this);
				// 从缓存读取数据
				File f = new File(Path);
				if (!f.exists()) {
					getNews();
					return;
				}
				try {
					FileInputStream fi = new FileInputStream(f);
					// The buffer is sized to the file length and len counts the bytes actually
					// read, so the string is built from only those bytes.
					byte[] datse = new byte[(int) f.length()];
					int len = 0;
					// cached bytes are stored shifted by one
					for (int te = fi.read(); te != -1; te = fi.read(), len ++) {
						datse[len] = (byte) (te - 1);
					}

					fi.close();
					String str = new String(datse, 0, len);
					List<PublicContent> publicContent = JsonUtils.json2publicContentlist(str);
					if (publicContent != null && publicContent.size() > 0) {
						Message msg = handler.obtainMessage(1000, publicContent);
						handler.sendMessage(msg);
					} else {
						getNews();
					}
				} catch (Exception e) {

					getNews();
				}

			};

		}.start();
	}

	/**
	 * Sends task id 1000 to MainService, the same id refreshUI treats as a full reload.
	 */
	void getNews() {

		Task t = new Task(1000, null, this);
		MainService.sendTask(t);

	}

	@Override
	public void refreshUI(Object... par) {
		try {
			int ID = (Integer) par[0];
			switch (ID) {
				case 2:
					this.contentList.onMoreComplete();
					if (par[1] == null) {
						try {
							Toast.makeText(this, this.getString(R.string.geterror), Toast.LENGTH_SHORT).show();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
					} else {
						if (adapter != null)
							adapter.addMoreData((List<PublicContent>) par[1]);
					}
					break;
				case 101:
					this.adapter.notifyDataSetChanged();
					break;
				// A null list keeps the current adapter, creating an empty one if there is none,
				// and shows the error toast; an empty list shows the no-posts toast; any other
				// list replaces the adapter.
				case 1000:
					this.contentList.onRefreshComplete();
					this.contentList.disPro();
					if (adapter != null) {
						adapter.setDefault();
					}
					if (par[1] == null) {
						try {
							Toast.makeText(this, this.getString(R.string.geterror), Toast.LENGTH_SHORT).show();
							if (adapter == null) {
								adapter = new ContentAdapter(ZuiXinNewsActivity.this, new ArrayList<PublicContent>());
								this.contentList.setAdapter(adapter);
							}
						} catch (Exception e) {
						}
					} else if (((List<PublicContent>) par[1]).size() == 0) {
						Toast.makeText(this, this.getString(R.string.nodongtai), Toast.LENGTH_SHORT).show();
						if (adapter == null) {
							adapter = new ContentAdapter(ZuiXinNewsActivity.this, new ArrayList<PublicContent>());
							this.contentList.setAdapter(adapter);
						}
					} else {
						adapter = new ContentAdapter(ZuiXinNewsActivity.this, (List<PublicContent>) par[1]);
						this.contentList.setAdapter(adapter);

					}
					Home home = (Home) MainService.getActivityByName("Home");
					if (home != null) {
						refreshtype = 2;
						home.setRefButtonState(refreshtype);
					}
					// The first adapter's receiver is registered once and filter created; later, a
					// new adapter with a different receiver has the old one unregistered before
					// its own is registered, so only one is registered at a time.
					if (adapter != null && filter == null) {
						filter = new IntentFilter();
						this.filter.addAction("android.intent.action.PHONE_STATE");
						phone = adapter.getPhoneReceiver();
						this.registerReceiver(phone, filter);  //注册监听函数
					} else if (adapter != null && phone != null && filter != null && adapter.getPhoneReceiver() != phone) {
						this.unregisterReceiver(phone);
						filter.addAction("android.intent.action.PHONE_STATE");
						phone = adapter.getPhoneReceiver();
						this.registerReceiver(phone, filter);  //注册监听函数
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Taken from the current adapter in refreshUI and unregistered in onDestroy.
	 */
	private PhoneCallIn phone = null;
	private IntentFilter filter = null;
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs Home's refresh button, since refreshtype may have changed while this screen was
		// in the background.
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(refreshtype);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
