/*
 * Lists notifications in a pull-to-refresh list and opens a menu of actions for each one, chosen
 * by the notification's type. The activity registers itself with MainService and sends task 402 to
 * load the list. refreshUI, the LorrorexUiInter method that receives a task ID and its result,
 * handles 402 by replacing notifis, sorting it and rebuilding the adapter. Accept, reject, block
 * and delete actions run as background HTTP calls with a token from LoginData, and most end by
 * sending task 402 again so the list reloads. refreshtype mirrors the refresh button on the Home
 * activity: 1 while a pull-to-refresh is pending and 2 once a 402 result is handled.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Notifi;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//<--  消 息 -->
public class Message_MessageActivity extends Activity implements LorrorexUiInter {
	//单例
	public static Message_MessageActivity instance = null;
	/**
	 * Rebuilt from scratch on each non-null 402 result rather than updated in place.
	 */
	private Adapter adapter;
	private TextView msg;
	private ProcessList processList;
	/**
	 * Null until the first 402 result arrives, and null again after a failed load; list rows map
	 * to it as position - 1.
	 */
	List<Notifi> notifis = null;
	Handler handler = new Handler();
	/**
	 * Created lazily in delete and reused; dismissed in the 403 branch of refreshUI and in
	 * deleteNoti.onPreExecute.
	 */
	ProgressDialog progressDialog;

	/**
	 * Refresh-button state pushed to Home; onResume replays it so Home matches this screen when it
	 * returns to the front.
	 */
	private int refreshtype = 2;

	/**
	 * type is stored after onRefresh() runs, so refreshtype ends up holding the caller's value
	 * whatever the refresh call does.
	 */
	public void setRefreshType(int type){
		processList.onRefresh();
		refreshtype = type;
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
	protected void onResume() {
		super.onResume();
		// Home is looked up by name and may be absent, in which case the button update is skipped.
		Home home = (Home) MainService.getActivityByName("Home");
		if (home != null) {
			home.setRefButtonState(refreshtype);
		}
		// A positive NEW_MSG triggers one reload; setting it to -1 first means later resumes skip
		// the reload until NEW_MSG becomes positive again.
		if(Application.NEW_MSG>0){
			Application.NEW_MSG = -1;
			//刷新消息
			Task task = new Task(402, null, this);
			MainService.sendTask(task);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_message);
		instance = this;
		MainService.addLorrorexUiInter(this);

		getViews();
		// Only the counter is reset here, because the end of onCreate already sends the initial
		// 402 load.
		if(Application.NEW_MSG>0){
			Application.NEW_MSG = -1;
		}
		processList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					// State 1 is recorded only when Home exists; refreshUI sets it back to 2 when
					// the 402 result is handled.
					refreshtype = 1;
					home.setRefButtonState(1);
				}
				//刷新消息
				Task task = new Task(402, null, Message_MessageActivity.this);
				MainService.sendTask(task);
			}
		});

		//列表点击事件
		processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				try {
					// The dialog is built on getParent(), the activity that embeds this one,
					// rather than on this activity.
					final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
					// position - 1 turns the clicked row into an index into notifis. The
					// surrounding try/catch swallows every exception, so a click while notifis is
					// null or with an out-of-range index shows no menu at all.
					final int type = notifis.get(position - 1).getType();
					final Resources resources = getResources();
					// Types 4 and 5 get four items (tongyi, jujue, zuzhi, delete), type 25 gets
					// three (tongyi, jujue, delete) and any other type only delete. which is the
					// index into the item array.
					if (type == 4) {
						final String[] item = { resources.getString(R.string.tongyi),
								resources.getString(R.string.jujue),
								resources.getString(R.string.zuzhi),
								resources.getString(R.string.delete) };
						builder.setItems(item, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:// 确定按钮
									/*
									 * 接受加入分组
									 */
										if (notifis.size() > 0) {
											// Sends task 403 with the invite id as a string under
											// "id"; its result comes back through the 403 branch
											// of refreshUI, which reloads only on success.
											Map<String, Object> param = new HashMap<String, Object>();
											param.put("id", notifis.get(position
													- 1).getInvite() + "");
											Task task = new Task(
													403,
													param, Message_MessageActivity.this);
											MainService.sendTask(task);
										}
										break;
									case 1:
									/*
									 * 拒绝邀请
									 */
										new doHttp()
												.execute(new doHttpObj() {
													@Override
													public String doService() {
														// An empty list leaves result as "", which
														// parseBoolean reads as false, so the failure toast
														// appears and the list still reloads.
														String result = "";
														if (notifis.size() > 0) {
															result = new Lorrorex_Http_service()
																	.Reject(notifis.get(position
																					- 1).getFrom(), "",
																			LoginData.Lorrorex
																					.readToken(Message_MessageActivity.this));
														}
														return result;
													}

													@Override
													public void onFinish(String res) {
														// parseBoolean is true only for "true" in any letter
														// case; any other reply, including null, counts as
														// failure.
														if (Boolean.parseBoolean(res)) {
															Toast.makeText(
																	Message_MessageActivity.this,
																	R.string.Reject_success,
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															Toast.makeText(
																	Message_MessageActivity.this,
																	R.string.Reject_error,
																	Toast.LENGTH_SHORT)
																	.show();
														}
														// The reload is sent whether the call succeeded or
														// not, so the list always reflects the server after
														// the action.
														Task task = new Task(
																402,
																null,
																Message_MessageActivity.this);
														MainService.sendTask(task);
													}
												});

										break;
									case 2:

										new doHttp()
												.execute(new doHttpObj() {
													@Override
													public String doService() {
														String result = "";
														if (notifis.size() > 0) {
															// Blocks by the notification's invite id, while the
															// reject branch above sends the sender id.
															result = new Lorrorex_Http_service()
																	.block(notifis.get(position
																			- 1).getInvite(),
																	LoginData.Lorrorex
																			.readToken(Message_MessageActivity.this));
														}
														return result;
													}

													@Override
													public void onFinish(String res) {
														if (Boolean.parseBoolean(res)) {
															Toast.makeText(
																	Message_MessageActivity.this,
																	R.string.block_success,
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															Toast.makeText(
																	Message_MessageActivity.this,
																	R.string.block_failure,
																	Toast.LENGTH_SHORT)
																	.show();
														}
														Task task = new Task(
																402,
																null,
																Message_MessageActivity.this);
														MainService.sendTask(task);
													}
												});
										break;
									case 3:
										delete(position - 1);
										break;
								}

							}
						});
					} else if (type == 5) {
						final String[] item = { resources.getString(R.string.tongyi),
								resources.getString(R.string.jujue),
								resources.getString(R.string.zuzhi),
								resources.getString(R.string.delete) };
						builder.setItems(item, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:

										/*
										 * 接受加入分组
										 */
										acceptGroup(notifis.get(position - 1)
												.getInvite());

										break;
									case 1:

									/*
									 * 拒绝邀请
									 */
									RejectInviteGroup(notifis.get(position - 1));

									break;
									case 2:

									/*
									 * 屏蔽
									 */
									BlockInvite(notifis.get(position - 1));

									break;
									case 3:
										delete(position - 1);
										break;
								}

							}
						});
					} else if (type == 25) {
						final String[] item = { resources.getString(R.string.tongyi),
								resources.getString(R.string.jujue),
								resources.getString(R.string.delete) };
						builder.setItems(item, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:

										/*
										 * 接受成员
										 */
										acceptMember(notifis.get(position - 1));
										break;
									case 1:

										/*
										 * 拒绝
										 */
										rejectMember(notifis.get(position - 1));
										break;
									case 2:
										delete(position - 1);
										break;
								}

							}
						});
					} else {
						final String[] item = { resources.getString(R.string.delete) };
						builder.setItems(item, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:// 确定按钮
										// Guards against an empty list; delete itself also
										// swallows a bad index.
										if (notifis.size() > 0) {
											delete(position - 1);
										}
										break;
								}
							}
						});
					}
					builder.show();
				} catch (Exception e) {
				}
			}
		});
		Task task = new Task(402, null,Message_MessageActivity.this);
		MainService.sendTask(task);
	}

	/**
	 * 删除
	 */
	public void delete(int position) {
		// The dialog is created once and reused by later deletes.
		if(progressDialog==null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.sending));
		}
		processList.showPro();
		try {
			// The id is read on the UI thread and handed to deleteNoti; the 0 passed to execute is
			// ignored by doInBackground. A null list or out-of-range index throws here and is
			// swallowed, so nothing is sent.
			new deleteNoti(notifis.get(position).getId()).execute(0);
		} catch (Exception e) {

		}
	}

	private void getViews() {
		processList = (ProcessList) findViewById(R.id.mess_notice);
		registerForContextMenu(processList);
	}

	@Override
	public void init() {
	}

	@Override
	public void refreshUI(Object... params) {
		// params[0] is the task ID as an Integer; params[1] is that task's result.
		int ID = (Integer) params[0];
		switch (ID) {
			case 402:

				// The pull-to-refresh spinner is stopped before any branch, so it also stops when
				// the load fails.
				processList.onRefreshComplete();
				notifis = (List<Notifi>) params[1];
				// A null result means the load failed. Notifying the old adapter makes it show
				// nothing, because getCount returns 0 once notifis is null.
				if (notifis == null) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(this, getString(R.string.geterror),
							Toast.LENGTH_SHORT).show();
				} else {
					if (notifis.size() < 0) {
						Toast.makeText(this, getString(R.string.nodongtai),
								Toast.LENGTH_SHORT).show();
					} else {
						// Ordering comes from Notifi's own compareTo; a fresh adapter is set
						// rather than notifying the old one.
						Collections.sort(notifis);
						adapter = new Adapter();
						processList.setAdapter(adapter);
					}
				}

				// Returns Home's button to state 2 after every 402 result, successful or not.
				Home home = (Home) MainService.getActivityByName("Home");
				if (home != null) {
					refreshtype = 2;
					home.setRefButtonState(2);
				}

				break;
			case 403:
				// Clears both progress indicators before reporting the outcome of the type-4
				// accept.
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.dismiss();
				processList.disPro();
				// ""+params[1] turns any result into a string: Boolean.TRUE or "true" becomes
				// true, while null becomes "null" and so false.
				boolean b = Boolean.parseBoolean(""+params[1]);
				if(b){
					Toast.makeText(this, R.string.accept_success, Toast.LENGTH_SHORT).show();
					Task task = new Task(402, null,Message_MessageActivity.this);
					MainService.sendTask(task);
				}else{
					Toast.makeText(this, R.string.accept_failure, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Rejects a group invitation by the notification's invite id, toasts the outcome, then reloads
	 * whatever the result.
	 */
	void RejectInviteGroup(final Notifi notifi) {
		new doHttp().execute(new doHttpObj() {

			@Override
			public String doService() {
				return new Lorrorex_Http_service().RejectInvite(notifi.getInvite(), "",
						LoginData.Lorrorex.readToken(Message_MessageActivity.this));
			}

			@Override
			public void onFinish(String res) {
				if (Boolean.parseBoolean(res)) {
					Toast.makeText(Message_MessageActivity.this,
							R.string.reject_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Message_MessageActivity.this,
							R.string.reject_failure, Toast.LENGTH_SHORT).show();
				}
				Task task = new Task(402,
						null, Message_MessageActivity.this);
				MainService.sendTask(task);
			}
		});
	}

	/**
	 * Blocks by invite id with the same toast-then-reload pattern, reusing the block_success and
	 * block_failure strings from the type-4 menu.
	 */
	void BlockInvite(final Notifi notifi) {
		new doHttp().execute(new doHttpObj() {

			@Override
			public String doService() {
				return new Lorrorex_Http_service().BlockInvite(notifi.getInvite(), "",
						LoginData.Lorrorex.readToken(Message_MessageActivity.this));
			}

			@Override
			public void onFinish(String res) {
				if (Boolean.parseBoolean(res)) {
					Toast.makeText(Message_MessageActivity.this,
							R.string.block_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Message_MessageActivity.this,
							R.string.block_failure, Toast.LENGTH_SHORT).show();
				}
				Task task = new Task(402,
						null, Message_MessageActivity.this);
				MainService.sendTask(task);
			}
		});
	}

	/**
	 * Sends both the invite id and the sender id, since accepting a member needs both.
	 */
	void acceptMember(final Notifi notifi) {
		new doHttp().execute(new doHttpObj() {
			@Override
			public String doService() {
				return new Lorrorex_Http_service().acceptMember(notifi.getInvite(),
						notifi.getFrom(),
						LoginData.Lorrorex.readToken(Message_MessageActivity.this));
			}

			@Override
			public void onFinish(String res) {
				if (Boolean.parseBoolean(res)) {
					Toast.makeText(Message_MessageActivity.this,
							R.string.accept_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Message_MessageActivity.this,
							R.string.accept_failure, Toast.LENGTH_SHORT).show();
				}
				Task task = new Task(402,
						null, Message_MessageActivity.this);
				MainService.sendTask(task);
			}
		});

	}

	/**
	 * Same ids as acceptMember, with the token in third place and an empty string last.
	 */
	void rejectMember(final Notifi notifi) {
		new doHttp().execute(new doHttpObj() {

			@Override
			public String doService() {

				return new Lorrorex_Http_service().rejectMember(notifi.getInvite(),
						notifi.getFrom(),
						LoginData.Lorrorex.readToken(Message_MessageActivity.this),
						"");
			}

			@Override
			public void onFinish(String res) {
				if (Boolean.parseBoolean(res)) {
					Toast.makeText(Message_MessageActivity.this,
							R.string.reject_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Message_MessageActivity.this,
							R.string.reject_failure, Toast.LENGTH_SHORT).show();
				}
				Task task = new Task(402,
						null, Message_MessageActivity.this);
				MainService.sendTask(task);
			}
		});
	}

	/**
	 * The server reply is ignored; the only visible effect is the reload that follows.
	 */
	void acceptGroup(final int groupId) {
		new doHttp().execute(new doHttpObj() {
			@Override
			public String doService() {
				return new Lorrorex_Http_service().AcceptInvite(groupId,
						LoginData.Lorrorex.readToken(Message_MessageActivity.this));
			}

			@Override
			public void onFinish(String res) {
				Task task = new Task(402, null, Message_MessageActivity.this);
				MainService.sendTask(task);
			}
		});
	}

	/**
	 * Reads the outer notifis field directly, so its row count and content follow whatever list is
	 * current. getItem and getItemId return placeholders, so click handling relies on row
	 * positions only.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notifis != null ? notifis.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(Message_MessageActivity.this);
			// Reuses a recycled row when the list offers one and inflates a new one only when it
			// does not.
			View view = convertView != null ? convertView : inflater.inflate(
					R.layout.mess_notifi_item, null);
			 UserIconView user_img = (UserIconView) view.findViewById(R.id.mess_image1);
			 TextView time = (TextView)view.findViewById(R.id.time);
			 // The default icon is set before loading, so a recycled row does not keep the
			 // previous user's picture while the new one loads.
			 user_img.setImageResource(R.drawable.user_ico);
			msg = (TextView) view.findViewById(R.id.notifi_msg);
			int fromId =  notifis.get(position).getFrom();
			//获取用户头像路径
			String image_url = Utils.getUser_icon_path(fromId+"");
			user_img.setImageResource(R.drawable.user_ico);
			// Uses the temp cache copy when it exists on disk; otherwise the async loader fetches
			// the image into the cache and shows the default icon meanwhile.
			String filePath = BaseCache.getFilePath(image_url, Cache.SaveTime.temp, Message_MessageActivity.this);
			File file = new File(filePath);
			// Tapping the icon opens PersonalSpaceActivity with the sender id under the extra
			// "id".
			user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//进入个人空间页面
					Intent intent = new Intent();
					intent.setClass(Message_MessageActivity.this, PersonalSpaceActivity.class);
					int id = notifis.get(position).getFrom();
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
			if (file.exists()) {
				user_img.setImageDrawable(Drawable
						.createFromPath(filePath));
			} else {
				AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(image_url, Cache.SaveTime.cache), user_img, parent,R.drawable.user_ico);
			}
			String s = "<font color='black'>"+notifis.get(position).getFromName()+"</font>";
			String m = notifis.get(position).getMessage();
			// The message is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			msg.setText(Html.fromHtml(m));
			// The raw time is turned into relative text by Utils.time2agoStr.
			time.setText(Utils.time2agoStr(notifis.get(position).getTime()));
			return view;
		}

	}

	/**
	 * 删除信息
	 */
	class deleteNotifi implements Runnable {
		int id = -1;

		/**
		 * Deletes on whatever thread runs this Runnable, then requests a reload without checking
		 * the reply.
		 */
		public deleteNotifi(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			new Lorrorex_Http_service().deleteNotifi(this.id, LoginData.Lorrorex
					.readToken(Message_MessageActivity.this));
			Task task = new Task(402, null,Message_MessageActivity.this);
			MainService.sendTask(task);
		}

	}

	/**
	 * 删除信息
	 */
	class deleteNoti extends AsyncTask<Integer, Object, Object> {
		/**
		 * -1 until the constructor sets the notification id.
		 */
		int id = -1;

		public deleteNoti(int id) {
			this.id = id;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		/**
		 * Runs on the UI thread before the background work, so the dialog is closed first.
		 */
		@Override
		protected void onPreExecute() {
			if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Integer... params) {
			new Lorrorex_Http_service().deleteNotifi(this.id, LoginData.Lorrorex
					.readToken(Message_MessageActivity.this));
			Task task = new Task(402, null,Message_MessageActivity.this);
			MainService.sendTask(task);
			return null;
		}

	}

	/**
	 * 下载图片并缓存到本地
	 */
	class image_thread implements Runnable {
		/**
		 * Each URL is downloaded and saved under its temp cache path, the same path the adapter
		 * checks before loading.
		 */
		List<String> image_urls = null;
		private BaseAdapter adapter = null;
		private Context context;

		public image_thread(List<String> image_urls, Context context,
							BaseAdapter adapter) {
			this.image_urls = image_urls;
			this.adapter = adapter;
			this.context = context;
		}

		@Override
		public void run() {
			// Each URL has its own try/catch, so one failed download is printed and skipped and
			// the rest still run.
			for (String image_url : image_urls) {
				try {
					BitmapDrawable drawable = ImageUtils
							.getBitmapDrawableFromURL(new URL(image_url));
					Bitmap bitmap = drawable.getBitmap();
					// 存入本地
					String path = BaseCache.getFilePath(image_url,
							Cache.SaveTime.temp, context);
					File file = new File(path);
					File parent = new File(file.getParent());
					// Missing cache directories are created before the file is written.
					if (!parent.exists()) {
						parent.mkdirs();
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so the quality value 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					// 刷新
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
