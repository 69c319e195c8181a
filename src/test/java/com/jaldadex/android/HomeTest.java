package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.MusicPlayer;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.android.view.adView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Base64;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and its feeds, from the start after quick registration, with posts by Bo (a friend) and Cy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class HomeTest {
	Store store = Backend.fresh();
	Store.Account bo = account("Bo"), cy = account("Cy");
	Store.Account me;
	Home home;
	NewsFlow feed;

	public HomeTest() throws Exception {
	}

	Store.Account account(String name) {
		Store.Account a = store.createAccount(name);
		store.bind("t-" + name, a);
		return a;
	}

	void start() throws Exception {
		home = (Home) StartApp.register(StartApp.launch());
		me = store.accountByToken(LoginData.Lorrorex.readToken(home));
		store.bind("t-" + me.nickname, me);
		feed = (NewsFlow) home.getLocalActivityManager().getCurrentActivity();
	}

	View tab(int i) {
		return ((ViewGroup) ((ViewGroup) feed.findViewById(R.id.news_titles)).getChildAt(1)).getChildAt(i);
	}

	/** Posts through Content.ashx/Generate as the app sends it; file: a PNG, AMR or none. */
	static void post(Store.Account a, String text, String file, int to) {
		byte[] data = null;
		if ("png".equals(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			data = out.toByteArray();
		} else if ("amr".equals(file)) {
			data = "#!AMR\n\u0001\u0002".getBytes();
		}
		String id = new Lorrorex_Http_service().Generate(null, text, data == null ? null : Base64.encode(data), to,
				"t-" + a.nickname);
		assertTrue(id, Integer.parseInt(id) > 0);
	}

	static ListView list(NewsFlow f, int page) {
		return ((ProcessList) ((ViewGroup) f.findViewById(R.id.newsflow)).getChildAt(page)).getContentView();
	}

	static ContentAdapter adapter(ListView l) {
		return l.getAdapter() == null ? null : (ContentAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	/** The rows' "name text" lines as the rows show them. */
	static List<String> rows(ListView l) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter(l) != null && i < adapter(l).getCount(); i++) {
			rows.add(((TextView) row(l, i).findViewById(R.id.user_name)).getText().toString());
		}
		return rows;
	}

	static View row(ListView l, int i) {
		return adapter(l).getView(i, null, l);
	}

	static void awaitRows(final ListView l, String... rows) throws Exception {
		final List<String> want = Arrays.asList(rows);
		Backend.await(() -> rows(l).equals(want));
	}

	@Test
	public void homeOpensOnThePublicFeedWithItsRowsAndAd() throws Exception {
		post(bo, "hello all", null, 0);
		post(cy, "a photo", "png", 0);
		post(bo, "a voice", "amr", 0);
		post(bo, "friends only", null, 1);
		start();
		ListView l = list(feed, 0);
		awaitRows(l, "Bo a voice", "Cy a photo", "Bo hello all");
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.audio_play).getVisibility());
		assertEquals(View.VISIBLE, row(l, 1).findViewById(R.id.content_img).getVisibility());
		adView ad = (adView) feed.findViewById(R.id.adview);
		Backend.await(() -> ad.height == 50 && shadowOf(ad).getLastLoadDataWithBaseURL() != null);

		// Four reviews: the row shows the newest three; the refresh button reloads the feed.
		Store.Post hello = store.posts().get(3);
		for (String t : new String[] { "r1", "r2", "r3", "r4" }) {
			store.addReview(hello, cy.id, t, 0);
		}
		home.findViewById(R.id.shuaxin).performClick();
		Backend.await(() -> adapter(l).contents.get(2).getReviewNum() == 4);
		View row = row(l, 2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.review_3).getVisibility());
		assertEquals("Cy:\nr4", ((TextView) row.findViewById(R.id.message1_user_name)).getText().toString());

		l.performItemClick(row, 3, 3);
		Intent open = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(PhotoCommentsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(hello.id, ((PublicContent) open.getSerializableExtra("content")).getITEMID());

		// The feed cached on disk shows when the server no longer has the posts.
		Backend.fresh();
		awaitRows(list(Robolectric.buildActivity(NewsFlow.class).setup().get(), 0), "Bo a voice", "Cy a photo", "Bo hello all");
	}

	@Test
	public void aRingingCallStopsTheVoicePostPlayingInTheFeed() throws Exception {
		post(bo, "a voice", "amr", 0);
		start();
		ListView l = list(feed, 0);
		awaitRows(l, "Bo a voice");
		String url = Utils.getAmrPath("" + bo.id, "" + store.posts().get(0).id);
		File local = new File(Utils.getAmrSavesPath(feed, url)).getAbsoluteFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		((MusicButton) row(l, 0).findViewById(R.id.audio_play)).getPlayButton().performClick();
		Backend.await(() -> MusicPlayer.getInstance().isPlaying());
		shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		home.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		Backend.await(() -> !MusicPlayer.getInstance().isPlaying());
		assertEquals(-1, MusicButton.getPosition());
	}

	@Test
	public void eachFeedPageListsWhatTheServerHoldsForIt() throws Exception {
		store.addFriends(bo.id, cy.id);
		post(bo, "bo public", null, 0);
		post(cy, "cy public", null, 0);
		post(cy, "cy friends", null, 1);
		start();
		store.addFriends(me.id, bo.id);
		post(bo, "bo friends", "png", 1);
		post(bo, "bo to me", null, me.id);
		post(bo, "bo to cy", null, cy.id);
		post(me, "mine", null, 0);
		assertEquals("0", new Lorrorex_Http_service().Generate(null, "not a friend", null, cy.id, "t-" + me.nickname));
		store.posts().get(5).followers.add(me.id);
		String[][] pages = { null, { "Bo bo to me", "Bo bo friends", "Bo bo public" }, { "Cy cy public" },
				{ me.nickname + " mine" } };
		for (int i = 1; i < 4; i++) {
			tab(i).performClick();
			awaitRows(list(feed, i), pages[i]);
		}
	}

	@Test
	public void anEmptyFeedThenPagesOfTwentyAndTheLogoBackToTop() throws Exception {
		start();
		Backend.await(() -> adapter(list(feed, 0)) != null);
		assertEquals(home.getString(R.string.nodongtai), ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 23; i++) {
			post(bo, "p" + i, null, 0);
		}
		home.findViewById(R.id.shuaxin).performClick();
		ListView l = list(feed, 0);
		Backend.await(() -> rows(l).size() == 20);
		assertEquals("Bo p4", rows(l).get(19));
		((View) ((ViewGroup) l.getParent()).findViewById(R.id.more_text).getParent()).performClick();
		Backend.await(() -> rows(l).size() == 23);
		assertEquals("Bo p1", rows(l).get(22));
		l.setSelection(20);
		Backend.await(() -> l.getFirstVisiblePosition() > 0);
		((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_topbar)).getChildAt(2)).getChildAt(0).performClick();
		Backend.await(() -> l.getFirstVisiblePosition() <= 1);
	}

	@Test
	public void footBarTabsSendSlotUnreadBadgeAndExit() throws Exception {
		start();
		store.addMessage(bo.id, me.id, "hi", 0);
		store.addMessage(bo.id, me.id, "there", 0);
		store.addMessage(cy.id, me.id, "seen", 0).read = true;
		View foot = home.findViewById(R.id.foot_nav);
		// People and More hide the refresh icon, and the top bar's own button stays out of sight.
		for (int tab : new int[] { 1, 3 }) {
			foot.findViewById(tab).performClick();
			Backend.await(() -> home.findViewById(R.id.shuaxin).getVisibility() == View.GONE);
			assertTrue(!((TopBar) home.findViewById(R.id.home_topbar)).getRefButton().isShown());
		}
		foot.findViewById(2).performClick();
		Backend.await(() -> home.getLocalActivityManager().getCurrentActivity() instanceof MessageAc);
		home.findViewById(R.id.shuaxin).performClick();
		Backend.await(() -> "2".equals(String.valueOf(badge(foot))));

		foot.findViewById(4).performClick();
		assertEquals(SendActivity.class.getName(),
				shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(new RoboMenuItem(2));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(home::isFinishing);
	}

	@Test
	public void olderFeedScreensOpenAndLoadTheSameFeeds() throws Exception {
		post(bo, "bo public", null, 0);
		start();
		store.addFriends(me.id, bo.id);
		post(me, "mine", null, 0);
		store.posts().get(1).followers.add(me.id);
		MainService.exit(null, null);
		ActivityController<NewsActivity> older = Robolectric.buildActivity(NewsActivity.class).setup();
		TabActivity news = older.get();
		int[] lists = { R.id.news_content_list, R.id.friend_content_list, R.id.canyu_content_list, R.id.news_content_list };
		String[][] rows = { { me.nickname + " mine", "Bo bo public" }, { "Bo bo public" }, { "Bo bo public" }, { me.nickname + " mine" } };
		for (int i = 0; i < 4; i++) {
			news.getTabHost().setCurrentTab(i);
			awaitRows(listIn(news.getLocalActivityManager().getCurrentActivity(), lists[i]), rows[i]);
		}
		// Closing the screen lets go of its own posts' receiver.
		older.destroy();
		assertTrue(shadowOf(news.getApplication()).getReceiversForIntent(new Intent(news.getString(R.string.weibo_host) + 522)).isEmpty());
		awaitRows(listIn(Robolectric.buildActivity(MyRecords.class).setup().get(), R.id.myrecords_list), "mine");
		TabActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		awaitRows(listIn(groups.getLocalActivityManager().getCurrentActivity(), R.id.news_content_list), rows[0]);
		Robolectric.buildActivity(FriendNews.class).setup();
	}

	static ListView listIn(Activity a, int id) {
		return ((ProcessList) a.findViewById(id)).getContentView();
	}

	/** The foot bar's unread badge: its only Button, when shown. */
	static CharSequence badge(View v) {
		if (v.getClass() == Button.class) {
			return v.getVisibility() == View.VISIBLE ? ((Button) v).getText() : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CharSequence t = badge(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
