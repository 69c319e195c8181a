package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Configuration;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private Store.Account member(Store store, String passport) {
		Store.Account a = store.createAccount("Quiet Otter");
		a.passport = passport;
		store.bind("tok13", a);
		LoginData.Lorrorex.saveToken(ctx, "tok13");
		return a;
	}

	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Clicks the row (with its view) and returns what the screen started. */
	private static Intent click(Activity a, int list, int pos) {
		ListView l = a.findViewById(list);
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String opened(Activity a, int list, int pos) {
		return click(a, list, pos).getComponent().getClassName();
	}

	@Test
	public void hubShowsSpaceCountsAndRowsOpenTheirScreens() throws Exception {
		Store store = Backend.fresh();
		Store.Account a = member(store, null);
		store.addTally(a.id, "Photos", 3);
		store.addTally(a.id, "Points", 5);
		store.addTally(a.id, "Props", 2);
		SoMoreActivity more = open(SoMoreActivity.class);
		Backend.await(() -> more.bageValue != null);
		ListView mine = more.findViewById(R.id.listView2);
		View photos = mine.getAdapter().getView(2, null, mine);
		assertEquals("3", text(photos, R.id.text2));
		assertEquals("3", text(photos, R.id.main_list_news));
		assertEquals(String.valueOf(store.tally(a.id, "Points", 0) + 2), text(mine.getAdapter().getView(3, null, mine), R.id.text2));

		String site = "http://m.tashequ.com/app/";
		assertEquals(site + "achievements/?token=tok13", click(more, R.id.listView2, 4).getStringExtra("url"));
		assertEquals(site + "help/", click(more, R.id.listView3, 2).getStringExtra("url"));
		Class<?>[] rows = { GroupActivity.class, SettingMyInfo.class, MorePhotoActivity.class,
				MorePropsActivity.class, WebBrowser.class, SettingLoginName.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i].getName(), opened(more, R.id.listView2, i));
		}
		rows = new Class<?>[] { InstalledActivity.class, AccountAssociationActivity.class, WebBrowser.class,
				TalkActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i].getName(), opened(more, R.id.listView3, i));
		}
		Intent feedback = click(more, R.id.listView3, 3);
		assertEquals(800, feedback.getIntExtra("id", 0));
		assertEquals("Chat", feedback.getStringExtra("cate"));

		// no login name yet: switching account asks first
		more.findViewById(R.id.exit_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent exit = shadowOf(more).getNextStartedActivity();
		assertEquals(DengluActivity.class.getName(), exit.getComponent().getClassName());
		assertFalse(exit.getBooleanExtra("isLogin", true));

		// the games page, as WebBrowser loads it from the server
		WebBrowser web = Robolectric.buildActivity(WebBrowser.class, click(more, R.id.listView1, 0)).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webbrowser_webview)).getLastLoadedUrl();
		assertEquals(site + "account/games/?token=tok13", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Quiet Otter"));
		}
	}

	@Test
	public void badgesCountTheSameOnMoreTheBadgesBoardAndTheAchievementsPage() throws Exception {
		Store store = Backend.fresh();
		Store.Account a = member(store, null), bo = store.createAccount("Bo");
		store.addFriends(a.id, bo.id);
		store.createPost(a.id, "hello", Store.Post.TEXT, Store.Post.PUBLIC);
		// Newcomer, Storyteller and Friendly
		SoMoreActivity more = open(SoMoreActivity.class);
		Backend.await(() -> more.bageValue != null);
		ListView mine = more.findViewById(R.id.listView2);
		assertEquals("3", text(mine.getAdapter().getView(4, null, mine), R.id.text2));
		try (InputStream in = new URL(click(more, R.id.listView2, 4).getStringExtra("url")).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("badges: 3"));
		}
		Top10Activity top = PeopleTest.inTab(Top10Activity.class);
		Gallery titles = top.findViewById(R.id.top10_title), cards = top.findViewById(R.id.gallery3d);
		Backend.await(() -> titles.getAdapter() != null && cards.getAdapter() != null);
		for (int i = 1; i <= 3; i++) { // each board loads in turn, the Badges board last
			Object shown = cards.getAdapter();
			titles.setSelection(i);
			Backend.await(() -> cards.getAdapter() != shown);
		}
		assertEquals(2, cards.getAdapter().getCount());
		cards.setSelection(0);
		Backend.await(() -> ((TextView) top.findViewById(R.id.top_item_name)).getText().toString().equals("NO1.Quiet Otter"));
	}

	@Test
	public void withLoginNameHubOffersPasswordAndSwitchesAtOnce() throws Exception {
		member(Backend.fresh(), "otter@mail.example");
		SoMoreActivity more = open(SoMoreActivity.class);
		Backend.await(() -> more.bageValue != null);
		ListView mine = more.findViewById(R.id.listView2);
		assertEquals(more.getString(R.string.findpwd2), text(mine.getAdapter().getView(5, null, mine), R.id.text1));
		assertEquals(SettingPasswordActivity.class.getName(), opened(more, R.id.listView2, 5));
		more.findViewById(R.id.exit_button).performClick();
		assertTrue(shadowOf(more).getNextStartedActivity().getBooleanExtra("isLogin", false));
	}

	@Test
	public void webBrowserHandsOtherSchemesOn() {
		WebBrowser web = Robolectric.buildActivity(WebBrowser.class,
				new Intent(ctx, WebBrowser.class).putExtra("url", "http://m.tashequ.com/app/help/")).setup().get();
		WebView view = web.findViewById(R.id.webbrowser_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(view, "http://m.tashequ.com/app/achievements/"));
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
		Intent system = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals("market://details?id=x", system.getDataString());
		String callback = web.getString(R.string.weibo_scheme) + "://cb?access_token=t1";
		assertTrue(client.shouldOverrideUrlLoading(view, callback));
		Intent linked = shadowOf(web).getNextStartedActivity();
		assertEquals(AccountAssociationActivity.class.getName(), linked.getComponent().getClassName());
		assertEquals(callback, linked.getDataString());
		assertTrue(web.isFinishing());
	}

	@Test
	public void settingsListShowsChoicesKeepsTogglesAndOpensScreens() {
		Configuration.setValid(ctx, "1");
		Configuration.setMessageSetting(ctx, "3");
		InstalledActivity s = open(InstalledActivity.class);
		ListView list = s.findViewById(R.id.listView);
		assertEquals(s.getString(R.string.denyanyonefirend), text(list.getAdapter().getView(0, null, list), R.id.text2));
		assertEquals(s.getString(R.string.denyanyonemsg), text(list.getAdapter().getView(1, null, list), R.id.text2));
		click(s, R.id.listView, 4);
		assertEquals("n", ctx.getSharedPreferences("setting", 0).getString(InstalledActivity.VIBRTOR, ""));
		assertFalse(((CompoundButton) list.getAdapter().getView(4, null, list).findViewById(R.id.toggleButton1)).isChecked());
		assertEquals(ValidationActivity.class.getName(), opened(s, R.id.listView, 0));
		assertEquals(SettingNewsActivity.class.getName(), opened(s, R.id.listView, 1));
		assertEquals(SettingPushActivity.class.getName(), opened(s, R.id.listView, 2));
	}

	@Test
	public void clearingTheImageCacheEmptiesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File kept = new File(BaseCache.getFilePath("http://m.service.example/a.jpg", Cache.SaveTime.Permanent, ctx));
		File cached = new File(BaseCache.getFilePath("http://m.service.example/b.jpg", Cache.SaveTime.cache, ctx));
		for (File f : new File[] { kept, cached }) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile());
		}
		InstalledActivity s = open(InstalledActivity.class);
		click(s, R.id.listView, 5);
		Backend.await(() -> s.getString(R.string.clearok).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(kept.exists() || cached.exists());
	}

	@Test
	public void settingsRoundTripThroughTheServer() throws Exception {
		Store store = Backend.fresh();
		Store.Account a = member(store, null);
		SettingPushActivity push;
		// The requests leave the main thread: each click returns while the server is still busy.
		synchronized (store) {
			ValidationActivity valid = open(ValidationActivity.class);
			((CompoundButton) valid.findViewById(R.id.va_ck4)).setChecked(true);
			valid.findViewById(R.id.upward_button).performClick();
			SettingNewsActivity news = open(SettingNewsActivity.class);
			((CompoundButton) news.findViewById(R.id.va_ck1)).setChecked(true);
			news.findViewById(R.id.upward_button).performClick();
			push = open(SettingPushActivity.class);
			((CompoundButton) push.findViewById(R.id.chat_togglebutton)).setChecked(false);
			((CompoundButton) push.findViewById(R.id.game_togglebutton)).setChecked(false);
			push.findViewById(R.id.upward_button).performClick();
			assertEquals(0, ShadowToast.shownToastCount());
		}
		Backend.await(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(push.getString(R.string.settingok), ShadowToast.getTextOfLatestToast());
		assertEquals("1", a.identityVerification);
		assertEquals("1", a.messageAllow);
		assertEquals("1006633216", a.notifications);

		// Preference gives them back once the local copy is lost
		ctx.getSharedPreferences(Configuration.SETTING, 0).edit().clear().commit();
		MainService.sendTask(new Task(517, null, ctx));
		Backend.await(() -> "1006633216".equals(Configuration.getMessagePush(ctx)));
		assertEquals("1", Configuration.getValid(ctx));
		assertEquals("1", Configuration.getMessageSetting(ctx));
		push = open(SettingPushActivity.class);
		assertFalse(((CompoundButton) push.findViewById(R.id.chat_togglebutton)).isChecked());
		assertTrue(((CompoundButton) push.findViewById(R.id.notifycation_togglebutton)).isChecked());

		// a token without an account: the server refuses, and the same choice is sent again later
		LoginData.Lorrorex.saveToken(ctx, "nobody");
		SettingNewsActivity news = open(SettingNewsActivity.class);
		((CompoundButton) news.findViewById(R.id.va_ck4)).setChecked(true);
		news.findViewById(R.id.upward_button).performClick();
		Backend.await(() -> ShadowToast.shownToastCount() == 4);
		assertEquals(news.getString(R.string.settinglose), ShadowToast.getTextOfLatestToast());
		assertEquals("1", a.messageAllow);
		LoginData.Lorrorex.saveToken(ctx, "tok13");
		news = open(SettingNewsActivity.class);
		((CompoundButton) news.findViewById(R.id.va_ck4)).setChecked(true);
		news.findViewById(R.id.upward_button).performClick();
		Backend.await(() -> "3".equals(a.messageAllow));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = open(AboutActivity.class);
		View root = about.getWindow().getDecorView();
		assertEquals(about.getString(R.string.app_name), text(root, R.id.appname));
		assertEquals("Version: 1.0", text(root, R.id.version));
		about.findViewById(1).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void screensWithoutJobsOpenAndMyDeleteClosesOnTouch() {
		for (Class<? extends Activity> c : new Class[] { UItest.class, tab1.class, tab2.class }) {
			assertEquals(1, ((ViewGroup) open(c).findViewById(android.R.id.content)).getChildCount());
		}
		MyDelete d = open(MyDelete.class);
		d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(d.isFinishing());
	}
}
