package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.android.daomain.Friend;
import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.db.FriendService;
import com.jaldadex.db.LoginData;
import com.kaixin.connect.Kaixin;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a post to a friend or by SMS, sharing it to Sina, Tencent and Kaixin, linked accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class ShareTest {
	Store store;
	Store.Account me, bo;
	Store.Post post;
	Activity app;
	Intent opened;
	/** The cached picture of the post that share() opened, or null. */
	String picture;

	@Before
	public void signedIn() throws Exception {
		store = Backend.fresh();
		me = store.createAccount("Quiet Otter");
		bo = store.createAccount("Bo");
		store.bind("tok-me", me);
		app = Robolectric.buildActivity(Activity.class).setup().get();
		LoginData.Lorrorex.saveToken(app, "tok-me");
		LoginData.saveID(app, me.id);
		post = store.createPost(bo.id, "sunset at the pier", Store.Post.TEXT, Store.Post.PUBLIC);
	}

	/** The forward screen as PhotoCommentsActivity's forward cell opens it. */
	ForwardActivity forward() {
		Intent i = new Intent(app, ForwardActivity.class).putExtra("id", post.id).putExtra("content", post.text);
		return Robolectric.buildActivity(ForwardActivity.class, i).setup().get();
	}

	static ListView list(Activity a, int id) {
		return ((ProcessList) a.findViewById(id)).getContentView();
	}

	@Test
	public void forwardsThePostToAFriendPickedFromTheFriendsTab() throws Exception {
		store.addFriends(me.id, bo.id);
		Friend f = new Friend();
		f.setId(bo.id);
		f.setNickName("Bo");
		f.setLocation("");
		new FriendService(app).insert(f);
		ForwardActivity fa = forward();
		Message_FriendActivity friends = (Message_FriendActivity) fa.getLocalActivityManager().getCurrentActivity();
		ListView l = list(friends, R.id.msg_friend_list);
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 0);
		Backend.await(() -> friends.isFinishing());
		assertEquals(app.getString(R.string.forwardok), ShadowToast.getTextOfLatestToast());
		Store.Post copy = store.posts().get(0);
		assertEquals(me.id, copy.owner);
		assertEquals(bo.id, copy.to);
		assertEquals("sunset at the pier", copy.text);
	}

	/** The phone's contacts: Ann and Ben with a number, Cat without (her phone query gives null). */
	public static class Contacts extends ContentProvider {
		static final String[][] PEOPLE = { { "1", "Ann", "5550101" }, { "2", "Ben", "5550102" }, { "3", "Cat", "" } };

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String sel, String[] args, String order) {
			boolean all = u.getPath().equals("/contacts");
			if (!all && sel.equals("contact_id = 3")) {
				return null;
			}
			MatrixCursor c = new MatrixCursor(all ? new String[] { "_id", "display_name" } : new String[] { "data1" });
			for (String[] r : PEOPLE) {
				if (all) {
					c.addRow(new Object[] { r[0], r[1] });
				} else if (u.getPath().endsWith("phones") && sel.equals("contact_id = " + r[0])) {
					c.addRow(new Object[] { r[2] });
				}
			}
			return c;
		}

		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void smsToPickedContactsEachWithItsOwnCodeAndACopyInTheSentBox() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// The phone's SIM: with a subscription of its own SmsManager asks no radio service for one.
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		ForwardActivity fa = forward();
		((ViewGroup) ((ViewGroup) fa.findViewById(R.id.forward_cate)).getChildAt(1)).getChildAt(1).performClick();
		Contactlist cl = (Contactlist) fa.getLocalActivityManager().getCurrentActivity();
		ListView l = list(cl, R.id.contactlist);
		Backend.await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3);
		assertEquals(app.getString(R.string.operatorerror), ShadowToast.getTextOfLatestToast());
		for (int i = 1; i <= 2; i++) {
			l.performItemClick(l.getAdapter().getView(i, null, l), i, 0);
		}
		((TopBar) fa.findViewById(R.id.forward_topbar)).getRefButton().performClick();
		Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		SendSmsActivity sms = Robolectric.buildActivity(SendSmsActivity.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		assertEquals("Ann,Ben,", ((TextView) sms.findViewById(R.id.mobile)).getText().toString());
		((TopBar) sms.findViewById(R.id.sms_topbar)).getRefButton().performClick();
		ShadowSmsManager phone = shadowOf(SmsManager.getDefault());
		String[] to = { "5550101", "5550102" };
		List<String> texts = new ArrayList<String>(), box = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			ShadowSmsManager.TextSmsParams sent = phone.getLastSentTextMessageParams();
			assertEquals(to[i], sent.getDestinationAddress());
			assertEquals("Quiet Otter forwarded you sunset at the pier on Lorrorex. See it with code " + post.id + "-"
					+ me.id + "-" + (i + 1) + " at http://m.tashequ.com/app/", sent.getText());
			texts.add("content://sms/sent " + sent.getText());
			sent.getSentIntent().send(sms, Activity.RESULT_OK, null);
			shadowOf(sms.getMainLooper()).idle();
		}
		assertTrue(sms.isFinishing());
		for (ShadowContentResolver.InsertStatement s : shadowOf(sms.getContentResolver()).getInsertStatements()) {
			box.add(s.getUri() + " " + s.getContentValues().getAsString("body"));
		}
		assertEquals(texts, box);

		// Quitting drops the cached contacts (Home's quit), and the next list reads them again.
		ContactService.clearCache();
		ForwardActivity reopened = forward();
		((ViewGroup) ((ViewGroup) reopened.findViewById(R.id.forward_cate)).getChildAt(1)).getChildAt(1).performClick();
		ListView again = list(reopened.getLocalActivityManager().getCurrentActivity(), R.id.contactlist);
		Backend.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
	}

	/** The share menu of PhotoCommentsActivity (cell 2) on a loaded post; choice 0 Sina, 1 Tencent, 2 Kaixin. */
	String share(int choice) throws Exception {
		Item item = new Item();
		item.setId(post.id);
		item.setOwner(post.owner);
		item.setType(post.type);
		item.setDescription(post.text);
		PhotoCommentsActivity pc = Robolectric.buildActivity(PhotoCommentsActivity.class,
				new Intent(app, PhotoCommentsActivity.class).putExtra("item", item)).setup().get();
		Backend.await(() -> post.type != Store.Post.PHOTO || pc.getPicPath() != null); // the photo, once shown, is cached
		picture = pc.getPicPath();
		ShadowToast.reset();
		((GridView) pc.findViewById(R.id.menu_gridview)).performItemClick(null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		Backend.await(() -> choice != 1 || shadowOf(app).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		opened = shadowOf(app).getNextStartedActivity();
		return opened == null ? ShadowToast.getTextOfLatestToast() : opened.getComponent().getClassName();
	}

	AccountAssociationActivity accounts(String callback) {
		Intent i = new Intent(app, AccountAssociationActivity.class);
		return Robolectric.buildActivity(AccountAssociationActivity.class, callback == null ? i : i.setData(Uri.parse(callback)))
				.setup().get();
	}

	static String state(AccountAssociationActivity a, int row) {
		ListView l = (ListView) a.findViewById(R.id.share_list);
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(android.R.id.text2)).getText().toString();
	}

	/** The last line the share stand-in logged under that tag. */
	static String shared(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void eachAccountLinksThroughItsSignInThenAPhotoIsSharedThereUntilUnlinked() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		store.bind("t-Bo", bo);
		HomeTest.post(bo, "sunset", "png", 0);
		post = store.posts().get(0);
		String link = AccountAssociationActivity.class.getName();
		for (int i = 0; i < 3; i++) {
			assertEquals(link, share(i));
		}

		AccountAssociationActivity a = accounts(null);
		ListView rows = (ListView) a.findViewById(R.id.share_list);
		// Sina: its sign-in page in WebBrowser, whose link comes back as the callback
		rows.performItemClick(null, 0, 0);
		WebBrowser web = Robolectric.buildActivity(WebBrowser.class, shadowOf(a).getNextStartedActivity()).setup().get();
		WebView view = web.findViewById(R.id.webbrowser_webview);
		String page;
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher signIn = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(signIn.find());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, signIn.group(1)));
		Robolectric.buildActivity(AccountAssociationActivity.class, shadowOf(web).getNextStartedActivity()).setup();
		// Tencent: the QQ number and password form
		rows.performItemClick(null, 1, 1);
		TengxunActivity qq = Robolectric.buildActivity(TengxunActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((TextView) qq.findViewById(R.id.sina_user)).setText("10001");
		((TextView) qq.findViewById(R.id.sina_pass)).setText("secret");
		qq.findViewById(R.id.sina_login).performClick();
		assertTrue(qq.isFinishing());
		// Kaixin: its SDK signs in
		rows.performItemClick(null, 2, 2);
		a = accounts(null);
		assertEquals("Linked Linked Linked", state(a, 0) + " " + state(a, 1) + " " + state(a, 2));

		assertEquals("com.weibo.net.ShareActivity", share(0));
		assertTrue(shared("Weibo"), shared("Weibo").endsWith("#sunset with " + picture));
		assertEquals(app.getString(R.string.sendok), share(1));
		assertTrue(shared("T_API"), shared("T_API").endsWith("#sunset with " + picture));
		assertEquals(Share2Kaixin.class.getName(), share(2));
		Share2Kaixin kx = Robolectric.buildActivity(Share2Kaixin.class, opened).setup().get();
		kx.findViewById(R.id.btnSend).performClick();
		Backend.await(kx::isFinishing);
		assertEquals("post sunset with a picture of " + new File(picture).length() + " bytes", shared("PostRecordTask"));

		// unlinked, Tencent's share goes back to linking
		((ListView) a.findViewById(R.id.share_list)).performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(link, share(1));
	}

	@Test
	public void share2KaixinPostsTheTextAndCloses() throws Exception {
		Kaixin.getInstance().setAccessToken("kx-t");
		Intent i = new Intent(app, Share2Kaixin.class).putExtra("content", "sunset at the pier");
		Share2Kaixin kx = Robolectric.buildActivity(Share2Kaixin.class, i).setup().get();
		assertEquals(View.GONE, kx.findViewById(R.id.flPic).getVisibility());
		kx.findViewById(R.id.btnSend).performClick();
		Backend.await(() -> kx.isFinishing());
		assertEquals(app.getString(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkedAccountsShowTheirStateAndUnlinkingClearsTheSavedSession() throws Exception {
		AccountAssociationActivity a = accounts(null);
		assertEquals("Not linked Not linked Not linked", state(a, 0) + " " + state(a, 1) + " " + state(a, 2));
		((ListView) a.findViewById(R.id.share_list)).performItemClick(null, 2, 2);
		a = accounts("lorrorexweibo://callback#access_token=sina-t");
		assertEquals("Linked Not linked Linked", state(a, 0) + " " + state(a, 1) + " " + state(a, 2));
		ListView l = (ListView) a.findViewById(R.id.share_list);
		for (int row : new int[] { 0, 2 }) {
			l.performItemClick(null, row, row);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(a.getMainLooper()).idle();
		}
		assertNull(LoginData.readAccessToken(app));
		assertTrue(app.getSharedPreferences("kaixin", 0).getAll().isEmpty());
		assertFalse(Kaixin.getInstance().isSessionValid());
		assertEquals("Not linked", state(a, 2));

		// The Sina and Tencent sign-in forms open on their shared layout.
		for (Class<? extends Activity> c : new Class[] { AssocationItemActivity.class, TengxunActivity.class }) {
			ActivityController<? extends Activity> form = Robolectric.buildActivity(c).setup();
			assertTrue(((TextView) form.get().findViewById(R.id.weibo_title)).getText().length() > 0);
			form.destroy();
		}
		assertNull(MainService.getActivityByName("AssocationItemActivity"));
	}
}
