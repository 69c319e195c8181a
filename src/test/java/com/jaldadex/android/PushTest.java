package com.jaldadex.android;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.jaldadex.android.daomain.Push;
import com.jaldadex.android.daomain.Signin;
import com.jaldadex.android.download.DownLoadActivity;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.MusicPlayer;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import backend.PushArea;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final android.app.Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private Store store;
	private Store.Account me;
	private ServiceController<PushService> service;

	@After
	public void stopServiceAndResetAppStatics() {
		if (service != null) service.destroy();
		CrashApplication.download = false;
		Application.NEW_MSG = 0;
	}

	/** A signed-up user's phone boots: BootBroadcastReceiver starts PushService, run as the system would. */
	private void boot() throws Exception {
		store = Backend.fresh();
		me = store.createAccount("Quiet Otter");
		store.bind("push-token", me);
		LoginData.Lorrorex.saveToken(app, "push-token");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		service = Robolectric.buildService(PushService.class, startedPushService()).create().startCommand(0, 1);
	}

	private Intent startedPushService() {
		ShadowLooper.idleMainLooper();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("force", false));
		return start;
	}

	/** Pushes through the server once the user's socket is up; returns the PushDialog the service opens. */
	private Intent push(int kind, String json) throws Exception {
		Backend.await(() -> PushArea.push(store, me.id, kind, json) > 0);
		Intent[] dialog = new Intent[1];
		Backend.await(() -> (dialog[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(PushDialog.class.getName(), dialog[0].getComponent().getClassName());
		return dialog[0];
	}

	/** Opens the pushed dialog and presses OK; returns the activity that starts, or null. */
	private Intent ok(Intent dialog) {
		Robolectric.buildActivity(PushDialog.class, dialog).setup();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void bootedPushServiceShowsAChatPushWithItsNotificationSoundAndVibration() throws Exception {
		boot();
		Intent dialog = push(PushArea.CHAT, PushArea.json("Chat", 7, "Ann: hello", "New message from Ann"));
		assertEquals("Ann: hello", ((Push) dialog.getSerializableExtra("data")).getAlert());
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals("New message from Ann", n.tickerText.toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TalkActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(7, tap.getIntExtra("id", 0));
		// Sound turned off in the soft settings: the next push only vibrates.
		app.getSharedPreferences("setting", 0).edit().putString("VOICE", "n").commit();
		push(PushArea.CHAT, PushArea.json("Chat", 7, "Ann: there?", "New message from Ann"));
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(notifications).getNotification(0).defaults);
	}

	@Test
	public void pushDialogOkOpensWhatEachKindOfPushNames() throws Exception {
		boot();
		Intent chat = ok(push(PushArea.CHAT, PushArea.json("Chat", 7, "Ann: hi", "")));
		assertEquals(TalkActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(7, chat.getIntExtra("id", 0));
		assertEquals("Chat", chat.getStringExtra("cate"));
		Intent group = ok(push(PushArea.GROUP_CHAT, PushArea.json("Group", 3, "Hikers: hi", "")));
		assertEquals(3, group.getIntExtra("id", 0));
		assertEquals("Group", group.getStringExtra("cate"));
		Intent home = ok(push(PushArea.FRIEND_REQUEST, PushArea.json("Notification", "", "Ann asks to be friends", "")));
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertEquals(1, Application.NEW_MSG);
		Intent web = ok(push(0, "{\"alert\":\"New games\",\"url\":\"http://m.tashequ.com/app/account/games/\"}"));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://m.tashequ.com/app/account/games/", web.getDataString());
		assertNull(ok(push(0, PushArea.json("Friend", 9, "Ann is now your friend", ""))));
		// A comment push on a post that is gone: the post cannot be read.
		assertNull(ok(push(PushArea.REVIEW, PushArea.json("Content", 999, "Ann commented", ""))));
		Backend.await(() -> app.getString(R.string.geterror).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theSystemRestartingTheServiceWithNoIntentConnectsAgain() throws Exception {
		boot();
		service.destroy();
		service = Robolectric.buildService(PushService.class, null).create().startCommand(Service.START_FLAG_RETRY, 2);
		push(PushArea.CHAT, PushArea.json("Chat", 7, "Ann: back", ""));
	}

	@Test
	public void networkLossStopsThePushConnectionAndItsReturnStartsIt() throws Exception {
		boot();
		push(PushArea.CHAT, PushArea.json("Chat", 7, "Ann: hi", ""));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		service = null;
		Backend.await(() -> PushArea.push(store, me.id, 0, PushArea.json("Chat", 7, "gone", "")) == 0);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		startedPushService();
	}

	@Test
	public void ringingStopsPlaybackOtherCallStatesDoNot() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("voice.amr"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MusicPlayer player = MusicPlayer.getInstance();
		player.setCurrentButton(new MusicButton(app));
		player.setUrl("voice.amr");
		app.registerReceiver(new PhoneCallIn(app, player), new IntentFilter("android.intent.action.PHONE_STATE"));
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		for (int state : new int[] { TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_RINGING }) {
			assertTrue(player.isPlaying());
			shadowOf(phone).setCallState(state);
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			ShadowLooper.idleMainLooper();
		}
		assertFalse(player.isPlaying());
	}

	/** The launcher as widget host: updateAppWidget(provider, views) reaches the provider's widgets. */
	private AppWidgetManager widgetHost() throws Exception {
		AppWidgetManager host = AppWidgetManager.getInstance(app);
		Field service = AppWidgetManager.class.getDeclaredField("mService");
		service.setAccessible(true);
		service.set(host, Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] { IAppWidgetService.class }, (proxy, method, args) -> {
					if (method.getName().equals("updateAppWidgetProvider")) {
						host.updateAppWidget(host.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
					}
					return null;
				}));
		return host;
	}

	private Intent click(AppWidgetManager host, int widget, int id) {
		shadowOf(host).getViewFor(widget).findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void widgetShowsTheNewestPublicPostPagesAndOpensSendAndTheApp() throws Exception {
		store = Backend.fresh();
		Store.Account ann = store.createAccount("Ann");
		store.createPost(ann.id, "Hello from Ann", Store.Post.TEXT, Store.Post.PUBLIC);
		LoginData.Lorrorex.saveToken(app, "widget-token");
		AppWidgetManager host = widgetHost();
		int widget = shadowOf(host).createWidget(MyWidget.class, R.layout.widget);
		Backend.await(() -> "Hello from Ann".equals(((TextView) shadowOf(host).getViewFor(widget)
				.findViewById(R.id.widget_content)).getText().toString()));
		assertEquals("Ann", ((TextView) shadowOf(host).getViewFor(widget).findViewById(R.id.widget_user_name)).getText().toString());
		assertNull(click(host, widget, R.id.next));
		assertEquals("下一页", ((TextView) shadowOf(host).getViewFor(widget).findViewById(R.id.content)).getText().toString());
		assertNull(click(host, widget, R.id.previous));
		assertEquals("上一页", ((TextView) shadowOf(host).getViewFor(widget).findViewById(R.id.content)).getText().toString());
		assertEquals(SendActivity.class.getName(), click(host, widget, R.id.widget_send).getComponent().getClassName());
		Intent logo = click(host, widget, R.id.widget_log);
		assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
		Robolectric.buildActivity(LogoActivity.class, logo).setup();
		assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeFromTheCheckInRunsInTheBackgroundWithProgressAndIsHandedToTheInstaller() throws Exception {
		store = Backend.fresh();
		byte[] apk = new byte[70 * 1024];
		new Random(7).nextBytes(apk);
		store.putFile("/app/download/lorrorex-2.5.apk", apk);
		Store.Version version = new Store.Version();
		version.code = 99;
		version.url = "http://m.service.example/app/download/lorrorex-2.5.apk";
		store.setLatestVersion(version);
		String url = Signin.getInstance(new Lorrorex_Http_service().SigninAll(2, 2, "1", 1, 1, null, "0", "0", "0", "0", "0", ""))
				.getVersion().getURL();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		service = Robolectric.buildService(PushService.class).create(); // as Home starts it
		Intent update = new Intent(app, DownLoadActivity.class).putExtra("url", url).putExtra("dir", "");
		DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, update).create().get();
		// "Run in background" leaves the screen at once; the download goes on.
		download.findViewById(R.id.down_service).performClick();
		assertTrue(download.isFinishing());
		// A second download while this one runs is refused: the app restarts at its logo.
		assertTrue(Robolectric.buildActivity(DownLoadActivity.class, update).create().get().isFinishing());
		Backend.await(() -> "70KB/70KB".equals(((TextView) download.findViewById(R.id.download_pro)).getText().toString()));
		Intent started, install = null, logo = null;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (started.getComponent() != null) logo = started;
			else if (install == null) install = started;
		}
		assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		RemoteViews bar = shadowOf(notifications).getNotification(2012).contentView;
		assertEquals("100%", ((TextView) bar.apply(app, null).findViewById(R.id.download_pro)).getText().toString());
	}
}
