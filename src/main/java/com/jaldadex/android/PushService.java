package com.jaldadex.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import com.jaldadex.android.daomain.Push;
import com.jaldadex.android.download.DownLoadActivity;
import com.jaldadex.android.download.DownloadProgressListener;
import com.jaldadex.android.download.FileDownloader;
import com.jaldadex.android.net.TcpClient;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;

public class PushService extends Service {

	private static final String TAG = "PushNotification";

	private static final int TcpClientHeartbeatInterval = 1000 * 60;

	private static final byte[] TcpClientHeartbeatMessage = { (byte) 'h',
			(byte) 'e', (byte) 'a', (byte) 'r', (byte) 't', (byte) 'b',
			(byte) 'e', (byte) 'a', (byte) 't' };

	public static NotificationManager mNotificationManager = null;

	public static Push recentNotification = null;


	int lastNum = 0;

	private int downloadMax = 0;

	private NotificationManager updateNotificationManager = null;

	private boolean first = true;

	private Notification updateNotification = null;

	private int notifi_ID = 2012;

	private boolean downloadnotifi = false;

	@Override
	public void onCreate() {
		super.onCreate();

		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String fileurl = intent.getStringExtra("url");
					// Sent without a url by DownLoadActivity's "run in background": the catch below
					// then shows the running download's progress in the status bar.
					if (fileurl == null) throw new IllegalStateException("no url");
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						File savedir = new File(Utils
								.getDownloadPath(PushService.this));
						download(savedir, fileurl);
					}
				} catch (Exception e) {
					downloadnotifi = true;
					updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					updateNotification = new Notification();
					Intent updateIntent = new Intent(PushService.this,
							DownLoadActivity.class);
					PendingIntent updatePendingIntent = PendingIntent
							.getActivity(PushService.this, 0, updateIntent, 0);
					updateNotification.icon = R.drawable.icon;
					updateNotification.setLatestEventInfo(PushService.this,
							"download", "0%", updatePendingIntent);
					updateNotification.contentView = new RemoteViews(
							getPackageName(), R.layout.notification);
					updateNotification.contentView.setProgressBar(
							R.id.download_progress, 100, 0, false);

					updateNotificationManager.notify(notifi_ID,
							updateNotification);

				}
			}
		};
		registerReceiver(br, new IntentFilter(getString(R.string.weibo_host)
				+ "download"));
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle b = intent != null ? intent.getExtras() : null;
		boolean force = false;
		if (b != null) {
			if (b.getBoolean("force"))
				force = true;

		}
		client.open(force);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		client.close();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PushDialog tb = new PushDialog();
			Intent intent = new Intent();
			intent.putExtras(msg.getData());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(PushService.this, tb.getClass());
			PushService.this.startActivity(intent);
		}
	};

	private void showMessage(String message) {
		message = message.trim();
		if (message.startsWith("{")) {
			Push push = Push.getInstance(message);
			if (push.isEmpty())
				return;
			if (!push.isChating()) {
				notifi(push);
			}
		}
	}

	TcpClient client = new TcpClient("push.example", 5555) {
		@Override
		protected void printStackTrace(Exception e) {
			e.printStackTrace();
		}

		@Override
		public void onDataReceived(String data, int resNum) {
			if (resNum == 1) {
				String uid = LoginData.Lorrorex.readToken(PushService.this);
				this.send("encode utf-8\n");
				this.send("user " + uid + " app.example");
			}
			if (data != null && !data.startsWith(">")) {
				try {
					showMessage(data);
				} catch (Exception e) {
				}

			}

		}

		@Override
		public void onResponseTimeout() {
			restart();
		}

		@Override
		protected void debug(String tag, String s) {
		}

	};

	public void notifi(Push push) {
		String cate = push.getActivity();
		String alert=push.getAlert();
		String notify = push.getNotify();
		if (alert != null && alert.length() > 0) {
			boolean show=TalkActivity.allowAlert();
			if (show) {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putSerializable("data", push);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
		if ("Friend".equals(cate)) {
			Task task = new Task(302, null, getBaseContext());
			MainService.sendTask(task);
		}

		if (notify != null && notify.length() > 0 && !"null".equals(notify)) {
			notification(push);
		}
	}

	public void notification(Push push)
	{

		String ns = NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.icon;
		CharSequence tickerText = push.getNotify();
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		if (TalkActivity.allowAlert()) {
			boolean clientSoundEnabled = isClientSoundEnabled();
            boolean clientVibratorEnabled = isClientVibrtorEnabled();
            
            String sound = push.getSound();
            Log.d(TAG, "Message: sound=" + sound + ", vibrator: " + push.isVibrator());
            Log.d(TAG, "Notification Settings: sound=" + clientSoundEnabled + ", vibrator: " + clientVibratorEnabled);
            
            if (clientSoundEnabled && sound != null && sound.length() > 0) {
                Log.d(TAG, "Sound enbaled.");
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (clientVibratorEnabled && push.isVibrator()) {
                Log.d(TAG, "Vibrator enbaled.");
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(1000);
            }
            
		}
		
		Context context = getApplicationContext();
		CharSequence contentTitle = getString(R.string.tashequ);
		CharSequence contentText = push.getAlert();
		
		recentNotification = push;
		String actionurl = push.getUrl();
		Intent notificationIntent = new Intent();

		if (actionurl != null && actionurl.length() > 0
				&& actionurl.indexOf("://") > 0) {

			if (contentText == null) {
				contentText = actionurl;
			}
			notificationIntent = new Intent();
			notificationIntent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(actionurl);
			notificationIntent.setData(content_url);
			notificationIntent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (push.isChatMessage()) {
			if (contentText == null) {
				contentText = "";
			}
			notificationIntent = new Intent(this, TalkActivity.class);
			Bundle b = new Bundle();
			
			b.putInt("id", Integer.parseInt(push.getActivityparams()));
			b.putString("cate", push.getActivity());
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			notificationIntent.putExtras(b);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);


		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		mNotificationManager.notify(0, notification);
	}

	private boolean isClientSoundEnabled() {
		return this.getBaseContext().getSharedPreferences("setting", 0)
				.getString("VOICE", "y").trim().equals("y");
	}

	private boolean isClientVibrtorEnabled() {
		return this.getBaseContext().getSharedPreferences("setting", 0)
				.getString("VIBRTOR", "y").trim().equals("y");
	}

	private void download(final File savedir, final String fileurl) {

		new Thread(new DownloadFileTask(savedir, fileurl)).start();
	}

	private final class DownloadFileTask implements Runnable {
		private File saveDir;

		private String path;

		public DownloadFileTask(File saveDir, String path) {
			super();
			this.saveDir = saveDir;
			this.path = path;
		}

		Handler downhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int size = msg.getData().getInt("size");
				float result = (float) size / downloadMax;
				int num = (int) (result * 100);
				if (num > lastNum) {
					updateNotification.contentView.setProgressBar(
							R.id.download_progress, downloadMax, size, false);
					updateNotification.contentView.setCharSequence(
							R.id.download_pro, "setText", "" + num + "%");
					updateNotification.contentView
							.setCharSequence(R.id.download_fielength,
									"setText", "" + downloadMax);
					updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
					updateNotification.contentView
							.setCharSequence(R.id.download_filename, "setText",
									"" + msg.getData().getString("filename"));
					if (first) {
						updateNotificationManager.notify(notifi_ID,
								updateNotification);
					}
					lastNum = num;
				}
			}
		};

		@Override
		public void run() {
			FileDownloader loader;
			try {
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 1);

				downloadMax = loader.getFileSize();
				lastNum = 0;

				final Intent intent = new Intent(getString(R.string.weibo_host)
						+ "down_length");
				intent.putExtra("max", loader.getFileSize());
				sendBroadcast(intent);
				loader.download(new DownloadProgressListener() {
					public void onDownloadSize(int size, String filename) {
						if (downloadnotifi) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							msg.getData().putString("filename", filename);
							downhandler.sendMessage(msg);
						}
						intent.putExtra("filename", filename);
						intent.putExtra("size", size);
						sendBroadcast(intent);

					}
				});
			} catch (Exception e) {
			}
		}
	};

}
