/*
 * Shows four swipeable pages of content lists in a ViewFlow, with a tab strip kept in step with
 * the visible page, plus an ad banner. The page index 0 to 3 indexes processLists, adapters,
 * refreshstate and iteminit alike. A page first loads from a cached file on a worker thread and
 * falls back to a network Task sent through MainService. refreshUI receives task results, and the
 * task ID picks both the page and whether its list is replaced or extended. A page's cache is read
 * only the first time it is shown, and a broadcast can force the visible page to refresh.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.jaldadex.android.daomain.AdInfo;
import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.LockView;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.LorrorexTab;
import com.jaldadex.android.view.adView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.taptwo.android.widget.ViewFlow;

public class NewsFlow extends Activity implements LorrorexUiInter {
	private ViewFlow mViewFlow;
	/**
	 * One pull-to-refresh list per page, created lazily in NewsflowAdapter.getView; the size 4
	 * must match NewsflowAdapter.getCount and the four cases in each position switch.
	 */
	private ProcessList[] processLists = new ProcessList[4];
	private ContentAdapter[] adapters = new ContentAdapter[4];
	private LockView lockView;
	private adView adview;
	private LorrorexTab navView;
	/**
	 * Per-page value passed to Home.setRefButtonState: set to 1 when a refresh starts and to 2
	 * when refreshUI or the broadcast receiver handles it.
	 */
	private int[] refreshstate = { 1, 1, 1, 1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsflow);

		MainService.addLorrorexUiInter(this);

		navView = (LorrorexTab) findViewById(R.id.news_titles);
		navView.setTexts(getResources().getStringArray(R.array.friends));

		mViewFlow = (ViewFlow) findViewById(R.id.newsflow);
		lockView = (LockView) findViewById(R.id.lockview);
		adview = (adView) findViewById(R.id.adview);
		mViewFlow.setAdapter(new NewsflowAdapter());
		mViewFlow.setLockView(lockView);

		// Every processLists entry must already be non-null here, and entries are only created in
		// NewsflowAdapter.getView, so the adapter must have produced all four views before this
		// loop runs.
		for (int i = 0; i < processLists.length; i++) {
			
			processLists[i].setDividerHeight(0);
			processLists[i].setSelector(R.drawable.transparent);
			processLists[i].setListBackgroundResource(R.color.content_bg);
			processLists[i].showMore();
			// Copied into a final local so each listener below captures its own page index.
			final int pos = i;
			processLists[i]
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// A pull refresh marks the page as loading, resets its adapter and
							// asks for the first batch again; Home is only updated when it can be
							// found by name.
							Home home = (Home) MainService
									.getActivityByName("Home");
							if (home != null) {
								refreshstate[pos]=1;
								home.setRefButtonState(1);
							}
							if (adapters[pos] != null) {
								adapters[pos].setDefault();
							}
							getNews(pos);
						}
					});

			processLists[i]
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The adapter index is one less than the clicked row, so clicked row 1
							// opens adapter item 0.
							PublicContent content = (PublicContent) adapters[pos]
									.getItem(position - 1);
							Intent intent = new Intent();
							intent.putExtra("content", content);
							intent.setClass(NewsFlow.this,
									PhotoCommentsActivity.class);
							startActivity(intent);

						}
					});
			processLists[i].setOnMorelistener(new ProcessList.OnMoreListener() {

				@Override
				public void onMore() {

					getMore(pos);

				}
			});
		}

		navView.setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {

			@Override
			public void onItemClickLisener(View view, int position) {
				mViewFlow.setSelection(position);
			}
		});
		// On each switch the tab strip follows, Home shows that page's refreshstate, and a page
		// shown for the first time loads its cache; iteminit is set afterwards so later switches
		// skip getCache.
		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				navView.Moveto(position);
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					home.setRefButtonState(refreshstate[position]);
				}
				if(!iteminit[position]){
					getCache(position);
				}
				iteminit[position]=true;
			}
		});
		reg();
		getCache(0);
		getAd();
	}
	
	// The first page is loaded in onCreate, so it starts as initialized
	private  boolean[] iteminit={ true, false, false, false };
	public void toTop() {
		// Selects row 1, while refreshUI's case 100 selects row 0.
		processLists[mViewFlow.getSelectedItemPosition()].setSelection(1);
	}

	private PhoneCallIn phone = null;

	@Override
	protected void onDestroy() {
		// Only the most recent phone receiver installed by refreshUI is registered, so only that
		// one is unregistered.
		if (phone != null) {
			unregisterReceiver(phone);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores Home's refresh button to the state of the page that is visible on return.
		int position = mViewFlow.getSelectedItemPosition();
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(refreshstate[position]);
		}
	}

	void reg() {
		// On the broadcast the visible page's list is refreshed and its state set to 2; any
		// exception is swallowed.
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					int pos = mViewFlow.getSelectedItemPosition();
					processLists[pos].onRefresh();
					refreshstate[pos] = 2;
				} catch (Exception e) {
					
				}
			}
		};
		// The action is the weibo_host string with GETNEWS appended.
		IntentFilter filter = new IntentFilter(getString(R.string.weibo_host)
				+ "GETNEWS");
		registerReceiver(br, filter);
	}

	void getAd() {
		new doHttp().execute(new doHttpObj() {
			@Override
			public void onFinish(String res) {
				// When AdInfo.getInstances yields null the banner is hidden; otherwise it takes
				// the returned height and content.
				AdInfo adInfo = AdInfo.getInstances(res);
				if (adInfo != null) {
					adview.height=adInfo.getHeight();
					adview.loadData(adInfo.getContent());
				} else {
					adview.setVisibility(View.GONE);
				}
			}

			@Override
			public String doService() {
				return new Lorrorex_Http_service().AdRand(0, 0, 0, 63, 65540,  LoginData.Lorrorex.readToken(NewsFlow.this));
			}
		});
	}

	void getCache(final int position) {
		// Built on the thread that calls getCache (onCreate or the view-switch listener), so
		// handleMessage runs there rather than on the worker thread below.
		final Handler handler=new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The cached items are shown at once, the page is marked as loading, and onRefresh
				// is then called on the list.
				adapters[position] = new ContentAdapter(NewsFlow.this, (List<PublicContent>) msg.obj);
				processLists[position].setAdapter(adapters[position]);
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshstate[position]=1;
					home.setRefButtonState(1);
				}
				if (adapters[position] != null) {
					adapters[position].setDefault();
				}
				processLists[position].onRefresh();
			}
		};
		Thread thread=new Thread(){
			public void run() {
				// Starts as page 0's path, so a position outside 0 to 3 falls back to it.
				String path = Utils.getPublicContentPath(NewsFlow.this);
				switch (position) {
				case 0:
					path = Utils.getPublicContentPath(NewsFlow.this);
					break;
				case 1:
					path = Utils.getFriendContentPath(NewsFlow.this);
					break;
				case 2:
					path = Utils.getCanyuContentPath(NewsFlow.this);
					break;
				case 3:
					path = Utils.getMySelfContentPath(NewsFlow.this);
					break;
				}
				try {
					if (!TextUtils.isEmpty(path)) {
						File f = new File(path);
						if (f.exists()) {
							InputStream is = new FileInputStream(f);
							int len = 0;
							int te = 0;
							// The buffer is sized from the file length, and len counts the bytes
							// actually read, so the string covers only those.
							byte[] datas = new byte[(int) f.length()];
							// Cached bytes are stored shifted up by one
							while ((te = is.read()) != -1) {
								datas[len] = (byte) (te - 1);
								len++;
							}
							is.close();
							String json = new String(datas, 0, len);
							List<PublicContent> contents = JsonUtils
									.json2publicContentlist(json);
							// A missing path or file, an empty or unparsable cache, or any
							// exception all fall back to getNews for this page, which then runs on
							// this worker thread.
							if (contents != null && contents.size() > 0) {
								Message msg=handler.obtainMessage(1000,contents);
								handler.sendMessage(msg);
							} else {
								getNews(position);
							}
						} else {
							getNews(position);
						}
					} else {
						getNews(position);
					}
				} catch (Exception e) {
					getNews(position);
				}
			}
		};
		thread.start();
		
	}

	class NewsflowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Fixed at four pages, matching the per-page arrays.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each slot is built once and reused, so convertView is ignored and the same list
			// object always serves its page.
			switch (position) {
			case 0:
				if (processLists[0] == null) {
					processLists[0] = new ProcessList(NewsFlow.this);
				}
				break;
			case 1:
				if (processLists[1] == null) {
					processLists[1] = new ProcessList(NewsFlow.this);
				}
				break;
			case 2:
				if (processLists[2] == null) {
					processLists[2] = new ProcessList(NewsFlow.this);
				}
				break;
			case 3:
				if (processLists[3] == null) {
					processLists[3] = new ProcessList(NewsFlow.this);
				}
				break;
			}
			return processLists[position];
		}
	}

	private void getMore(int position) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Requires a non-null adapter for this page, since its lastId is the start of the next
		// batch of 20.
		param.put("start", adapters[position].lastId);
		param.put("total", 20);
		// Each page has its own more-task ID, e.g. page 2 sends 301, which refreshUI maps back to
		// index 2 and appends.
		int taskId = 2;
		switch (position) {
		case 0:
			taskId = 2;
			break;
		case 1:
			taskId = 201;
			break;
		case 2:
			taskId = 301;
			break;
		case 3:
			taskId = 303;
			break;
		}
		Task task = new Task(taskId, param, this);
		MainService.sendTask(task);
	}

	/**
	 * Sends the first-batch task for the page: 1000, 200, 300 or 522 for pages 0 to 3; any other
	 * position sends nothing.
	 */
	protected void getNews(int position) {
		Task task = null;
		switch (position) {
		case 0:
			task = new Task(1000, null, this);
			break;
		case 1:
			task = new Task(200, null, this);
			break;
		case 2:
			task = new Task(300, null, this);
			break;
		case 3:
			task = new Task(522, null, this);
			break;
		}
		if (task != null) {
			MainService.sendTask(task);
		}

	}

	@Override
	public void init() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshUI(Object... params) {
		// params[0] is the task ID, read through its string form; params[1] holds the result list,
		// and null leads to the geterror toast.
		int ID = Integer.parseInt(params[0] + "");
		// Unlisted IDs leave index at 0 and refreshstate unchanged; of those, only 100 is acted on
		// below.
		int index = 0;
		switch (ID) {
		case 2:
		case 1000:
			refreshstate[0] = 2;
			index = 0;
			break;
		case 200:
		case 201:
			refreshstate[1] = 2;
			index = 1;
			break;
		case 300:
		case 301:
			refreshstate[2] = 2;
			index = 2;
			break;
		case 522:
		case 303:
			refreshstate[3] = 2;
			index = 3;
			break;
		}
		// First-batch IDs replace the page's adapter, and more-task IDs append to the existing
		// one.
		switch (ID) {
		case 1000:
		case 200:
		case 300:
		case 522:
			Home home = (Home) MainService.getActivityByName("Home");
			if (home != null) {
				home.setRefButtonState(2);
			}
			processLists[index].onRefreshComplete();
			processLists[index].disPro();
			if (adapters[index] != null) {
				adapters[index].setDefault();
			}
			// On a null result, or on an empty list, an empty adapter is set only if none exists,
			// so content already shown stays.
			if (params[1] == null) {
				try {
					Toast.makeText(this, getString(R.string.geterror),
							Toast.LENGTH_SHORT).show();
					if (adapters[index] == null) {
						adapters[index] = new ContentAdapter(this,
								new ArrayList<PublicContent>());
						processLists[index].setAdapter(adapters[index]);
					}
				} catch (Exception e) {

				}
			} else if (((List<PublicContent>) params[1]).size() == 0) {
				Toast.makeText(this, getString(R.string.nodongtai),
						Toast.LENGTH_SHORT).show();
				if (adapters[index] == null) {
					adapters[index] = new ContentAdapter(this,
							new ArrayList<PublicContent>());
					processLists[index].setAdapter(adapters[index]);
				}
			} else {
				adapters[index] = new ContentAdapter(this,
						(List<PublicContent>) params[1]);
				processLists[index].setAdapter(adapters[index]);
			}
			// As in ZuiXinNewsActivity, the newest adapter's phone receiver replaces the one
			// registered before it.
			if (adapters[index] != null && adapters[index].getPhoneReceiver() != phone) {
				if (phone != null) {
					unregisterReceiver(phone);
				}
				phone = adapters[index].getPhoneReceiver();
				registerReceiver(phone, new IntentFilter("android.intent.action.PHONE_STATE"));
			}
			break;
		case 2:
		case 201:
		case 301:
		case 303:
			// A null more result re-notifies the adapter after the toast; a non-null one is
			// appended, and nothing happens if the page has no adapter yet.
			processLists[index].onMoreComplete();
			if (params[1] == null) {
				try {
					Toast.makeText(this, getString(R.string.geterror),
							Toast.LENGTH_SHORT).show();
					if (adapters[index] != null) {
						adapters[index].notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			} else {
				if (adapters[index] != null) {
					adapters[index]
							.addMoreData((List<PublicContent>) params[1]);
				}
			}
			break;
		case 100:
			// Scrolls the visible page's list to row 0.
			processLists[mViewFlow.getSelectedItemPosition()].setSelection(0);
			break;
		}
	}

	/**
	 * Adapter of 30 identical icon ImageViews; getItem and getItemId return fixed values.
	 */
	class test extends BaseAdapter {

		@Override
		public int getCount() {
			return 30;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(NewsFlow.this);
			imageView.setImageResource(R.drawable.icon);
			return imageView;
		}

	}

}
