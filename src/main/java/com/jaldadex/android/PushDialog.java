/*
 * Shows an incoming push message as an AlertDialog over an activity that has no title bar. The
 * Push arrives in the "data" extra, in onCreate or in onNewIntent, and any dialog already open is
 * dismissed before showDialog builds a new one. Confirming cancels notification 0 and routes by
 * the push. A chat push opens TalkActivity, and a "Notification" push returns to Home. A "Content"
 * push runs two chained doHttp requests, first for the item and then for its first reviews, before
 * opening PhotoCommentsActivity. A URL with a scheme opens in a browser, and anything else just
 * closes. Cancel only clears the notification and closes.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;

import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.daomain.Push;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.JsonUtils;
import com.lorrorex.android.R;

public class PushDialog extends Activity {
	/**
	 * The push most recently delivered; showDialog reads its own parameter, which shadows this
	 * field.
	 */
	private Push push;

	TextView textView = null;

	Button ok = null;

	Button cannel = null;

	ProgressDialog progressDialog = null;

	/**
	 * The dialog currently on screen. Both buttons set it to null, so a later push does not
	 * dismiss a dialog that is already closed.
	 */
	private AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushdialog);
		Display display = getWindowManager().getDefaultDisplay();
		
		// Stores the screen size in Application's static fields.
		Application.DISPLAY_HEIGHT = display.getHeight();
		Application.DISPLAY_WIDTH = display.getWidth();
		// 取出 intent 里的推送数据
		push = (Push) this.getIntent().getExtras().get("data");
		
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		showDialog(push);
	}
	  
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A push delivered to the running instance replaces the dialog on screen instead of
		// stacking a second one.
		push = (Push) intent.getExtras().get("data");
		
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		showDialog(push);
	}

	/**
	 * 显示推送 dialog 框，可选择“确定，取消”
	 * 点击确定后按推送类型跳转：
	 * 		聊天消息：进入聊天页面
	 * 		Notification：回到首页
	 * 		Content：进入内容评论页面
	 * 		URL：用浏览器打开url
	 * @param push
	 */
	private void showDialog(Push push) {

		// The category string that is compared against "Notification" and "Content" below.
		final String cate = push.getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 标题
		String notify = push.getNotify();
		// The title falls back to the app name when notify is null, empty or the exact text
		// "null". That check is case-sensitive, unlike the message check below.
		if(notify == null || notify.length() ==0 || "null".equals(notify)){
			notify = getResources().getString(R.string.app_name);
		}
		builder.setTitle(notify);

		final String url = push.getUrl();
		// 消息
		final String message = push.getAlert();
		// The message is left out when it is empty or reads "null" in any case.
		if (!TextUtils.isEmpty(message)
				&& !"null".equalsIgnoreCase(message)) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog = null;
						// One progress dialog is created and reused across clicks; it stays up
						// until a route finishes the activity.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(PushDialog.this);
						}
						progressDialog.setMessage(getResources().getString(
								R.string.loading));
						if (!progressDialog.isShowing())
							progressDialog.show();
						
						// Notification 0 is cancelled, then the shared manager reference is
						// dropped; the Cancel button cancels the notification but keeps the
						// reference.
						if(PushService.mNotificationManager != null){
							PushService.mNotificationManager.cancel(0);
						}
						PushService.mNotificationManager = null;
						
						// Chat is checked first, so a chat push opens TalkActivity whatever its
						// category or URL.
						if(push.isChatMessage()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("id", push.getChatTarget());
							bundle.putString("cate", push.getActivity());
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.setClass(PushDialog.this, TalkActivity.class);
							PushDialog.this.startActivity(intent);
							finish();
						}else
						if ("Notification".equals(cate)) {
							Intent intent = new Intent(PushDialog.this,
									Home.class);
							// Any exception from exiting the service or closing Home is ignored,
							// so Home is still launched.
							try {
								MainService.exit(PushDialog.this, null);
								((Home) MainService.getActivityByName("Home"))
										.close();
							} catch (Exception e) {
							}
							intent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Application.NEW_MSG = 1;
							startActivity(intent);
							finish();
						} else if ("Content".equals(cate)) {
							// For example, activityparams "123" gives 123, while "abc" or an empty
							// value leaves 0, and 0 finishes without a request.
							int targetId = 0;
							if (push.getActivityparams() != null
									&& push.getActivityparams().length() >0){
								try{
									targetId = Integer.parseInt(push.getActivityparams());
								}catch(NumberFormatException e){
								}
							}
							final int contentId = targetId;	
							if(contentId <= 0){
								finish();
							}else {
								doHttp dohttp = new doHttp();
								dohttp.execute(new doHttpObj(){
									@Override
									public String doService() {
										Lorrorex_Http_service service = new Lorrorex_Http_service();
										String res=service.read(contentId,
												LoginData.Lorrorex.readToken(PushDialog.this));
										return res;							
									}

									@Override
									public void onFinish(String res) {
										// The first response is parsed into an Item; if parsing
										// yields null, the progress dialog closes, an error toast
										// shows and the activity finishes.
										final Item item = JsonUtils.json2item(res);
										if (item == null ){
											if (progressDialog != null && progressDialog.isShowing()){
												progressDialog.dismiss();
											}
											Toast.makeText(PushDialog.this,
													R.string.geterror, Toast.LENGTH_LONG).show();
											finish();
										} else {
											doHttp dohttp = new doHttp();//获取分页中的第一页（0-10）的reviews
											dohttp.execute(new doHttpObj(){
												@Override
												public String doService() {
													Lorrorex_Http_service service = new Lorrorex_Http_service();
													String res = service.getReviews1(contentId,0,10,
															LoginData.Lorrorex.readToken(PushDialog.this));
													return res;							
												}
												
												@Override
												public void onFinish(String res) {
													if (progressDialog != null && progressDialog.isShowing()){
														progressDialog.dismiss();
													}
													// The reviews are attached before the item is
													// serialized into the bundle, so
													// PhotoCommentsActivity receives both together.
													item.setReviewitems(JsonUtils.json2reviews(res).getReviews());	
													Intent intent = new Intent();
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													Bundle bundle = new Bundle();
													bundle.putSerializable("item", item);
													intent.putExtras(bundle);
													intent.setClass(PushDialog.this, PhotoCommentsActivity.class);
													PushDialog.this.startActivity(intent);
													finish();
												}
											});									
										}
									}
								});																
							}
					    } else if (url != null && url.length() > 0 && url.indexOf("://") > 0) {// 启动浏览器连接
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							// Targets the stock browser component explicitly; falls back to any
							// handler if that component is absent.
							intent.setClassName("com.android.browser",
									"com.android.browser.BrowserActivity");
							// NEW_TASK lets the browser run in its own task, separate from this
							// dialog activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								intent.setComponent(null);
								startActivity(intent);
							}
							finish();
						} else {
							finish();
						}

					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves PushService.mNotificationManager set, unlike the confirm
						// path.
						alertDialog = null;
						if(PushService.mNotificationManager != null){
							PushService.mNotificationManager.cancel(0);
						}
						finish();
					}
				});
		// show() both displays the dialog and returns it, so it can be dismissed when the next
		// push arrives.
		alertDialog = builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
