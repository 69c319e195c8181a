/*
 * Hosts the app's main tabbed screen: four tab pages, a top bar, a footer nav bar and a refresh
 * button that hands work to whichever page is showing. It registers with MainService as a
 * LorrorexUiInter, sends numbered Task objects through MainService.sendTask, and gets results back
 * in refreshUI. That is how the private-message badge in the footer is kept up to date from the
 * local msg.db. At startup a background task reads the last known location, signs in over HTTP,
 * stores the returned ID and splash image, and may offer an app update. Static fields (instance,
 * finishConfirm, bgNotification) and Application's static fields are shared with other screens.
 */
package com.jaldadex.android;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.mapabc.mapapi.GeoPoint;
import com.jaldadex.android.daomain.Private_message;
import com.jaldadex.android.daomain.Signin;
import com.jaldadex.android.download.DownLoadActivity;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.FootView;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.DatabaseHelper1;
import com.jaldadex.db.LoginData;
import com.jaldadex.db.PrivateMessageOperator;
import com.jaldadex.utils.ChinaLocationShift;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the UI callback target for MainService: tasks sent with this as owner report back
 * through refreshUI with the task ID as the first argument.
 */
public class Home extends TabActivity implements LorrorexUiInter{
	
	/**
	 * Set in onCreate and cleared only by the exit thread in finish; the exit dialog and its
	 * cleanup thread read it after the activity has begun finishing.
	 */
	public static Home instance;

	public static NotificationManager bgNotification = null;

	/**
	 * Uses Application.INDEX[0] and PRE_INDEX[0]. If they are equal, it sends task 5, 6 or 7 for
	 * index 0, 1 or 2 and nothing for any other index. If they differ, it sends task 9, and
	 * refreshUI's case 9 pops the saved footer position.
	 */
	public void goBack() {
		Application.BACK_CLICK = true;
		if(Application.INDEX[0]==Application.PRE_INDEX[0]){
			Task task = null;
			switch (Application.INDEX[0]) {
			case 0:
				task=new Task(5,null,this);
				break;

			case 1:
				task=new Task(6,null,this);
				break;			
			case 2:
				task=new Task(7,null,this);
				break;		
			}
			if(task!=null)
				MainService.sendTask(task);
		}else {
			Task task = new Task(9,null,this);
			MainService.sendTask(task);
		}
	}
	
	/**
	 * Always false, so the back listener and finish() never reach goBack through this check.
	 */
	public boolean canGoBack() {
		return false;
	}

	/**
	 * Unregisters from MainService first so no further refreshUI calls arrive, then calls
	 * super.finish to skip the exit confirmation that the overridden finish() shows.
	 */
	public void close() {
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}
	private ImageView logoImageView;
	private ImageView ref_button;
	private ProgressBar ref_button_bar;
	TopBar topBar;
	FootView footView;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * Static so a second finish() call can see a dialog that is already showing and not stack
	 * another one; onCreate resets it so a new activity does not inherit a stale dialog.
	 */
	private static AlertDialog finishConfirm=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this; 
		finishConfirm=null;
		Application.msgcount=0;
		MainService.addLorrorexUiInter(this);
		Lorrorex_Http_service.context=this;
		
		// init() must run before setContentView because requestWindowFeature is rejected by
		// Android once content has been added; it also creates pd, which the refresh helpers
		// dismiss.
		init();
		Utils.initTimeSpanString(this);
		setContentView(R.layout.home);
		Application.NAV_INDEX=0;
		Application.FOOT_INDEX=0;
		
		MainService.addLorrorexUiInter(this);
		logoImageView = (ImageView)findViewById(R.id.logo_imageview);
		// Scrolls the visible news list back up: NewsFlow.toTop is attempted first, with any
		// failure (such as a null or differently typed activity) swallowed, then the list of the
		// current NewsActivity sub-tab is moved to position 1.
		logoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					NewsFlow newsFlow=(NewsFlow)MainService.getActivityByName("NewsFlow");
					newsFlow.toTop();
				}catch(Exception ex){
					
				}
				NewsActivity newsactivity = (NewsActivity) MainService.getActivityByName("NewsActivity");
				if(newsactivity!=null){
					int i = newsactivity.getTabHost().getCurrentTab();
					switch (i) {
					case 0:
						ZuiXinNewsActivity zuxinnewsactivity= (ZuiXinNewsActivity)MainService.getActivityByName("ZuiXinNewsActivity");
						if(zuxinnewsactivity!=null)
							zuxinnewsactivity.contentList.setSelection(1);
						
							break;
					case 1:
						FriendNewActivity fna=(FriendNewActivity)MainService.getActivityByName("FriendNewActivity");
						if(fna!=null)
							fna.contentList.setSelection(1);
						break;
					case 2:
						CanYuActivity cya=(CanYuActivity)MainService.getActivityByName("CanYuActivity");
						if(cya!=null)
							cya.contentList.setSelection(1);
						break;
					case 3:
						MySelf self=(MySelf)MainService.getActivityByName("MySelf");
						if(self!=null)
							self.contentList.setSelection(1);
						break;
					default:
						break;
					}
				}
			}
		});
		
		ref_button=(ImageView)findViewById(R.id.shuaxin);
		// Shrinks the refresh icon by 3 pixels on each side, for example 48x48 to 45x45; CENTER
		// scaling then draws it at that size without stretching.
		Bitmap tmp = BitmapFactory.decodeResource(getResources(), R.drawable.but_refresh);
		ref_button.setScaleType(ImageView.ScaleType.CENTER);
		ref_button.setImageBitmap(Bitmap.createScaledBitmap(tmp, tmp.getWidth() - 3, tmp.getHeight()-3, true));
		
		ref_button_bar=(ProgressBar)findViewById(R.id.shuaxin_bar);
		// Switches to the spinner (state 1) and routes the refresh by the current Home tab. Tab 3
		// has no branch, and this handler never restores the button itself.
		ref_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setRefButtonState(1);
				int page =getTabHost().getCurrentTab();
				switch(page){
				case 0:
					refreshNewsActivity();
					break;
				case 1:
					refreshFriendActivity();
					break;
				case 2:
					refreshMessageActivity();
					break;
				}
			}
		});
		topBar= (TopBar)findViewById(R.id.home_topbar);
		topBar.setBackButtonVisibility(View.INVISIBLE);
		topBar.setRefButtonVisibility(View.INVISIBLE);
		topBar.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(canGoBack())
					goBack();
			}
		});
		// Only footer position 0 does anything: it sends task 100. The nested NAV_INDEX switches
		// have empty branches.
		topBar.setOnTopClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (Application.FOOT_INDEX) {
				case 0:
					Task task = new Task(100,null,Home.this);
					MainService.sendTask(task);
					switch (Application.NAV_INDEX) {
					case 0:
						break;
					default:
						break;
					}
					break;
				case 1:
					break;
				case 2:
					switch (Application.NAV_INDEX) {
					case 0:
						break;
					default:
						break;
					}
					break;
				case 3:
					break;
				default:
					break;
				}
			}
		});
		topBar.setRefListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		
		// Tab order matters: the footer indexes 0-3 and the refresh switch both use tab positions,
		// so 0 is news, 1 friends, 2 messages and 3 more. The tags only need to be distinct.
		final TabHost th = getTabHost();
		th.addTab(th.newTabSpec("TAB_HOME").setIndicator("TAB_HOME").setContent(new Intent(this,NewsFlow.class)));
		th.addTab(th.newTabSpec("TAdOME").setIndicator("TAB_dME").setContent(new Intent(this,FriendActivity.class)));
		th.addTab(th.newTabSpec("TABdOMEddd").setIndicator("TAB_dddadaHOME").setContent(new Intent(this, MessageAc.class)));
		th.addTab(th.newTabSpec("TABddddOMEddd").setIndicator("TAB_dddddddddadaHOME").setContent(new Intent(this, SoMoreActivity.class)));


		
		footView=(FootView)findViewById(R.id.foot_nav);
		footView.setMessage(0);
		footView.setOnFootViewClickListener(new FootView.OnFootViewItemClickListener() {
			// Indexes 0-3 switch tabs directly, while index 4 opens SendActivity without changing
			// the current tab.
			public void onClick(int index) {
				switch (index) {
				case 0:
				case 1:
				case 2:
				case 3:
					th.setCurrentTab(index);
					break;
				case 4:
					Intent intent = new Intent();
					intent.setClass(Home.this, SendActivity.class);
					Home.this.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Flag 1 shows the spinner in place of the button, 2 restores the button, and 3 hides both;
	 * any other value leaves both views as they are.
	 */
	public void setRefButtonState(int flag){
		switch (flag) {
		case 1:
			ref_button.setVisibility(View.GONE);
			ref_button_bar.setVisibility(View.VISIBLE);
			break;
		case 2:
			ref_button.setVisibility(View.VISIBLE);
			ref_button_bar.setVisibility(View.GONE);
			break;
		case 3:
			ref_button.setVisibility(View.GONE);
			ref_button_bar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending new-message count selects footer index 2, the messages tab.
		if(Application.NEW_MSG>0){
			footView.setIndex(2);
		}
		// PushService is started on every resume, and task 404 is sent each time so the footer
		// badge is recounted through refreshUI.
		Intent intent = new Intent();
		intent.setClass(this, PushService.class);
		startService(intent);
		Task task = new Task(404,null,this);
		MainService.sendTask(task);
	}

	public  void init(){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stores screen height, width and scaled density in Application for other screens; task
		// 517 is sent before the location/sign-in task starts.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();
		display.getMetrics(d);
		Application.DISPLAY_HEIGHT = display.getHeight();
		Application.DISPLAY_WIDTH  = display.getWidth();
		Application.DISPALY_ZOOM=d.scaledDensity;
		Task task = new Task(517, null,this);	
		MainService.sendTask(task);
		new ExcuteLocation().execute();
		pd=new ProgressDialog(this);
		pd.setMessage(getString(R.string.loading));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,1,1,getString(R.string.softsetting));
		menu.add(0, 2, 2,getString(R.string.exit));		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent =new Intent();
		switch (item.getItemId()) {
		case 1:
			intent.setClass(this, InstalledActivity.class);
			startActivity(intent);
			break;
		case 2:
			// Routed through the overridden finish(), so choosing exit shows the quit confirmation
			// instead of closing at once.
			finish();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private ProgressDialog progressDialog = null;
	public ProgressDialog pd;

	/**
	 * Overrides finish so that every close request goes through these checks in order: a showing
	 * progressDialog is only dismissed; otherwise the quit dialog is built unless one is already
	 * visible.
	 */
	public void finish() {
		if(canGoBack())
			goBack();
		else if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
		else if(finishConfirm==null || !finishConfirm.isShowing()){
			if(bgNotification!=null)bgNotification.cancel(0);
			finishConfirm=new AlertDialog.Builder(instance)
			.setTitle(getString(R.string.confirmquittitle))
			.setMessage(getString(R.string.confirmquitshequ))
			.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface di, int i) {
					// Cache clearing is wrapped so that a failure there cannot stop the exit steps
					// below.
					try{
						AsyncImageLoader.getInstances().imageCache.clear();
						ContactService.clearCache();
					}catch(Exception ex){
						
					}
					if(instance!=null){
						MainService.exit(instance,null);
						TalkActivity.finishActivity();
						// The thread clears the temporary cache using instance before nulling it,
						// so those two steps must stay in this order.
						new Thread(){
							public void run(){
								BaseCache.clearDir(instance,Cache.SaveTime.temp);					
								instance=null;
							}
						}.start();
						// Calls the superclass finish directly; calling this.finish() would show
						// the confirmation dialog again.
						Home.super.finish();
					}
					
				}

			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface di, int i) {

				}
			}).show();
		}
	}

	private void refreshNewsActivity() {
		// News refresh goes out as a broadcast whose action is the weibo_host string followed by
		// GETNEWS, not as a MainService task.
		String action=getString(R.string.weibo_host)+"GETNEWS";
		Intent intent=new Intent(action);
		sendBroadcast(intent);
	}

	private void refreshFriendActivity() {
		FriendActivity friendactivity = (FriendActivity) MainService.getActivityByName("FriendActivity");
		if(friendactivity!=null){
			int i = friendactivity.getTabHost().getCurrentTab();
			// Friend sub-tab 1 has an empty branch; every other sub-tab just dismisses pd.
			switch (i) {
			case 1:

				break;
			default:
				pd.dismiss();
				break;
			}
		}
	}

	/**
	 * Picks the refresh by the MessageAc sub-tab: it marks the matching page with refresh type 1
	 * and sends task 404, 302, 402 or 512. Nothing happens if MessageAc is not registered.
	 */
	private void refreshMessageActivity() {
		MessageAc messageactivity = (MessageAc) MainService.getActivityByName("MessageAc");
		if(messageactivity!=null){
			int i = messageactivity.getTabHost().getCurrentTab();
			switch (i) {
			case 0:
				PrivateMessage privatemsg = (PrivateMessage)MainService.getActivityByName("PrivateMessage");
				if(privatemsg!=null)
					privatemsg.setRefreshType(1);
				Task task = new Task(404,null,this);
				MainService.sendTask(task);

				break;

			case 1:
				Message_FriendActivity msgfriendactivity = (Message_FriendActivity)MainService.getActivityByName("Message_FriendActivity");
				if(msgfriendactivity!=null)
					msgfriendactivity.setRefreshType(1);
				Task task1 = new Task(302,null,this);
				MainService.sendTask(task1);
				break;
			case 2:
				Message_MessageActivity msgmsgactivity = (Message_MessageActivity)MainService.getActivityByName("Message_MessageActivity");
				if(msgmsgactivity!=null)
					msgmsgactivity.setRefreshType(1);
				Task task2 = new Task(402,null,this);
				MainService.sendTask(task2);
				break;
			case 3:
				Message_GroupActivity msggroup = (Message_GroupActivity)MainService.getActivityByName("Message_GroupActivity");
				if(msggroup!=null)
					msggroup.setRefreshType(1);
				// Only the group refresh sends a parameter map, holding the stored token under the
				// key "token".
				String token=LoginData.Lorrorex.readToken(instance);
				Map<String,Object>param=new HashMap<String,Object>();
				param.put("token",token);
				Task task3 = new Task(512,param,this);
				MainService.sendTask(task3);
				break;
			default:
				pd.dismiss();
				break;
			}
		}
	}

	/**
	 * Entry point for task results from MainService; pra[0] must be an Integer task ID, and IDs
	 * other than 9 and 404 are ignored.
	 */
	public void refreshUI(Object... pra) {
		int ID = (Integer) pra[0];
		switch (ID) {
			case 9:
				// Pops the last saved entry from Application.pres and shows its first element as
				// the footer index; with an empty or null list it clears BACK_CLICK instead.
				if(Application.pres!=null&&Application.pres.size()>0){
					footView.setIndex(Application.pres.get(Application.pres.size()-1)[0]);
					Application.pres.remove(Application.pres.size()-1);
				}else{
					Application.BACK_CLICK=false;
				}
				break;
				
			case 404: 
				// Any fetched messages are merged into msg.db first, then every stored row for the
				// logged-in ID is summed, so the badge counts local data, for example counts 3 and
				// 2 give 5.
				List<Private_message> messages = (List<Private_message>)pra[1];
				if (messages != null && messages.size() != 0) {
					refreshDatabase(messages);
				}
				DatabaseHelper1 helper = new DatabaseHelper1(this,"msg.db");
				PrivateMessageOperator privatemsgoperator = new PrivateMessageOperator(helper.getWritableDatabase());
				String id = String.valueOf(LoginData.readID(this.getBaseContext()));
				messages = privatemsgoperator.queryPrivateMessage(id);
				int i = 0;
				for (Private_message message : messages) {
					i += message.getCount();
				}
				footView.setMessage(i);
				helper.close();
				break;
		}
	}

	/**
	 * Stamps each message with the current login ID as owner and who = 3, then updates the row if
	 * existPrivateMessage finds it or inserts it otherwise; the helper is closed after the loop.
	 */
	private void refreshDatabase(List<Private_message> lists) {
		DatabaseHelper1 helper = new DatabaseHelper1(this,"msg.db");
		PrivateMessageOperator privatemsgoperator = new PrivateMessageOperator(helper.getWritableDatabase());
		for (Private_message msg : lists) {
			String owner = String.valueOf(LoginData.readID(this.getBaseContext()));
			msg.setOwner(owner);
			msg.setWho(3);
			if (privatemsgoperator.existPrivateMessage(msg)) {
				privatemsgoperator.updatePrivateMessage(msg);
			} else {
				privatemsgoperator.insertPrivateMessage(msg);
			}
		}
		helper.close();
	}

	protected void onStop() {
		super.onStop();

	}

	/**
	 * Builds an ongoing notification whose tap relaunches the launcher activity. NEW_TASK is
	 * needed because the intent fires from outside any activity, and RESET_TASK_IF_NEEDED brings
	 * an existing task to the front. Its notification ID is R.string.app_name.
	 */
	protected void showNotification() {
		CharSequence from = getResources().getString(R.string.app_name);
		CharSequence message = getResources().getString(R.string.runninginBackground);
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.lorrorex.android", "com.lorrorex.android.Home");
		intent.setComponent(componentName);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, 0);
		Notification notif = new Notification(R.drawable.icon,getResources().getString(R.string.tashequ), System.currentTimeMillis());
		notif.setLatestEventInfo(this, from, message, contentIntent);
		notif.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		NotificationManager bgNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		bgNotification.notify(R.string.app_name, notif);
	}

	/**
	 * Returns the first of up to two geocoder results as address lines joined by commas, or "" for
	 * a null point, no results or any exception. For example, a latitudeE6 of 39915000 becomes
	 * 39.915.
	 */
	public String getAddressbyGeoPoint(GeoPoint gp) {
		String strReturn = "";
		try {
			if (gp != null) {
				Geocoder gc = new Geocoder(this.getBaseContext(), Locale.getDefault());
				double geoLatitude = (int) gp.getLatitudeE6() / 1E6;
				double geoLongitude = (int) gp.getLongitudeE6() / 1E6;
				List<Address> lstAddress = gc.getFromLocation(geoLatitude, geoLongitude, 2);
				StringBuilder sb = new StringBuilder();

				if (lstAddress.size() > 0) {
					Address adsLocation = lstAddress.get(0);
					for (int i = 0; i <= adsLocation.getMaxAddressLineIndex(); i++) {
						if (i > 0) sb.append(",");
						sb.append(adsLocation.getAddressLine(i));
					}
				}
				strReturn = sb.toString();
			}
		} catch (Exception e) {
		}
		return strReturn;
	}
	/**
	 * Runs updateLocation off the UI thread because it makes network calls, then handles the
	 * sign-in response on the UI thread in onPostExecute.
	 */
	private class ExcuteLocation extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return updateLocation();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Appending "" turns a null response into the string "null", so getInstance always
			// receives a non-null string.
			Signin signin = Signin.getInstance(result + "");
			Intent intent = new Intent();
			if (signin != null) {
				LoginData.saveID(getBaseContext(),
						signin.getID());
				LoginData.Lorrorex.saveSplash(getBaseContext(), signin.getSplash());
				AsyncImageLoader.getInstances().loadSplash(  signin.getSplash(),Home.this);
				final Signin.Version version = signin.getVersion();
				// A returned ID of 0 opens DengluActivity, and the update dialog below can still
				// appear on top.
				if (signin.getID() == 0) {
					intent.setClass(Home.this, DengluActivity.class);
					startActivity(intent);
				}
				if (null != version) {
					int type=version.getTYPE();
					// forced upgrade: no cancel button
					if((type&0x400)==0x400){
						AlertDialog.Builder builder=new AlertDialog.Builder(Home.this);
						builder.setTitle(R.string.update_version);
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
						String time=dateFormat.format(new Date(version.getRELEASE()));
						String message=new StringBuilder()
						.append(version.getNAME()).append("\n")
						.append(getString(R.string.version_)).append(": ")
						.append(version.getVERSION()).append("\n")
						.append(getString(R.string.release)).append(": ")
						.append(time).toString();
						builder.setMessage(message);
						builder.setNeutralButton(getString(R.string.update), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,int which) {
								// If the stored download matches this version name and this
								// package, the saved APK file is opened with the package-archive
								// MIME type; otherwise DownLoadActivity starts with the version
								// URL and an empty dir.
								if(Application.loaction_download_version_name.equals(version.getVERSION())&&Home.this.getPackageName().equals(Application.loaction_download_package_name)){
									Intent intent=new Intent(Intent.ACTION_VIEW);
							        intent.setDataAndType(Uri.fromFile(new File(Application.loaction_download_path)),  
											"application/vnd.android.package-archive");
									startActivity(intent);
								}else{
									Intent intent = new Intent();
									intent.setClass(Home.this,DownLoadActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("url",version.getURL());
									bundle.putString("dir","");		
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
						builder.show();
					}

					else {
						AlertDialog.Builder builder=new AlertDialog.Builder(Home.this);
						builder.setTitle(R.string.update_version);
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
						String time=dateFormat.format(new Date(version.getRELEASE()));
						String message=new StringBuilder()
						.append(version.getNAME()).append("\n")
						.append(getString(R.string.version_)).append(": ")
						.append(version.getVERSION()).append("\n")
						.append(getString(R.string.release)).append(": ")
						.append(time).toString();
						builder.setMessage(message);
						builder.setNeutralButton(getString(R.string.update), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,int which) {
								if(Application.loaction_download_version_name.equals(version.getVERSION())&&Home.this.getPackageName().equals(Application.loaction_download_package_name)){
									Intent intent=new Intent(Intent.ACTION_VIEW);
							        intent.setDataAndType(Uri.fromFile(new File(Application.loaction_download_path)),  
											"application/vnd.android.package-archive");
									startActivity(intent);
								}else{
									Intent intent = new Intent();
									intent.setClass(Home.this,DownLoadActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("url",version.getURL());
									bundle.putString("dir","");		
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
						builder.setNegativeButton(getString(R.string.home_alert_button_quxiao), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.show();
					}
				}			
			}
		}

		/**
		 * Reads the last known location from the best enabled provider with coarse accuracy and
		 * medium power, signs in with it, and returns the raw response string, which may be null.
		 */
		private String updateLocation() {
			String result=null;

			LocationManager lmanager = (LocationManager) getBaseContext()
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
			Location location = null;
			// Exceptions, such as getBestProvider finding no enabled provider, are swallowed and
			// leave location null, so sign-in falls through to the empty-coordinates branch.
			try {
				location = lmanager
						.getLastKnownLocation(lmanager.getBestProvider(
								criteria, true));
			} catch (Exception e) {

			}

			if (location != null) {
				// The shifted position is used only for the address lookup; Application.x, y and z
				// and the sign-in request all take the unshifted location values.
				ChinaLocationShift.Position ll = ChinaLocationShift.ApplyShift(location);
				String address = new Lorrorex_Http_service().getAddress(ll.getLatitude(), ll.getLongitude());
				Application.y = location.getLatitude();
				Application.x = location.getLongitude();
				Application.z = location.getAltitude();
				Application.accuracy = location.getAccuracy();
				// Replaces the metre accuracy with a log2 value, for example 20 m gives 20/2000 =
				// 0.01, 40075.0167/0.01 ≈ 4007502, and log2 of that ≈ 21.93; smaller accuracy
				// values give larger results.
				Application.accuracy = Math.log( 40075.016685578485 / (Application.accuracy / 2000) ) / Math.log(2);
				Application.speed = location.getSpeed();
				Application.location = address;

				result = 
					new Lorrorex_Http_service().SigninAll(2,
							2,
							"1",
							1,
							Application.getVersionCode(Home.this),
							LoginData.Lorrorex.readToken(Home.this)
							,String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()),
							String.valueOf(location.getAltitude()),
							String.valueOf(location.getSpeed()),
							String.valueOf(location.getAccuracy()),
							address);
			} else {
					// Without a location, the same sign-in is sent with all six location fields as
					// empty strings.
					result = new Lorrorex_Http_service().SigninAll(2,
							2,
							"1",
							1,
							Application.getVersionCode(Home.this),
							LoginData.Lorrorex.readToken(Home.this),
							"", "", "", "", "", "");
			}
			return result;
		}
	}

	protected void onDestroy() {
		// Dismisses a still-visible quit dialog before the activity is destroyed, so its window is
		// not left attached to a dead activity.
		if(finishConfirm!=null){
			if(finishConfirm.isShowing()){
				finishConfirm.dismiss();
			}
		}
		super.onDestroy();
	}	
}
