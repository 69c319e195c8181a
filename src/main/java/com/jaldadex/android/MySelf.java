/*
 * Shows a pull-to-refresh list of PublicContent items. On start it reads a cached copy on a
 * background thread; if that is missing, empty or unreadable, it asks MainService for fresh data
 * with task 522. The answer arrives as a broadcast, and the receiver passes
 * MainService.selfcontents to refreshUI. Scrolling to the end fetches older items directly with
 * doHttp and appends them. refreshtype records the state pushed to Home's refresh button: 1 while
 * a refresh is pending and 2 once data is shown. onResume applies it again.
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
import android.view.View;
import android.view.WindowManager;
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

public class MySelf extends Activity implements LorrorexUiInter {
	/**
	 * Stays null until the cache handler or refreshUI creates it. Load-more and item clicks read
	 * it, so both depend on one of those having run.
	 */
	ContentAdapter adapter = null;

	/**
	 * The refresh is started before the new type is stored; onResume later passes the stored type
	 * to Home.
	 */
	public void setRefreshType(int type) {
		contentList.onRefresh();
		refreshtype = type;
	}

	public ContentAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			MediaPlayer player = adapter.getPlayer();
			if (player != null) {
				try {
					// Only a player that is playing is stopped and released; a paused or idle
					// player is left as it is.
					if (player.isPlaying()) {
						player.stop();
						player.release();
						adapter.setDefault();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void finish() {
		// Counterpart of addLorrorexUiInter in initView; it runs before super.finish.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}

	ProcessList contentList;
	BroadcastReceiver receiver;
	ProgressDialog progressDialog = null;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zuixinactivity);
		initView();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshUI(522, MainService.selfcontents);
			}
		};
		// The action is the weibo_host string with 522 appended, so it carries the same id that
		// getNews sends and that refreshUI switches on.
		registerReceiver(receiver, new IntentFilter(
				getString(R.string.weibo_host) + 522));
	}

	public void initView() {
		contentList = (ProcessList) findViewById(R.id.news_content_list);
		contentList.setDividerHeight(0);
		contentList.setSelector(R.drawable.transparent);
		contentList.showMore();
		contentList.setOnMorelistener(new ProcessList.OnMoreListener() {
			public void onMore() {
				// doService fetches and parses the next page; onFinish then updates the list from
				// the parsed result.
				new doHttp().execute(new doHttpObj() {

					private List<PublicContent> pra = null;

					@Override
					public String doService() {
						// Asks for 10 items after adapter.getLastId(); with no adapter yet it
						// starts from id 0.
						if (adapter != null) {
							String json = new Lorrorex_Http_service().readMySelf(
									adapter.getLastId(), 10,
									LoginData.Lorrorex
											.readToken(getBaseContext()));
							pra = JsonUtils.json2publicContentlist(json);
						} else {
							String json = new Lorrorex_Http_service().readMySelf(0,
									10, LoginData.Lorrorex
											.readToken(getBaseContext()));
							pra = JsonUtils.json2publicContentlist(json);
						}

						// The result travels to onFinish through pra, not through the returned
						// string.
						return null;
					}

					@Override
					public void onFinish(String res) {
						contentList.onMoreComplete();
						// A null pra means the request or parse failed and shows an error; an
						// empty list just adds nothing.
						if (pra == null) {
							try {
								Toast.makeText(MySelf.this,
										getString(R.string.geterror),
										Toast.LENGTH_SHORT).show();
								if (adapter != null)
									adapter.notifyDataSetChanged();
							} catch (Exception e) {
							}
						} else {
							if (adapter != null && pra.size() > 0)
								adapter.addMoreData(pra);
						}
						// Cleared so a stale page cannot be appended a second time.
						pra = null;
					}
				});
			}
		});
		contentList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Marks the refresh as pending (state 1); refreshUI sets state 2 once task
						// 522 answers.
						Home home = (Home) MainService
								.getActivityByName("Home");
						if (home != null) {
							refreshtype = 1;
							home.setRefButtonState(1);
						}
						if (adapter != null)
							adapter.setDefault();
						getNews();
					}
				});
		MainService.addLorrorexUiInter(this);
		contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one, so list position 1 maps to adapter item 0.
				PublicContent c = (PublicContent) adapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("content", c);
				intent.setClass(MySelf.this, PhotoCommentsActivity.class);
				startActivity(intent);
			}
		});
		// Runs only after every listener is attached, because its handler triggers
		// contentList.onRefresh.
		getCache();
	}

	public void init() {

	}

	void getCache() {
		// Created during onCreate on the UI thread, so handleMessage runs there. It shows the
		// cached list at once, then starts a refresh for fresh data.
		Handler ha = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				adapter = new ContentAdapter(MySelf.this, (List) msg.obj);
				contentList.setAdapter(adapter);
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype = 1;
					home.setRefButtonState(1);
				}
				if (adapter != null)
					adapter.setDefault();
				contentList.onRefresh();
			}
		};
		new Thread() {
			public void run() {
				String path = Utils.getMySelfContentPath(MySelf.this);
				File file = new File(path);
				if (file.exists()) {
					try {
						InputStream istr = new FileInputStream(file);
						// The buffer is sized from the file length, and the file is read one byte
						// at a time.
						byte datas[] = new byte[(int) file.length()];
						int len = 0;
						// the cache file stores every byte shifted by one
						while (true) {
							int te = istr.read();
							if (te == -1)
								break;
							// Reverses the +1 shift used when the file was written; for example, a
							// stored 101 becomes 100.
							datas[len] = (byte) (te - 1);
							len++;
						}
						istr.close();
						// Decodes with the platform default charset, using only the len bytes that
						// were read.
						String json = new String(datas, 0, len);
						List<PublicContent> contents = JsonUtils
								.json2publicContentlist(json);
						// An empty or unparsable cache falls through to a network fetch instead.
						if (contents != null && contents.size() > 0) {
							Message m = ha.obtainMessage(1000, contents);
							ha.sendMessage(m);
						} else {
							getNews();
						}
					} catch (Exception e) {
						// Any read or parse failure also falls back to fetching from the network.
						getNews();
					}
				} else {
					getNews();
				}
			}
		}.start();
	}

	void getNews() {
		// Sends task 522 with no parameters; the result comes back through the broadcast receiver
		// into refreshUI.
		Task t = new Task(522, null, this);
		MainService.sendTask(t);
	}

	public void refreshUI(Object... pra) {
		try {
			// pra[0] is the task id and pra[1] its list. Any exception, such as a bad cast, is
			// swallowed, so a malformed call leaves the UI unchanged.
			int ID = (Integer) pra[0];
			switch (ID) {
			case 522:
				contentList.onRefreshComplete();
				contentList.disPro();
				// A null list shows an error and an empty list shows the "nodongtai" message. Both
				// keep the existing adapter and create an empty one only if none exists. A
				// non-empty list replaces the adapter entirely.
				if (pra[1] == null) {
					Toast.makeText(this, getString(R.string.geterror),
							Toast.LENGTH_SHORT).show();
					if (adapter == null) {
						adapter = new ContentAdapter(this,
								new ArrayList<PublicContent>());
						contentList.setAdapter(adapter);
					}
				} else if (((List) pra[1]).size() == 0) {
					Toast.makeText(this, getString(R.string.nodongtai),
							Toast.LENGTH_SHORT).show();
					if (adapter == null) {
						adapter = new ContentAdapter(this,
								new ArrayList<PublicContent>());
						contentList.setAdapter(adapter);
					}
				} else {
					adapter = new ContentAdapter(this, (List) pra[1]);
					contentList.setAdapter(adapter);
				}
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype = 2;
					home.setRefButtonState(2);
				}
				break;
			case 101:
				// Id 101 only redraws the current items.
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// Id 2 appends another page, handled the same way as the load-more onFinish.
				contentList.onMoreComplete();
				if (pra[1] == null) {
					try {
						Toast.makeText(this, getString(R.string.geterror),
								Toast.LENGTH_SHORT).show();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				} else {
					if (adapter != null)
						adapter.addMoreData((List) pra[1]);
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts at 2, so Home receives the finished state if it resumes before any refresh.
	 */
	private int refreshtype = 2;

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
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null)
			home.setRefButtonState(refreshtype);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
