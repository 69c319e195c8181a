/*
 * Shows download progress for an update package and hands the finished file to the system
 * installer. onCreate registers a receiver for progress broadcasts and, guarded by the static
 * CrashApplication.download flag, asks for the download by broadcasting the url; entering again
 * while the flag is set restarts the app from LogoActivity instead. Each progress update moves the
 * bar, the KB text and the notification. Once progress reaches the maximum, the file is opened for
 * install if it lies under the download path. UIHandler applies the same steps to Message objects
 * and also handles failure.
 */
package com.jaldadex.android.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.CrashApplication;
import com.jaldadex.android.Home;
import com.jaldadex.android.LogoActivity;
import com.jaldadex.android.MainService;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.IOException;

public class DownLoadActivity extends Activity{
	
	private ProgressBar progressBar;
	private TextView resultView;
	private Handler handler = new UIHandler();
	private NotificationManager updateNotificationManager = null;
	private boolean first = true;
	private Notification updateNotification = null;
	private int notifi_ID = 2012;
	String dir ;
	/**
	 * Last whole percent written to the notification; a refresh happens only when the new percent
	 * is larger, so there are at most about 100 refreshes however many broadcasts arrive.
	 */
	int lastNum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadactivity);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		resultView = (TextView) findViewById(R.id.download_pro);
		Button button = (Button) findViewById(R.id.down_service);
		button.setOnClickListener(new ButtonClickListener());
		
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// When a broadcast has no "max" extra, getIntExtra returns 0 and that value is
					// still applied as the maximum.
					int size = intent.getIntExtra("max", 0);
					progressBar.setMax(size);
				} catch (Exception e) {}
				
				try {
					int size = intent.getIntExtra("size", 0);
					String fn = intent.getStringExtra("filename");
					progressBar.setProgress(size);
					// Example: max 2048000 and size 1024000 give 0.5, so result is 50 and the text
					// reads 1000KB/2000KB; integer division drops any remainder below 1 KB.
					float num = (float) progressBar.getProgress() / (float) progressBar.getMax();
					int result = (int) (num * 100);
					resultView.setText(size / 1024 + "KB" + "/" + progressBar.getMax() / 1024+"KB");
					if (progressBar.getProgress() == progressBar.getMax()) {
						// The file name comes from the broadcast, so the path goes through
						// isInDownloadDir before an install view is started.
						File file = new File(Utils
								.getDownloadPath(DownLoadActivity.this) + "/"
								+ fn);
						if (isInDownloadDir(file)) {
							Uri uri = Uri.fromFile(file);
							Intent intent_file = new Intent(Intent.ACTION_VIEW);
							intent_file.setDataAndType(uri,
									"application/vnd.android.package-archive");
							startActivity(intent_file);
						}
						// Finishes whether or not the install intent was started.
						DownLoadActivity.super.finish();
					}
					if(result>lastNum){
						updateNotification.contentView.setProgressBar(R.id.download_progress, progressBar.getMax(), size,false);
						updateNotification.contentView.setCharSequence(R.id.download_pro, "setText", result+"%");
						updateNotification.contentView.setCharSequence(R.id.download_fielength, "setText", ""+(progressBar.getMax()));
						updateNotification.flags=Notification.FLAG_AUTO_CANCEL;
						updateNotification.contentView.setCharSequence(R.id.download_filename, "setText",
							"" + fn);
						if(first){
							updateNotificationManager.notify(notifi_ID, updateNotification);
						}
						lastNum = result;
					}
				} catch (Exception e) {}
				
				
			}
		};
		
		registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.weibo_host)+"down_length"));
		// The static flag lets only one download start per process. It is set before sending, so a
		// repeated onCreate takes the else branch.
		if (!CrashApplication.download) {
			CrashApplication.download = true;
			try {
				String url = bundle.getString("url");
				
				 dir = bundle.getString("dir");
				Intent start_intent = new Intent(getString(R.string.weibo_host)+"download");
				start_intent.putExtra("url", url);
				sendBroadcast(start_intent);
			} catch (Exception e) {
			}
		}else{
			// Exceptions are swallowed so that a missing Home activity does not stop the restart
			// through LogoActivity.
			try {
				Home home = (Home) MainService.getActivityByName("Home");
				home.close();
			} catch (Exception e) {
			}
			Intent intent0 = new Intent(this,LogoActivity.class);
			startActivity(intent0);
			DownLoadActivity.super.finish();
		}
	}
	
	private final class ButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Sends the start action again, but without a url extra, then closes the screen.
			Intent intent = new Intent(getString(R.string.weibo_host)+"download");
			sendBroadcast(intent);
			DownLoadActivity.super.finish();
		}
	};

	private final class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Code 1 carries size and filename in its data bundle, and -1 signals failure; other
			// codes are ignored.
			switch (msg.what) {
			case 1:
				progressBar.setProgress(msg.getData().getInt("size"));
				float num = (float) progressBar.getProgress() / (float) progressBar.getMax();
				int result = (int) (num * 100);
				// Unlike the receiver, this text shows bare kilobyte numbers without the KB
				// suffix.
				resultView.setText(msg.getData().getInt("size") / 1024 + "/"
						+ progressBar.getMax() / 1024);
				if (progressBar.getProgress() == progressBar.getMax()) {
					File file = new File(Utils
							.getDownloadPath(DownLoadActivity.this) + "/"
							+ msg.getData().getString("filename"));
					if (isInDownloadDir(file)) {
						Uri uri = Uri.fromFile(file);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
					DownLoadActivity.super.finish();
					// Breaking here skips the notification update for the final message.
					break;
				}
				if(result>lastNum){
					updateNotification.contentView.setProgressBar(R.id.download_progress, progressBar.getMax(), msg.getData().getInt("size"),false);
					updateNotification.contentView.setCharSequence(R.id.download_pro, "setText", result+"%");
					updateNotification.contentView.setCharSequence(R.id.download_fielength, "setText", ""+(progressBar.getMax()));
					updateNotification.flags=Notification.FLAG_AUTO_CANCEL;
					updateNotification.contentView.setCharSequence(R.id.download_filename, "setText",
						"" + msg.getData().getString("filename"));
					if(first){
						updateNotificationManager.notify(notifi_ID, updateNotification);
					}
					lastNum = result;
				}
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "下载失败!", Toast.LENGTH_LONG)
						.show();
				DownLoadActivity.super.finish();
				break;
			}
			
		}
	}
	
	private boolean isInDownloadDir(File file) {
		try {
			// Canonical paths resolve "..", "." and symbolic links, so a name such as "../x.apk"
			// is judged by where it really points.
			String base = new File(String.valueOf(Utils.getDownloadPath(this))).getCanonicalPath();
			// The trailing separator stops a sibling folder whose name only starts with the same
			// text, e.g. download2 next to download, from passing the prefix test.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If either path cannot be resolved, the file counts as outside, so no install is
			// started.
			return false;
		}
	}

	// Does nothing, so Back keeps the screen; the activity closes itself through super.finish().
	@Override
	public void finish() {
		
	}
}
