/*
 * Drives a home-screen widget that cycles through public posts. onUpdate binds click targets:
 * three views open SendActivity, one opens LogoActivity, and the previous/next buttons send
 * broadcasts. onReceive handles those broadcasts by replacing the content text, and it starts one
 * static Timer that runs MyTime every 30 s. Each tick fetches a page of 10 posts only when no list
 * is held or index has reached 9, and caches that page with each byte shifted by one. It then
 * shows the post at index with its avatar and advances index. index, contents and context are
 * fields of the provider instance that started the timer.
 */
package com.jaldadex.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.JsonUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyWidget extends AppWidgetProvider {
	/**
	 * Position of the next post to show; it cycles through 0 to 9.
	 */
	private int index = 0;
	/**
	 * Static, so one timer serves every provider instance in the process.
	 */
	private static Timer timer;

	/**
	 * Used both to build the PendingIntents in onUpdate and to match incoming actions in
	 * onReceive.
	 */
	private static final String NEXT_ACTION = "MYWIDGET.NEXT";
	private static final String PREVIOUS_ACTION = "MYWIDGET_PREVIOUS";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Runs when the last widget is removed, so the next broadcast after that can start a new
		// timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so that MyTime, which runs later, can reach resources and AppWidgetManager.
		this.context = context;
		String ACTION = intent.getAction();
		if (PREVIOUS_ACTION.equals(ACTION)) {
			// The previous and next buttons only replace the content text; they do not move index.
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget);
			views.setTextViewText(R.id.content, "上一页");
			AppWidgetManager update = AppWidgetManager
					.getInstance(context);
			ComponentName me = new ComponentName(
					context, MyWidget.class);
			update.updateAppWidget(me, views);

		} else if (NEXT_ACTION.equals(ACTION)) {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget);
			views.setTextViewText(R.id.content, "下一页");
			AppWidgetManager update = AppWidgetManager
					.getInstance(context);
			ComponentName me = new ComponentName(
					context, MyWidget.class);
			update.updateAppWidget(me, views);

		}else{
		// Other actions go to AppWidgetProvider's own dispatch, which calls onUpdate, onEnabled,
		// onDisabled and the like.
		super.onReceive(context,intent);
		}
		// A single Timer is started on the first broadcast received. It fires after 1 s and then
		// every 30 s, and is cancelled when the last widget is removed.
		if (timer == null && !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(ACTION)) {
			timer = new Timer();
			timer.schedule(new MyTime(), 1000,30000);
		}
	}

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		views.setTextViewText(R.id.content, "sampletextsampletextsampletextsampletext");
		Intent intent=new Intent(context, SendActivity.class);
		// Request code 0 and no flags; the same clicks are bound to the title, send and input
		// views.
		PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_tit, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_send, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_input, pendingIntent);
		PendingIntent login=PendingIntent.getActivity(context, 0,  new Intent(context, LogoActivity.class), 0);
		views.setOnClickPendingIntent(R.id.widget_log, login);
		Intent intentPre = new Intent();
		intentPre.setAction(PREVIOUS_ACTION);
        // Previous and next both use request code -1, but their different actions keep the two
        // PendingIntents distinct.
        PendingIntent pendingIntentPre = PendingIntent.getBroadcast(context, -1, intentPre, 0);
        views.setOnClickPendingIntent(R.id.previous, pendingIntentPre);
        

		Intent intentNext = new Intent();
		intentNext.setAction(NEXT_ACTION);
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, -1, intentNext, 0);
        views.setOnClickPendingIntent(R.id.next, pendingIntentNext);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
	
	/**
	 * Shared between doService and onFinish; a failed fetch leaves the previous list in place, so
	 * the widget keeps cycling through it.
	 */
	List<PublicContent> contents=null;
	//定义一个定时事件
	public class MyTime extends TimerTask{

		@Override
		public boolean cancel() {
			return super.cancel();
		}

		@Override
		public void run() {
			new doHttp().execute(new doHttpObj(){
				

				@Override
				public void onFinish(String res) {
					// A null response comes from a skipped or failed fetch, and in that case
					// contents is not replaced.
					if(res!=null)
					contents = JsonUtils.json2publicContentlist(res);
 
					if(contents!=null && !contents.isEmpty()){
					// Guards against a new list shorter than the current index.
					if(index>=contents.size()){
						index=0;
					}
					AppWidgetManager update = AppWidgetManager
							.getInstance(context);
					RemoteViews views = new RemoteViews(context.getPackageName(),
							R.layout.widget);
					ComponentName me = new ComponentName(
							context, MyWidget.class);
					// The poster's id is used to build the cached avatar path below.
					int id=contents.get(index).getGENERATOR();
					views.setCharSequence(R.id.widget_content, "setText", contents.get(index).getCAPTION());
					views.setCharSequence(R.id.widget_user_name, "setText", contents.get(index).getGENERATORNAME());
					
					// Location text with the relative time string appended.
					String timeStr=contents.get(index).getLOCATION()+(com.jaldadex.utils.Utils.time2agoStr(contents.get(index).getTIME()));
					views.setCharSequence(R.id.widget_local, "setText", timeStr);
					
					String path=com.jaldadex.utils.Utils.getUser_icon_path(id+"");
					String s=BaseCache.getFilePath(path, Cache.SaveTime.temp, context);
					Bitmap bmp=null;
					File f=new File(s);
					if(f.exists()){
						bmp = BitmapFactory.decodeFile(s);
					}
				if (bmp != null) {
					// Corner radius is one tenth of the height; for example, an 80 px bitmap gets
					// a radius of 8.
					bmp = ImageUtils.getRoundedCornerBitmap(bmp,
							bmp.getHeight()/10);
				} else {
					bmp = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.user_ico);
					if (bmp != null)
						bmp = ImageUtils.getRoundedCornerBitmap(bmp,
								bmp.getHeight() / 10);
				}
				if (bmp != null)
					views.setBitmap(R.id.widget_user_ico, "setImageBitmap", bmp);
				else
					views.setImageViewResource(R.id.widget_user_ico, R.drawable.user_ico);
					update.updateAppWidget(me, views);
					// After showing index 9, the next tick shows item 0, so a page of 10 is shown
					// once per cycle.
					if(index<9){
						index++;
					}else{
						index=0;
					}
				}
				}
				
				@Override
				public String doService() {
					String res=null;
					// With a list held and index below 9, the fetch is skipped. At index 3 it
					// returns null and onFinish reuses contents; at index 9 it fetches a new page.
					if(index<9&&contents!=null){
						return res;
					}
					res = new Lorrorex_Http_service().readPublic(0,
							10,1);
					// The string "-1" counts as a failure and becomes null.
					if ("-1".equals(res)) {
						res=null;
					} else {
						// An empty "[]" answer is not written to the cache, but it is still
						// returned to onFinish.
						boolean b = "[]".equals(res);
						try {
							if (!b) {
								File file = new File(
										Utils.getPublicContentPath(context));
								if (!file.exists()) {
									file.getParentFile().mkdirs();
									file.createNewFile();
								}
								OutputStream ostr = new FileOutputStream(file);
								byte datas[] = res.getBytes();
								// every byte is stored shifted by one
								for (int i = 0; i < datas.length; i++) {
									// Each byte is stored plus one, and write keeps only the low 8
									// bits; the cache reader in MySelf undoes this by subtracting
									// one.
									ostr.write(datas[i] + 1);
								}
								ostr.close();
							}
						} catch (Exception e) {
						}
	
					}
					return res;
				}});
		}
		@Override
		public long scheduledExecutionTime() {
			return super.scheduledExecutionTime();
		}

	}
}
