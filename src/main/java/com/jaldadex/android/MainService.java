/*
 * Runs background jobs for the app's screens and sends each result back to the screen that needs
 * it. A screen queues a Task with sendTask, and a five-thread pool runs doTask, which picks the
 * network or parsing call by task ID and puts the result in a Message. The static handler then
 * finds the target screen and calls its refreshUI. It finds that screen either through the task's
 * context or by class name in the shared activitys registry. For the four news feeds, when no
 * NewsFlow screen is registered, the result is kept in a static list and a broadcast is sent
 * instead. Screens must register in activitys for the name lookups to find them.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaldadex.android.daomain.Albums;
import com.jaldadex.android.daomain.AllGroup;
import com.jaldadex.android.daomain.Friend;
import com.jaldadex.android.daomain.Group;
import com.jaldadex.android.daomain.MyInfo;
import com.jaldadex.android.daomain.Notifi;
import com.jaldadex.android.daomain.Points;
import com.jaldadex.android.daomain.Preferences;
import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.daomain.Reviews;
import com.jaldadex.android.daomain.Top;
import com.jaldadex.android.daomain.Visit;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.db.FriendService;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Configuration;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainService {
	/**
	 * Five worker threads are shared by every sendTask call, so no more than five tasks run at the
	 * same time and the rest wait in the pool's queue.
	 */
	public static ExecutorService exec = Executors.newFixedThreadPool(5);

	/**
	 * Shared registry of live screens, used for handler lookups by name and emptied by exit.
	 * Through addLorrorexUiInter it holds at most one entry per concrete class.
	 */
	public static List<LorrorexUiInter> activitys = new ArrayList<LorrorexUiInter>();

	public static synchronized void addLorrorexUiInter(LorrorexUiInter lorrorexUiInter) {
		changeLorrorexUiInter(lorrorexUiInter, true);
	}

	public static synchronized void romoveLorrorexUiInter(
			LorrorexUiInter lorrorexUiInter) {
		changeLorrorexUiInter(lorrorexUiInter, false);
	}

	/**
	 * Adding replaces any earlier entry of the same class name. For example, registering a second
	 * Home instance first removes the older Home and then appends the new one, so name lookups
	 * find the newest screen. Removal uses the interface's equals and is a no-op when the screen
	 * is not listed.
	 */
	public static synchronized void changeLorrorexUiInter(
			LorrorexUiInter lorrorexUiInter, boolean isAdd) {
		if (isAdd) {
			LorrorexUiInter inter = getActivityByName2(lorrorexUiInter.getClass()
					.getName());
			if (inter != null) {
				activitys.remove(inter);
			}
			activitys.add(lorrorexUiInter);
		} else {
			activitys.remove(lorrorexUiInter);
		}
	}

	/**
	 * Finds a registered UI by its fully qualified class name.
	 * @param name
	 */
	public static LorrorexUiInter getActivityByName2(String name) {

		// Compares full names such as com.jaldadex.android.Home. The loop is not synchronized
		// itself; its synchronized caller changeLorrorexUiInter holds the class lock while it
		// runs.
		for (LorrorexUiInter ac : activitys) {
			if (ac.getClass().getName().toString().trim().equals(name)) {
				return ac;
			}
		}
		return null;

	}

	/**
	 * Strips the package prefix and compares the rest with a simple class name. Only classes
	 * directly in com.jaldadex.android match names like "Home"; a class in a subpackage keeps that
	 * subpackage in its name. replaceAll treats the prefix as a regular expression, so its dots
	 * match any character.
	 */
	public static synchronized LorrorexUiInter getActivityByName(String name) {

		for (LorrorexUiInter ac : activitys) {
			if (ac.getClass().getName().replaceAll("com.jaldadex.android.", "")
					.toString().trim().equals(name)) {
				return ac;
			}
		}
		return null;

	}

	/**
	 * Created with the no-argument Handler constructor while the class initializes, so it is bound
	 * to the Looper of whichever thread first touches MainService. All refreshUI calls below run
	 * on that thread, and doTask only posts to it from the pool threads.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A message with no task in its data leaves task null. Cases that call
			// task.getContext() then throw a NullPointerException, and the catch at the end of the
			// switch handles it.
			Task task = null;
			try {
				Bundle bundle = msg.getData();
				task = (Task) bundle.getSerializable("task");
			} catch (Exception e) {

			}
			try {
				LorrorexUiInter ui;
				Map<String, Object> map;
				Context context;
				// msg.what is the result code set by doTask. Most codes go to one screen found by
				// simple class name, and a code with no case is dropped by default.
				switch (msg.what) {
				case 2:
				case 201:
				case 301:
				case 303:
				case 400:
					// The task's context must implement LorrorexUiInter; it is the screen that
					// queued the task.
					ui = (LorrorexUiInter) task.getContext();
					ui.refreshUI(msg.what, msg.obj);
					break;
				// When getActivityByName returns null because the named screen is not registered,
				// the refreshUI call throws. That skips the update and the rest of the switch.
				case 3:
					ui = getActivityByName("Home");
					ui.refreshUI(3, msg.obj);
					break;
				case 4:
					ui = getActivityByName("FriendActivity");
					ui.refreshUI(4, msg.obj);
					break;
				case 5:
					ui = getActivityByName("NewsActivity");
					ui.refreshUI(5, msg.obj);
					break;
				case 6:
					ui = getActivityByName("FriendActivity");
					ui.refreshUI(6, msg.obj);
					break;
				case 7:
					ui = getActivityByName("MessageAc");
					ui.refreshUI(7, msg.obj);
					break;
				case 9:
					ui = getActivityByName("Home");
					ui.refreshUI(9, msg.obj);
					break;
				case 11:
					ui = getActivityByName("SendActivity");
					ui.refreshUI(11, msg.obj);
					break;
				case 13:
					ui = getActivityByName("Contactlist");
					ui.refreshUI(13);
					break;
				// msg.obj holds the login result. Its string form must be an integer, otherwise
				// parseInt throws NumberFormatException, which the generic catch prints.
				case 15:
					ui = getActivityByName("DengluActivity");
					ui.refreshUI(15, Integer.parseInt(""
							+ msg.obj));
					break;
				case 16:
					ui = getActivityByName("ZhuceActivity");
					ui.refreshUI(16, Integer.parseInt(""
							+ msg.obj));
					break;
				case 17:
					ui = getActivityByName("SendActivity");
					ui.refreshUI(17, msg.obj);
					break;
				case 18:
					ui = getActivityByName("MorePhotoActivity");
					ui.refreshUI(18, msg.obj);
					break;
				case 19:
					ui = getActivityByName("SendActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				// Each target has its own try, so a missing UserList does not stop
				// PersonalSpaceActivity from getting the same result.
				case 21:
				case 401:
					try {
						ui = getActivityByName("UserList");
						ui.refreshUI(msg.what, msg.obj);
					} catch (Exception e) {
					}
					try {
						ui = getActivityByName("PersonalSpaceActivity");
						ui.refreshUI(msg.what, msg.obj);
					} catch (Exception e) {
					}
					break;
				case 22:
					ui = getActivityByName("PhotoCommentsActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 23:
					ui = getActivityByName("MyRecords");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 24:
					ui = getActivityByName("PersonalZuixinActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 25:
					ui = getActivityByName("PersonalDynamic");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 26:
					ui = getActivityByName("PersonalDynamic");
					ui.refreshUI(26, msg.obj);
					break;
				case 27:
					ui = getActivityByName("PersonalZuixinActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 28:
					ui = getActivityByName("PersonalSpaceActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 29:
					ui = getActivityByName("PersonalSpaceActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 30:
					ui = getActivityByName("PersonalSpaceActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 100:
					ui = getActivityByName("NewsFlow");
					ui.refreshUI(100, msg.obj);
					break;
				// The same data is offered to all four feed screens in turn. Whichever of them is
				// registered receives it, and each missing one is skipped on its own.
				case 101:
					try {
						ui = getActivityByName("ZuiXinNewsActivity");
						ui.refreshUI(101, msg.obj);
					} catch (Exception e) {
					}
					try {
						ui = getActivityByName("FriendNewActivity");
						ui.refreshUI(101, msg.obj);
					} catch (Exception e) {
					}
					try {
						ui = getActivityByName("CanYuActivity");
						ui.refreshUI(101, msg.obj);
					} catch (Exception e) {
					}
					try {
						ui = getActivityByName("MyGroupActivity");
						ui.refreshUI(101, msg.obj);
					} catch (Exception e) {
					}
					break;
				case 102:
					try {
						ui = getActivityByName("MorePhotoActivity");
						ui.refreshUI(102, msg.obj);
					} catch (Exception e) {
					}
					try {
						ui = getActivityByName("PersonalDynamic");
						ui.refreshUI(102, msg.obj);
					} catch (Exception e) {
					}
					break;
				// without a registered NewsFlow the data is kept and announced by broadcast
				case 200:
					// Clearing the held list first means a later broadcast never points to data
					// from an earlier request. The list is only set again when NewsFlow is absent.
					friendcontents = null;
					ui = getActivityByName("NewsFlow");
					map = (Map<String, Object>) msg.obj;
					if (ui == null) {
						context = (Context) map.get("context");
						// The broadcast action is the weibo_host string resource followed by the
						// code. For case 200, a receiver must listen for that string with "200"
						// appended. The list itself goes through friendcontents, not the intent.
						Intent intent = new Intent(context.getString(R.string.weibo_host) + 200);
						friendcontents = (List<PublicContent>) map.get("obj");
						context.sendBroadcast(intent);
						break;
					}
					ui.refreshUI(200, map.get("obj"));
					break;
				case 300:
					// Works like case 200, but it uses followcontents and an action ending in
					// "300".
					followcontents = null;
					ui = getActivityByName("NewsFlow");
					map = (Map<String, Object>) msg.obj;
					if (ui == null) {
						context = (Context) map.get("context");
						Intent intent = new Intent(context.getString(R.string.weibo_host) + 300);
						followcontents = (List<PublicContent>) map.get("obj");
						context.sendBroadcast(intent);
						break;
					}
					ui.refreshUI(300, map.get("obj"));
					break;
				case 302:
					// Here the screen that queued the friend sync gets the merged local friend
					// list.
					ui = (LorrorexUiInter) task.getContext();
					ui.refreshUI(msg.what, msg.obj);
					break;
					//消息处理
				case 402:
				case 403:
					ui=getActivityByName("Message_MessageActivity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 404:
					// msg.obj is the map built by ReceiveNew, with the messages under "data" and
					// the task context under "context".
					map = (Map<String, Object>) msg.obj;
					// The context stored by ReceiveNew is cast to LorrorexUiInter, so the task for
					// 404 must be queued by a screen implementing it.
					ui= (LorrorexUiInter)map.get("context");
					ui.refreshUI(msg.what, map.get("data"));
					break;
				// SettingPasswordActivity is refreshed with code 16, not 500, so its refreshUI
				// must handle the password result under 16.
				case 500:
					ui = getActivityByName("SettingPasswordActivity");
					ui.refreshUI(16, msg.obj);
					break;
				case 501:
					ui = getActivityByName("SettingMyInfo");
					// Both settings results are passed as strings; a null result becomes the text
					// "null".
					ui.refreshUI(501, "" + msg.obj);
					break;
				case 502:
					ui = getActivityByName("SettingMyInfo");
					ui.refreshUI(502, "" + msg.obj);
					break;
				case 503:
					ui = getActivityByName("MyGroupActivity");
					ui.refreshUI(503, msg.obj);
					break;
				case 505:
					ui = getActivityByName("BuildGroup");
					ui.refreshUI(505, msg.obj);
					break;
				case 506:
					ui = getActivityByName("BuildGroup");
					// As with login, the creation result must parse as an integer or the update is
					// dropped with a printed trace.
					ui.refreshUI(506, Integer.parseInt("" + msg.obj));
					break;
				case 507:
					ui = getActivityByName("AllGroupActivity");
					ui.refreshUI(507, msg.obj);
					break;
				case 508:
					ui = getActivityByName("MyGroupActivity");
					ui.refreshUI(508, msg.obj);
					break;
				case 509:
					ui = getActivityByName("GroupManageActivity");
					ui.refreshUI(509, msg.obj);
					break;
				case 510:
					ui = getActivityByName("GroupManageActivity");
					ui.refreshUI(510, msg.obj);
					break;
				// The disband result reaches GroupManageActivity under code 510, the same code
				// used for a group-info change.
				case 511:
					ui = getActivityByName("GroupManageActivity");
					ui.refreshUI(510, msg.obj);
					break;
				case 512:
					Log.d("debug", ".........................");
					ui = getActivityByName("Message_GroupActivity");
					ui.refreshUI(512, msg.obj);
					break;
				case 513:
					ui = getActivityByName("MyGroupActivity");
					ui.refreshUI(513, msg.obj);
					break;
				case 514:
					ui = getActivityByName("AllGroupActivity");
					ui.refreshUI(514, msg.obj);
					break;
				case 515:
					ui = getActivityByName("PersonalInfoActivity");
					ui.refreshUI(515, msg.obj);
					break;
				case 516:
					ui = getActivityByName("PropsActivity");
					ui.refreshUI(516, msg.obj);
					break;
				case 518:
					ui = getActivityByName("Top10Activity");
					ui.refreshUI(msg.what, msg.obj);
					break;
				case 522:
					// Works like the other feed cases, using selfcontents and an action ending in
					// "522".
					selfcontents = null;
					ui = getActivityByName("NewsFlow");
					map = (Map<String, Object>) msg.obj;
					if (ui == null) {
						selfcontents = (List<PublicContent>) map.get("obj");
						context = (Context) map.get("context");
						context.sendBroadcast(new Intent(context.getString(R.string.weibo_host) + 522));
						break;
					}
					ui.refreshUI(522, map.get("obj"));
					break;
				case 1000:
					// Unlike the other feed codes, this broadcast uses the weibo_host string with
					// no suffix, and its data goes through contents.
					contents = null;
					ui = getActivityByName("NewsFlow");
					map = (Map<String, Object>) msg.obj;
					if (ui == null) {
						context = (Context) map.get("context");
						Intent intent = new Intent(context.getString(R.string.weibo_host));
						contents = (List<PublicContent>) map.get("obj");
						context.sendBroadcast(intent);
						break;
					}
					ui.refreshUI(1000, map.get("obj"));
					break;
				case 1622:
					ui = getActivityByName("Zhuce2Activity");
					// Registration step two must also return something whose string form is an
					// integer.
					ui.refreshUI(1622, Integer.parseInt("" + msg.obj));
					break;
				case 5041:
					ui = getActivityByName("SettingMyInfo");
					ui.refreshUI(5041, msg.obj);
					break;

				default:
					break;
				}
			} catch (NullPointerException e) {
				// a missing target UI is ignored
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Tasks that are queued or running. The list is guarded by its own monitor in sendTask and
	 * doTask, and sendTask uses it to skip duplicates.
	 */
	public static ArrayList<Task> tasks = new ArrayList<Task>();

	/**
	 * Returns at once. The work runs later on a pool thread, and the result reaches the screen
	 * through the handler.
	 */
	public static void sendTask(final Task task) {

		synchronized (tasks) {
		// Duplicate checks use Task.equals. A task counts as a duplicate only while an equal one
		// is still in the list. After doTask removes it, the same task can be sent again.
		if (!tasks.contains(task)) {
			tasks.add(task);
			exec.execute(new Runnable() {
				@Override
				public void run() {
					doTask(task);
				}
			});
		}
		}
	}

	/**
	 * Pops screens from the end of the registry and finishes each one except the calling activity.
	 * That activity is removed from the registry but left running. Every registered entry must be
	 * an Activity, or the cast throws.
	 */
	static public void exit(Activity context, ContentAdapter adapter) {
		while (true) {
			int l = activitys.size();
			if (l <= 0)
				break;
			Activity a = (Activity) activitys.get(l - 1);
			activitys.remove(l - 1);
			if (null != a && a != context) {
				a.finish();
			}
		}
		// The loop has already emptied the list; clear runs once more to be sure the registry is
		// empty.
		activitys.clear();
	}

	/*****
	 * 退出程序
	 * 
	 * @param context
	 */
	public static void promptExitApp(final Activity context,
			final ContentAdapter adapter) {
		// The dialog needs a live Activity context. Only the confirm button calls exit, and both
		// buttons dismiss the dialog first.
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setPositiveButton(context.getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						exit(context, adapter);
					}
				});
		ab.setNegativeButton(context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

					}
				});
		ab.show();
	}

	/**
	 * Runs on an executor thread. msg.what starts as the task ID and a case may override it; case
	 * 20 reports as 19 so that the SendActivity branch of the handler receives it. Runtime
	 * exceptions are not caught here, so if a case throws, the task is removed from tasks but
	 * not posted to the handler.
	 */
	private static void doTask(Task task) {
		// The message comes from the handler's pool and is sent by the handler only after the
		// switch finishes, so the task list is updated before the UI sees the result.
		Message msg = handler.obtainMessage();
		msg.what = task.getTaskID();
		try {
		switch (task.getTaskID()) {
		case 2:
			msg.what = 2;
			// The start and total parameters must be stored as Integer objects. A String value
			// throws ClassCastException, and no message is sent.
			int st = (Integer) task.getTaskParam().get("start");
			int to = (Integer) task.getTaskParam().get("total");
			msg.obj = getNews(st,to,task.getContext());
			break;
		case 3:
			msg.what = 3;
			break;
		case 4:
			msg.what = 4;
			break;
		case 5:
			msg.what = 5;
			break;
		case 6:
			msg.what = 6;
			break;
		case 7:
			msg.what = 7;
			break;
		case 9:
			msg.what = 9;
			break;
		case 10:
			msg.what = 10;
			msg.obj = task.getTaskParam();
			break;
		case 11:
			msg.what = 11;
			break;
		case 13:
			msg.what = 13;
			msg.obj = task.getTaskParam();
			break;
		case 15:
			msg.what = 15;
			// login, register and the similar helpers below read their parameters from the task
			// map by fixed keys. The screen that queued the task must use the same key names.
			msg.obj = login(task);
			break;
		case 16:
			msg.what = 16;
			msg.obj = register(task);
			break;
		case 17:
			msg.what = 17;
			Lorrorex_Http_service httpService = new Lorrorex_Http_service();
			String file = (String) task.getTaskParam().get("file");
			String description1 = (String) task.getTaskParam().get("description");
			// The recipient id is parsed from its string form, so it may be stored as an Integer
			// or as a numeric String.
			int toId = Integer.parseInt("" + task.getTaskParam().get("to"));
			String myToken = (String) task.getTaskParam().get("mytoken");
			msg.obj = httpService.Generate(null, description1, file, toId, myToken);
			break;
		case 18:
			msg.what = 18;
			// A JSON parse failure is caught here, so msg.obj stays null and the screen still gets
			// code 18 with no data.
			try {
				msg.obj = getAlums(task);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 19:
			msg.what = 19;
			msg.obj = reView(task);
			break;
		case 20:
			msg.what = 19;
			break;
		case 21:
			msg.what = 21;
			msg.obj = find(task);
			break;
		case 22:
			msg.what = 22;
			msg.obj = getReviews2(task);
			break;
		case 23:
			msg.what = 23;
			// The first page is always fetched here, starting at 0 with 20 items.
			msg.obj = getMyRecords(0, 20,
					task.getContext());
			break;
		case 24:
			msg.what = 24;
			msg.obj = getMemberFree(task, 0, 20);
			break;
		case 26:
			msg.what = 26;
			try {
				msg.obj = getMemberAlums(task);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 27:
			msg.what = 27;
			Map<String, Object> taskparam = task.getTaskParam();
			int start = Integer.parseInt("" + taskparam.get("start"));
			int total = Integer.parseInt("" + taskparam.get("total"));
			msg.obj = getMemberFree(task, start, total);
			break;
		case 28:
			msg.what = 28;
			msg.obj = getVisit(task);
			break;
		case 29:
			msg.what = 29;
			msg.obj = cruch(task);
			break;
		case 30:
			msg.what = 30;
			msg.obj = block(task);
			break;
		case 100:
			msg.what = 100;
			msg.obj = task.getTaskParam();
			break;
		case 101:
			msg.what = 101;
			msg.obj = task.getTaskParam().get("data");
			break;
		case 102:
			msg.what = 102;
			msg.obj = task.getTaskParam().get("data");
			break;
		case 200:
			msg.what = 200;
			// The context travels with the list, so the handler can send the broadcast when
			// NewsFlow is not registered.
			Map<String, Object> friendmap = new HashMap<String, Object>();
			friendmap.put("context", task.getContext());
			friendmap.put("obj", getFriendNews(0, 20,
					LoginData.Lorrorex.readToken(task.getContext()), task.getContext()));
			msg.obj = friendmap;
			break;
		case 201:
			msg.what = 201;
			int start1 = (Integer) task.getTaskParam().get("start");
			int total1 = (Integer) task.getTaskParam().get("total");
			msg.obj = getFriendNews(start1, total1,
					LoginData.Lorrorex.readToken(task.getContext()), task.getContext());
			break;
		case 300:
			msg.what = 300;
			Map<String, Object> followmap = new HashMap<String, Object>();
			followmap.put("context", task.getContext());
			// The followed-items feed is first loaded with 10 items, where the public, friend and
			// self feeds use 20.
			followmap.put("obj", getCanyuNews(0, 10,
					LoginData.Lorrorex.readToken(task.getContext()), task.getContext()));
			msg.obj = followmap;
			break;
		case 301:
			msg.what = 301;
			int start3 = (Integer) task.getTaskParam().get("start");
			int total3 = (Integer) task.getTaskParam().get("total");
			msg.obj = getCanyuNews(start3, total3,
					LoginData.Lorrorex.readToken(task.getContext()), task.getContext());
			break;

			//同步联系人任务
		case 302:
			msg.what = 302;
			msg.obj = friend(task);
			break;
		case 303:
			msg.what = 303;
			int start2 = (Integer) task.getTaskParam().get("start");
			int total2 = (Integer) task.getTaskParam().get("total");
			msg.obj = getMySelfNews(start2, total2, task.getContext());
			break;
		case 400:
			msg.what = 400;
			msg.obj = getTop10(task);
			break;
		case 401:
			msg.what = 401;
			msg.obj = RequestFriend(task);
			break;
		case 402:
			msg.what = 402;
			msg.obj = getNots(task);
			break;
		case 403:
			msg.what = 403;
			msg.obj = accept(task);
			break;
		case 404:
			msg.what = 404;
			msg.obj = ReceiveNew(task);
			break;
		case 500:
			msg.what = 500;
			msg.obj = modifyPassWord(task);
			break;
		case 501:
			msg.what = 501;
			Map<String, Object> stpi = task.getTaskParam();
			String nickname = (String) stpi.get("nickname");
			String gender = (String) stpi.get("gender");
			String birthday = (String) stpi.get("birthday");
			String living = (String) stpi.get("living");
			String description = (String) stpi.get("description");
			String token = (String) stpi.get("token");
			msg.obj = new Lorrorex_Http_service().ModifyPersonInfo(nickname,
					gender, birthday, living, description, token);
			break;
		case 502:
			msg.what = 502;
			Map<String, Object> smi = task.getTaskParam();
			String image = (String) smi.get("avatar");
			String imageToken = (String) smi.get("token");
			msg.obj = new Lorrorex_Http_service().ChangeImage(image, imageToken);
			break;
		case 503:
			msg.what = 503;
			msg.obj = getAll(task);
			break;
		case 505:
			msg.what = 505;
			msg.obj = checkGroupName(task);
			break;
		case 506:
			msg.what = 506;
			msg.obj = createGroup(task);
			break;
		case 507:
			msg.what = 507;
			msg.obj = allGroup(task);
			break;
		case 508:
			msg.what = 508;
			msg.obj = myGroup(task);
			break;
		case 509:
			msg.what = 509;
			msg.obj = getGroupInfo(task);
			break;
		case 510:
			msg.what = 510;
			msg.obj = changGroupInfo(task);
			break;
		case 511:
			msg.what = 511;
			msg.obj = killGroup(task);
			break;
		case 512:
			msg.what = 512;
			msg.obj = messageGroup(task);
			break;
		case 513:
			msg.what = 513;
			msg.obj = searchMyGroup(task);
			break;
		case 514:
			msg.what = 514;
			msg.obj = searchAllGroup(task);
			break;
		case 515:
			msg.what = 515;
			msg.obj = readFriendInfo(task);
			break;
		case 516:
			msg.what = 516;
			msg.obj = storprog(task);
			break;
		case 517:
			// Only saves preferences. msg.obj stays null and the handler has no case for 517, so
			// nothing reaches any screen.
			getPreferences(task.getContext());
			msg.what = 517;
			break;
		case 518:
			msg.what = 518;
			msg.obj = RequestFriend(task);
			break;
		case 522:
			msg.what = 522;
			Map<String, Object> mapself = new HashMap<String, Object>();
			mapself.put("context", task.getContext());
			mapself.put("obj", getMySelfNews(0, 20, task.getContext()));
			msg.obj = mapself;
			break;
		case 1000:
			msg.what = 1000;
			Map<String, Object> map= new HashMap<String, Object>();
			map.put("context", task.getContext());
			map.put("obj", getNews(0, 20,task.getContext()));
			msg.obj = map;
			break;
		case 1622:
			msg.what = 1622;
			msg.obj = register2(task);
			break;
		case 5041:
			msg.what = 5041;
			String settingToken = (String) task.getTaskParam().get("token");
			String settingInfo = new Lorrorex_Http_service().changeMyInfo(settingToken);
			msg.obj = MyInfo.getSettingInfo(settingInfo);
			break;
		default:
			break;
		}
		} finally {
			// Runs whether or not the switch threw, so a failed task never blocks a later equal
			// task in sendTask.
			synchronized (tasks) {
				tasks.remove(task);
			}
		}
		Bundle data = new Bundle();
		// The task goes into the Bundle as a Serializable, so Task must implement Serializable.
		// The handler reads it back for cases that reply to the task's own context.
		data.putSerializable("task", task);
		msg.setData(data);

		handler.sendMessage(msg);
	}

	public static String str;
	/**
	 * A null server response leaves p null, and savePreferenceResult then changes nothing.
	 */
	private static void getPreferences(Context context) {
		Preferences p =null;
		String result = new Lorrorex_Http_service().getPreferences(context);
		if (result != null) {
			p = JsonUtils.json2Preferences(result);
		}
		savePreferenceResult(p, context);
	}

	private static void savePreferenceResult(Preferences p, Context context) {
		// Each of the three settings is written only when it is non-null and its string form is
		// not empty. A blank field keeps the value stored before.
		if(p!=null){
			if(p.getIdentityVerification()!=null&&!p.getIdentityVerification().toString().equals("")){
				Configuration.setValid(context, p.getIdentityVerification());
			}
			if(p.getMessageAllow()!=null&&!p.getMessageAllow().toString().equals("")){
				Configuration.setMessageSetting(context, p.getMessageAllow());
			}
			if(p.getNotifications()!=null&&!p.getNotifications().toString().equals("")){
				Configuration.setMessagePush(context, p.getNotifications().toString());
			}
		}
	}

	private static String changGroupInfo(Task task) {
		Map<String, Object> change_group_info = task.getTaskParam();
		// The group id is parsed from toString, so it may be an Integer or a numeric String.
		// category, identity and visit must be Integer objects, or the cast throws.
		int change_group_ID = Integer.parseInt(change_group_info.get("groupid")
				.toString());
		String change_group_name = (String) change_group_info.get("name");
		String change_group_description = (String) change_group_info.get("description");
		int change_group_category = (Integer) change_group_info.get("category");
		int change_group_identity = (Integer) change_group_info.get("identity");
		int change_group_visit = (Integer) change_group_info.get("visit");
		String change_group_icon = (String) change_group_info.get("icon");
		String change_group_token = (String) change_group_info.get("token");
		String change_groupInfo = new Lorrorex_Http_service().changegroupInfo(
				change_group_ID, change_group_name, change_group_description,
				change_group_category, change_group_identity, change_group_visit,
				change_group_icon, change_group_token);
		return change_groupInfo;
	}
	/**
	 * Uses the allGroup endpoint and parses the result with getJsonMyGroupSearch, the same pair
	 * that searchMyGroup uses.
	 */
	private static List searchAllGroup(Task task) {
		Map<String, Object> search_AllGroup = task.getTaskParam();
		String search_allgroup_content = (String) search_AllGroup.get("content");
		int search_allgroup_category = (Integer) search_AllGroup.get("category");
		int search_allgroup_startIndex = (Integer) search_AllGroup.get("startIndex");
		int search_allgroup_count = (Integer) search_AllGroup.get("count");
		String search_allgroup_token = (String) search_AllGroup.get("token");
		String search_allgroup_result = new Lorrorex_Http_service()
				.allGroup(search_allgroup_content, search_allgroup_category,
						search_allgroup_startIndex, search_allgroup_count,
						search_allgroup_token);
		JsonUtils json_search_allgroup = new JsonUtils();
		List<Map<String, String>> search_allgroup_list = json_search_allgroup
				.getJsonMyGroupSearch(search_allgroup_result);
		return search_allgroup_list;
	}

	/**
	 * category, startIndex and count must be Integer objects. The raw response is turned into a
	 * Points object by Points.getInstance.
	 */
	private static Points storprog(Task task) {
		Map<String, Object> props_score_content = task.getTaskParam();
		int props_score_category = (Integer) props_score_content.get("category");
		int props_score_satrtIndex = (Integer) props_score_content
				.get("startIndex");
		int props_score_count = (Integer) props_score_content.get("count");
		String props_score_token = (String) props_score_content.get("token");
		String props_score_result = new Lorrorex_Http_service().PropsScore(
				props_score_category, props_score_satrtIndex, props_score_count,
				props_score_token);
		return Points.getInstance(props_score_result);

	}

	/**
	 * Reads groupId here, while killGroup reads ID and changGroupInfo reads groupid. Callers must
	 * match each key exactly.
	 */
	private static List getGroupInfo(Task task) {
		Map<String, Object> group_info = task.getTaskParam();
		int group_info_ID = (Integer) group_info.get("groupId");
		String group_info_token = (String) group_info.get("token");
		String group_info_info = new Lorrorex_Http_service().groupInfo(
				group_info_ID, group_info_token);
		JsonUtils json_group_info = new JsonUtils();
		List<Map<String, String>> list_group_info = json_group_info
				.getJsonGroupInfo(group_info_info);
		return list_group_info;
	}

	/**
	 * Fetches the same group list as myGroup. The two differ only in the result code, which sends
	 * this one to Message_GroupActivity.
	 */
	private static List<Group> messageGroup(Task task) {
		String message_group_token = (String) task.getTaskParam().get("token");
		Log.d("debug", "--->在 Service 得到" + message_group_token);
		String message_group_infoString = new Lorrorex_Http_service()
				.myGroup(message_group_token);
		JsonUtils json_message_group = new JsonUtils();
		List<Group> groups1 = Group.getInstances(message_group_infoString);
		return groups1;
	}

	private static List<Group> myGroup(Task task) {
		String my_group_token = (String) task.getTaskParam().get("token");
		String my_group_infoString = new Lorrorex_Http_service()
				.myGroup(my_group_token);
		List<Group> groups3 = Group.getInstances(my_group_infoString);
		return groups3;
	}

	/**
	 * Parses into one AllGroup object rather than a list, so the paging values stay together with
	 * the results.
	 */
	private static AllGroup allGroup(Task task) {
		Map<String, Object> all_group = task.getTaskParam();
		String all_group_keyword = (String) all_group.get("keyword");
		int all_group_category = (Integer) all_group.get("category");
		int all_group_startIndex = (Integer) all_group.get("startIndex");
		int all_group_count = (Integer) all_group.get("count");
		String all_group_token = (String) all_group.get("token");
		String all_group_infoString = new Lorrorex_Http_service().allGroup(
				all_group_keyword, all_group_category, all_group_startIndex,
				all_group_count, all_group_token);
		AllGroup allGroup=AllGroup.getInstances(all_group_infoString);
		return allGroup;
	}

	/**
	 * Unlike changGroupInfo, every field here, including category, identity and visit, must be
	 * stored as a String.
	 */
	private static String createGroup(Task task) {
		Map<String, Object> create_group = task.getTaskParam();
		String groupname = (String) create_group.get("name");
		String description = (String) create_group.get("description");
		String category = (String) create_group.get("category");
		String identity = (String) create_group.get("identity");
		String visit = (String) create_group.get("visit");
		String invites = (String) create_group.get("invites");
		String icon = (String) create_group.get("icon");
		String token = (String) create_group.get("token");
		String create_group_successString = new Lorrorex_Http_service()
				.createGroup(groupname, description, category, identity, visit,
						invites, icon, token);

		return create_group_successString;
	}

	private static String checkGroupName(Task task) {
		String groupName = (String) task.getTaskParam().get("groupname");
		String create_group_namecheck_string = new Lorrorex_Http_service()
				.checkGroupName(groupName);
		return create_group_namecheck_string;
	}

	/**
	 * type and count must be Integer objects. The raw response string goes to MyGroupActivity
	 * under code 503.
	 */
	private static String getAll(Task task) {
		Map<String, Object> ffa = task.getTaskParam();
		int type = (Integer) ffa.get("type");
		int count = (Integer) ffa.get("count");
		Log.d("debug", "type = " + type + "count==" + count);
		return new Lorrorex_Http_service().getAllMember(type, count);
	}

	/**
	 * Returns the raw server reply for SettingPasswordActivity to interpret.
	 */
	private static String modifyPassWord(Task task) {
		Map<String, Object> stp = task.getTaskParam();
		String op = (String) stp.get("oldPas");
		String np = (String) stp.get("password");
		String st = (String) stp.get("token");
		return new Lorrorex_Http_service().ModifyPassword(op, np, st);
	}

	/**
	 * Second registration step. Its reply must parse as an integer in the handler's 1622 case.
	 */
	private static String register2(Task task) {
		Map<String, Object> r2 = task.getTaskParam();
		String e2 = (String) r2.get("email");
		String p2 = (String) r2.get("password");
		String t2 = (String) r2.get("token");
		String a = new Lorrorex_Http_service().Register2(e2, p2, t2);
		return a;
	}

	private static String register(Task task) {
		Map<String, Object> r = task.getTaskParam();
		String n = (String) r.get("nickname");
		String e = (String) r.get("email");
		String p = (String) r.get("password");
		String t = (String) r.get("token");
		String rgstr = new Lorrorex_Http_service().Register(n, e, p, t);
		return rgstr;
	}

	/**
	 * Returns the raw reply as an Object. The 15 case of the handler converts it to an integer
	 * through its string form.
	 */
	private static Object login(Task task) {
		Map<String, Object> map = task.getTaskParam();
		String eo = (String) map.get("emailOrMobile");
		String pa = (String) map.get("password");
		String to = (String) map.get("token");
		Object data = new Lorrorex_Http_service().Login(eo, pa, to);
		return data;
	}

	/**
	 * The token comes from stored login data, not from the task map, so the user must already be
	 * logged in.
	 */
	private static String block(Task task) {
		Map<String, Object> param = task.getTaskParam();
		int id = Integer.parseInt("" + param.get("id"));
		String temp = new Lorrorex_Http_service().block(id,
				LoginData.Lorrorex.readToken(task.getContext()));
		return temp;
	}

	/**
	 * Synchronized on the class, so two syncs never interleave their inserts. Only changes since
	 * the stored friend version are requested. They are inserted into the local store, and the
	 * full stored list is returned.
	 */
	private static synchronized List<Friend> friend(Task task) {
		String json = new Lorrorex_Http_service().Friend(
				LoginData.Lorrorex.getFriendVersion(task.getContext()),
				LoginData.Lorrorex.readToken(task.getContext()));
		List<Friend> friends;
		friends = JsonUtils.json2friends(json, task.getContext());
		if (friends != null) {
			FriendService friendService = new FriendService(task.getContext());
			for (Friend friend : friends) {
				friendService.insert(friend);
			}
		}
		// Reading back from the database means the result includes friends saved by earlier syncs,
		// even when this fetch returned nothing.
		friends = new FriendService(task.getContext()).getAll();
		return friends;
	}

	private static int cruch(Task task) {
		Map<String, Object> map = task.getTaskParam();
		int id = Integer.parseInt("" + map.get("id"));
		String code = new Lorrorex_Http_service().Cruch(id,
				LoginData.Lorrorex.readToken(task.getContext()));
		// The reply must be numeric; otherwise parseInt throws and the task ends with no message.
		return Integer.parseInt("" + code);
	}

	private static Visit getVisit(Task task) {
		Map<String, Object> map = task.getTaskParam();
		int id = Integer.parseInt("" + map.get("id"));
		String json = new Lorrorex_Http_service().visit(id,
				LoginData.Lorrorex.readToken(task.getContext()));
		// A reply of "-1" is treated as no result and becomes null. Any other reply is parsed into
		// a Visit.
		return "-1".equals(json) ? null : Visit.getIntance(json);
	}
	/**
	 * id must be an Integer object and token a String. The reply is parsed into a list of string
	 * maps.
	 */
	private static List readFriendInfo(Task task) {
		Map<String, Object> friend_info = task.getTaskParam();
		int friend_id = (Integer) friend_info.get("id");
		String friend_token = (String) friend_info.get("token");
		String friend_info_result = new Lorrorex_Http_service().FriendInfo(
				friend_id, friend_token);
		JsonUtils json_friend_info = new JsonUtils();
		List<Map<String, String>> json_friend_info_list = json_friend_info
				.getJsonFriendInfo(friend_info_result);
		return json_friend_info_list;
	}
	/**
	 * lastId and count set the page. Case 24 passes 0 and 20, and case 27 takes them from the
	 * task's start and total.
	 */
	private static List<PublicContent> getMemberFree(Task task, int lastId,
			int count) {
		Map<String, Object> map = task.getTaskParam();
		int id = Integer.parseInt("" + map.get("id"));
		String json = new Lorrorex_Http_service().getMemberFree(id, lastId,
				count, LoginData.Lorrorex.readToken(task.getContext()));
		return "-1".equalsIgnoreCase(json) ? null : JsonUtils
				.json2publicContentlist(json);
	}

	/**
	 * Parameters are parsed from their string forms, so they may be Integers or numeric Strings.
	 */
	private static Reviews getReviews2(Task task) {
		Map<String, Object> param = task.getTaskParam();
		int id = Integer.parseInt("" + param.get("id"));
		int startIndex = Integer.parseInt("" + param.get("startIndex"));
		int count = Integer.parseInt("" + param.get("count"));
		String json = new Lorrorex_Http_service().getReviews1(id, startIndex, count,
				LoginData.Lorrorex.readToken(task.getContext()));
		return JsonUtils.json2reviews(json);
	}

	private Reviews getReviews(Task task) {
		Map<String, Object> param = task.getTaskParam();
		int id = Integer.parseInt("" + param.get("id"));
		int startIndex = Integer.parseInt("" + param.get("startIndex"));
		int count = Integer.parseInt("" + param.get("count"));
		String json = new Lorrorex_Http_service().getPageReviews(id, startIndex,
				count, LoginData.Lorrorex.readToken(task.getContext()));
		return JsonUtils.json2reviews(json);
	}
	/**
	 * Queries the same allGroup endpoint as searchAllGroup. The result goes to MyGroupActivity
	 * under code 513.
	 */
	private static List searchMyGroup(Task task) {
		Map<String, Object> search_myGroup = task.getTaskParam();
		String search_mygroup_content = (String) search_myGroup.get("content");
		int search_mygroup_category = (Integer) search_myGroup.get("category");
		int search_mygroup_startIndex = (Integer) search_myGroup
				.get("startIndex");
		int search_mygroup_count = (Integer) search_myGroup.get("count");
		String search_mygroup_token = (String) search_myGroup.get("token");
		String search_mygroup_result = new Lorrorex_Http_service().allGroup(
				search_mygroup_content, search_mygroup_category,
				search_mygroup_startIndex, search_mygroup_count,
				search_mygroup_token);
		JsonUtils json_search_mygroup = new JsonUtils();
		List<Map<String, String>> search_mygroup_list = json_search_mygroup
				.getJsonMyGroupSearch(search_mygroup_result);
		return search_mygroup_list;
	}

	/**
	 * Always asks for the first 50 messages. The task's context is packed with the result so that
	 * the handler can refresh that same screen.
	 */
	private static Map<String, Object> ReceiveNew(Task task) {
		String json = new Lorrorex_Http_service().ReceiveNew(0, 50,
				LoginData.Lorrorex.readToken(task.getContext()));
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("context", task.getContext());
		map.put("data", JsonUtils.json2messages(json));
		return map;
	}

	/**
	 * The id may be an Integer or a numeric String, since it is parsed from its string form.
	 */
	private static boolean accept(Task task) {
		Map<String, Object> map = task.getTaskParam();
		int id = Integer.parseInt("" + map.get("id"));
		return new Lorrorex_Http_service().accept(id,
				LoginData.Lorrorex.readToken(task.getContext()));
	}

	private static List<Notifi> getNots(Task task) {
		String content = new Lorrorex_Http_service().getNot(LoginData.Lorrorex
				.readToken(task.getContext()));
		return JsonUtils.json2notifis(content);
	}

	/**
	 * The message text is built by string concatenation, so a missing msg entry is sent as the
	 * text "null".
	 */
	private static int RequestFriend(Task task) {
		Map<String, Object> map = task.getTaskParam();
		int id = Integer.parseInt("" + map.get("id"));
		String msg = "" + map.get("msg");
		int result = new Lorrorex_Http_service().RequestFriend(id, msg,
				LoginData.Lorrorex.readToken(task.getContext()));
		return result;
	}

	/**
	 * Returns null for "-1". For other replies it returns the users found, up to 50, read from a
	 * JSON array.
	 */
	private static List<Top> find(Task task) {
		new LoginData.Lorrorex();
		String token = LoginData.Lorrorex.readToken(task.getContext());
		Map<String, Object> map = task.getTaskParam();
		String con = (String) map.get("content");
		int type = (Integer) map.get("type");
		String content = new Lorrorex_Http_service().find(con, type, 50, token);
		if ("-1".equalsIgnoreCase(content)) {
			return null;
		}
		List<Top> tops = new ArrayList<Top>();
		try {
			// A malformed array, or an item missing a required key such as LOCATION, throws
			// JSONException. That ends the loop, but the users parsed before it are still
			// returned.
			JSONArray array = new JSONArray(content);
			for (int i = 0; i < array.length(); i++) {
				Top top = new Top();
				JSONObject object = (JSONObject) array.get(i);
				top.setId(object.getInt("ID"));
				top.setNickName(object.getString("NICKNAME"));
				top.setX(object.getDouble("X"));
				top.setY(object.getDouble("Y"));
				top.setAccuracy(object.getInt("ACCURACY"));
				top.setLocation(object.getString("LOCATION"));
				top.setTime(object.getLong("TIME"));
				// RELATION may be absent
				try {
					top.setRelative(object.getInt("RELATION"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				tops.add(top);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tops;
	}

	// 获取Top10
	private static String getTop10(Task task) {
		// The s parameter is parsed from its string form and sent with a fixed count of 50; the
		// raw reply is returned.
		int s = Integer.parseInt("" + task.getTaskParam().get("s"));
		new LoginData.Lorrorex();
		String token = LoginData.Lorrorex.readToken(task.getContext());
		return new Lorrorex_Http_service().Topten(s, 50, token);
	}

	private int signin(Task task) {
		String token = (String) task.getTaskParam().get("token");
		return new Lorrorex_Http_service().Signin(token);
	}

	// 评论图片
	static int reView(Task task) {
		// The review type is fixed at 0 and the boolean flag at false. Only id, description, media
		// and mytoken come from the task.
		Map<String, Object> data = task.getTaskParam();
		int id = Integer.parseInt("" + data.get("id"));
		int type = 0;
		String description = (String) data.get("description");
		String token = (String) data.get("mytoken");
		String media = (String) data.get("media");
		return new Lorrorex_Http_service().Review(id, type, description,
				media, false, token);
	}
	/**
	 * Turns the member's album page into Albums. Each item carries the page-wide TotalRecords as
	 * its total. optInt gives 0 when TotalRecords is missing, and a missing Data array gives an
	 * empty list.
	 */
	static List<Albums>	 getMemberAlums(Task task) throws JSONException {
		Lorrorex_Http_service httpService2 = new Lorrorex_Http_service();
		Map<String, Object> data1 = task.getTaskParam();
		int iid = Integer.parseInt("" + data1.get("id"));
		int startIndex = Integer.parseInt("" + data1.get("startIndex"));
		int count = Integer.parseInt("" + data1.get("count"));
		String token = "" + data1.get("token");
		String al = httpService2.getMemberAlbums(iid, startIndex, count, token);
		List<Albums> data = new ArrayList<Albums>();
		// A reply that is not a JSON object throws here. Case 26 catches it and leaves msg.obj
		// null.
		JSONObject jsonObject = new JSONObject(al);
		jsonObject.optString("TotalRecords");
		int t = jsonObject.optInt("TotalRecords");
		JSONArray jsonArray = jsonObject.optJSONArray("Data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = (JSONObject) jsonArray.get(i);
				Albums albums = new Albums();
				albums.setTotal(t);
				int id = j.optInt("ID");
				int albumId = j.optInt("ALBUMID");
				String caption = j.optString("CAPTION");
				int width = j.optInt("WIDTH");
				int height = j.optInt("HEIGHT");
				int visits = j.optInt("VISITS");
				int reviews = j.optInt("REVIEWS");
				long time = j.optLong("TIME");
				albums.setId(id);
				albums.setAlbumId(albumId);
				albums.setCaption(caption);
				albums.setWidth(width);
				albums.setHeight(height);
				albums.setVisits(visits);
				albums.setReviews(reviews);
				albums.setTime(time);
				data.add(albums);
			}
		}

		return data;
	}

	static List<Albums> getAlums(Task task) throws JSONException {
		Lorrorex_Http_service httpService2 = new Lorrorex_Http_service();
		Map<String, Object> data1 = task.getTaskParam();
		// Unlike getMemberAlums, no member id is sent, so the albums belong to the logged-in
		// token.
		int startIndex = Integer.parseInt("" + data1.get("startIndex"));
		int count = Integer.parseInt("" + data1.get("count"));
		String token = "" + data1.get("token");
		String al = httpService2.getAlbums(startIndex, count, token);

		// cache the shifted bytes in a file and read them back
		try {
			File file = new File(Utils.getAlbumsPath(task.getContext(),
					"1000004"));
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			OutputStream outputStream = new FileOutputStream(file);
			byte[] data = al.getBytes();
			for (int i = 0; i < data.length; i++) {
				int t = data[i] >> 2;
				outputStream.write(t);
			}
			outputStream.close();
			InputStream inputStream = new FileInputStream(file);
			byte[] datas = new byte[(int) file.length()];
			int len = 0;
			int t;
			while (true) {
				t = inputStream.read();
				if (t == -1) {
					break;
				}
				t = (byte) (t << 2);
				datas[len] = (byte) t;
				len++;
			}
			inputStream.close();
		} catch (Exception e) {
		}
		List<Albums> data = new ArrayList<Albums>();
		JSONObject jsonObject = new JSONObject(al);
		jsonObject.optString("TotalRecords");
		// Here getInt is used, so a reply without TotalRecords throws JSONException, which case 18
		// catches. getMemberAlums uses optInt and falls back to 0 instead.
		int t = jsonObject.getInt("TotalRecords");
		JSONArray jsonArray = jsonObject.optJSONArray("Data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = (JSONObject) jsonArray.get(i);
				Albums albums = new Albums();
				albums.setTotal(t);
				int id = j.optInt("ID");
				int albumId = j.optInt("ALBUMID");
				String caption = j.optString("CAPTION");
				int width = j.optInt("WIDTH");
				int height = j.optInt("HEIGHT");
				int visits = j.optInt("VISITS");
				int reviews = j.optInt("REVIEWS");
				long time = j.optLong("TIME");
				albums.setId(id);
				albums.setAlbumId(albumId);
				albums.setCaption(caption);
				albums.setWidth(width);
				albums.setHeight(height);
				albums.setVisits(visits);
				albums.setReviews(reviews);
				albums.setTime(time);
				data.add(albums);
			}
		}

		return data;
	}
	/**
	 * Reads the group id from ID, parsed from its string form, along with the Message text and
	 * token.
	 */
	private static String killGroup(Task task) {
		Map<String, Object> kill_group_info = task.getTaskParam();
		int kill_group_id = Integer.parseInt(kill_group_info.get("ID")
				.toString());
		String kill_group_message = (String) kill_group_info.get("Message");
		String kill_group_token = (String) kill_group_info.get("token");
		String kill_group_result = new Lorrorex_Http_service().killGroup(
				kill_group_id, kill_group_message, kill_group_token);
		return kill_group_result;

	}

	/**
	 * Adds each entry of params to the URL as a key=value pair and returns the response body on
	 * HTTP 200. For any other status it returns "Error Response: " plus the status line. On an
	 * exception it returns the exception message.
	 */
	public String doGet(String url, Map params, HttpClient httpClient) {
		String paramStr = "";
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			paramStr += paramStr = "&" + key + "=" + val;
		}
		if (!paramStr.equals("")) {
			paramStr = paramStr.replaceFirst("&", "?");
			url += paramStr;
		}
		HttpGet httpRequest = new HttpGet(url);
		String strResult;
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only status 200 counts as success; every other code yields the error text, not the
			// body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
			}

		} catch (ClientProtocolException e) {
			strResult = e.getMessage().toString();
			e.printStackTrace();
		} catch (IOException e) {
			strResult = e.getMessage().toString();
			e.printStackTrace();
		} catch (Exception e) {
			strResult = e.getMessage().toString();
			e.printStackTrace();
		}
		Log.v("strResult", strResult);
		return strResult;
	}
	class doTaskThread implements Runnable {
		Task task;

		public doTaskThread(Task task) {
			this.task = task;
		}

		@Override
		public void run() {
			doTask(task);
		}
	}

	class LorrorexList<E> extends ArrayList<LorrorexUiInter> {

		@Override
		public boolean add(LorrorexUiInter object) {
			String className = object.getClass().getName();
			for (LorrorexUiInter inter : this) {
				if (className.equals(object.getClass().getName())) {

				}
				remove(inter);
			}
			return super.add(object);
		}

		@Override
		public boolean remove(Object object) {
			return super.remove(object);
		}
	}
	
	/************************************************************读最新数据********************************************************************************************/
	
	/**
	 * 得到关注最新信息
	 */
	public static List<PublicContent> followcontents;
	/**
	 * 得到公共最新信息
	 */
	public static List<PublicContent> contents;
	/**
	 * Like followcontents and contents, these lists are filled by the handler only when NewsFlow
	 * is not registered. The broadcast receiver reads them from here.
	 */
	public static List<PublicContent> selfcontents;
	public static List<PublicContent> friendcontents;
	
	/**
	 * Returns null when the reply is "-1". Otherwise it caches the raw JSON at the followed-items
	 * path and parses it. The cache is written before parsing, so a reply that fails to parse is
	 * still saved.
	 */
	public static List<PublicContent> getCanyuNews(int start,int total,String token,Context context){
		String content = new Lorrorex_Http_service().ReadFollowdItems(start, total, token);
		List<PublicContent> list=null;
		if ("-1".equalsIgnoreCase(content)) {
			list = null;
		} else {

			saveContent(content, Utils.getCanyuContentPath(context));
			 list = JsonUtils.json2publicContentlist(content);
		}
		return list;
	}

	/**
	 * Same flow as getCanyuNews, but it reads the friends feed and caches to the friend content
	 * path.
	 */
	public static List<PublicContent> getFriendNews(int start, int total,String token,Context context) {

		String content = new Lorrorex_Http_service().ReadFriends(start, total,
				token);
		List<PublicContent> list = null;
		if ("-1".equalsIgnoreCase(content)) {
			list = null;
		} else {
			saveContent(content, Utils.getFriendContentPath(context));
			list = JsonUtils.json2publicContentlist(content);
		}
		return list;
	}
	/**
	 * Unlike the feed readers, this one writes no cache file; it maps "-1" to null and parses
	 * anything else.
	 */
	static List<PublicContent> getMyRecords(int start, int total,Context context) {
		String content = new Lorrorex_Http_service().getMyRecords(start, total,
				LoginData.Lorrorex.readToken(context));
		return "-1".equals(content) ? null: JsonUtils.json2publicContentlist(content);
	}

	// stores the content with every byte shifted by one
	static void saveContent(String content, String savePath) {
		// Nothing is written when the path is null or empty, or when the content is exactly "[]",
		// so an empty reply does not overwrite a cached feed. For example, the text "ab" (bytes 97
		// and 98) is stored as bytes 98 and 99.
		if (savePath != null && !TextUtils.isEmpty(savePath)
				&& !"[]".equals(content)) {
			try {
				File file = new File(savePath);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();

				}
				OutputStream outputStream = new FileOutputStream(file);
				byte[] data = content.getBytes();
				for (int i = 0; i < data.length; i++) {
					// The byte cast wraps on overflow, so a byte of 127 is stored as -128. Each
					// byte is written one at a time, and any IO error is ignored.
					data[i] = (byte) (data[i] + 1);
					outputStream.write(data[i]);
				}
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the public feed without a token, so it does not depend on login. "-1" gives null, and
	 * anything else is cached at the public content path and then parsed.
	 */
	static List<PublicContent> getNews(int start, int total,Context context){
		String content=new Lorrorex_Http_service().readPublic(start, total,1);
		List<PublicContent> list=null;
		if("-1".equals(content)){
			list=null;
		}else{
				saveContent(content, Utils.getPublicContentPath(context));
				list=JsonUtils.json2publicContentlist(content);
		}
		return list;
	}
	/**
	 * Reads the logged-in user's own posts with the stored token. "-1" gives null, and anything
	 * else is cached at the self content path and then parsed.
	 */
	static List<PublicContent> getMySelfNews(int start,int total,Context context){
		Lorrorex_Http_service http_service=new Lorrorex_Http_service();
		new LoginData.Lorrorex();
		String content=http_service.readMySelf(start, total,LoginData.Lorrorex.readToken(context));
		List<PublicContent> list=null;
		if("-1".equals(content)){
			list=null;
		}else{
			saveContent(content, Utils.getMySelfContentPath(context));
		
			list=JsonUtils.json2publicContentlist(content);
		}
		return list;
		
	}

}
