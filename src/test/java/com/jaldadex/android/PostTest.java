package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.MusicPlayer;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import backend.PushArea;
import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One post, its comments and posting, from the start after quick registration; Bo posts, Cy comments. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class PostTest {
	static final byte[] AMR = "#!AMR\n\u0001\u0002".getBytes();
	final Store store = Backend.fresh();
	final Store.Account bo = store.createAccount("Bo"), cy = store.createAccount("Cy");
	Store.Account me;
	Home home;

	public PostTest() throws Exception {
		store.bind("t-Bo", bo);
		store.bind("t-Cy", cy);
	}

	void start() throws Exception {
		home = (Home) StartApp.register(StartApp.launch());
		me = store.accountByToken(LoginData.Lorrorex.readToken(home));
		store.bind("t-" + me.nickname, me);
	}

	/** Taps row i of the public feed (refreshed to n rows); returns the post once loaded. */
	PhotoCommentsActivity open(int i, int n) throws Exception {
		home.findViewById(R.id.shuaxin).performClick();
		ListView l = HomeTest.list((NewsFlow) home.getLocalActivityManager().getCurrentActivity(), 0);
		Backend.await(() -> HomeTest.rows(l).size() == n);
		l.performItemClick(HomeTest.row(l, i), i + 1, i + 1);
		PhotoCommentsActivity p = (PhotoCommentsActivity) StartApp.follow(home);
		// the menu is redrawn (another reply icon) once the post and its comments are in
		Backend.await(() -> cell(p, 0, "imageview").equals(R.drawable.but_reply));
		return p;
	}

	/** Menu cell i (comment, forward, share, follow/delete): tapped when key is null. */
	static Object cell(Activity p, int i, String key) {
		GridView g = p.findViewById(R.id.menu_gridview);
		if (key == null) {
			g.performItemClick(null, i, i);
		}
		return ((Map<?, ?>) g.getAdapter().getItem(i)).get(key);
	}

	/** Row 0 is the post, then the comments, then (-1) "more". */
	static View row(Activity p, int i) {
		ListView l = p.findViewById(R.id.pc_listView);
		return l.getAdapter().getView(i < 0 ? l.getAdapter().getCount() + i : i, null, l);
	}

	static int comments(Activity p) {
		return ((ListView) p.findViewById(R.id.pc_listView)).getAdapter().getCount() - 2;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	SendActivity compose() {
		while (shadowOf((Activity) home).getNextStartedActivity() != null) {
		}
		home.findViewById(R.id.foot_nav).findViewById(4).performClick();
		return (SendActivity) StartApp.follow(home);
	}

	static IntentForResult tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static void send(SendActivity s) throws Exception {
		s.findViewById(R.id.send_ref).performClick();
		Backend.await(s::isFinishing);
	}

	static void segment(Activity a, int id, int i) {
		((ViewGroup) a.findViewById(id)).getChildAt(i).performClick();
	}

	/** Records a voice (the test writes the AMR the microphone would) with a caption. */
	static void record(SendActivity s, String caption) throws Exception {
		segment(s, R.id.send_r, 1);
		s.findViewById(R.id.send_record_bottun).performClick();
		for (File f : new File(Utils.getRecordPath(s)).getParentFile().listFiles()) {
			Files.write(f.toPath(), AMR);
		}
		s.findViewById(R.id.send_record_bottun).performClick();
		((EditText) s.findViewById(R.id.send_record_text)).setText(caption);
	}

	static GridView faces(Activity a, int id) {
		return (GridView) ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(0);
	}

	static Uri png(File f) throws Exception {
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		return Uri.fromFile(f);
	}

	@Test
	public void aPostShowsCommentsPagedByLastIdArrowsAndOpensItsScreens() throws Exception {
		for (String t : new String[] { "first", "second", "third" }) {
			HomeTest.post(bo, t, "png", 0);
		}
		for (int i = 1; i <= 25; i++) {
			store.addReview(store.post(2), cy.id, "r" + i, 0);
		}
		start();
		PhotoCommentsActivity p = open(1, 3);
		View post = row(p, 0);
		assertEquals("second", text(post, R.id.admincontentall));
		assertEquals("Comments: 25", text(post, R.id.pinglun_num));
		assertEquals(10, comments(p));
		row(p, -1).performClick();
		Backend.await(() -> comments(p) == 20);
		row(p, -1).performClick();
		Backend.await(() -> comments(p) == 25);
		assertEquals("r25", text(row(p, 25), R.id.comments));

		post.findViewById(R.id.mainlist_photo).performClick();
		assertEquals(2, shadowOf(p).getNextStartedActivity().getIntExtra("itemid", 0));
		post.findViewById(R.id.adminphoto_ib).performClick();
		assertEquals(bo.id, shadowOf(p).getNextStartedActivity().getIntExtra("id", 0));
		cell(p, 1, null);
		assertEquals(ForwardActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		cell(p, 2, null);
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

		assertEquals(View.VISIBLE, post.findViewById(R.id.imageview_pre).getVisibility());
		post.findViewById(R.id.imageView_next).performClick();
		Backend.await(() -> "third".equals(text(row(p, 0), R.id.admincontentall)));
		assertEquals(View.INVISIBLE, row(p, 0).findViewById(R.id.imageView_next).getVisibility());
	}

	@Test
	public void textAndVoiceCommentsReachThePostItsOwnerAndThePlayer() throws Exception {
		HomeTest.post(bo, "hello", null, 0);
		start();
		Socket sock = new Socket(System.getProperty("backend.ip", "127.0.0.1"), PushArea.PORT);
		sock.setSoTimeout(10000);
		sock.getOutputStream().write("user t-Bo app".getBytes());
		Scanner push = new Scanner(sock.getInputStream());
		push.findWithinHorizon("> user", 0);
		PhotoCommentsActivity p = open(0, 1);
		for (int n = 1; n <= 2; n++) {
			cell(p, 0, null);
			IntentForResult reply = shadowOf(p).getNextStartedActivityForResult();
			SendActivity s = Robolectric.buildActivity(SendActivity.class, reply.intent).setup().get();
			if (n == 1) {
				((EditText) s.findViewById(R.id.sendac_edittext)).setText("nice");
				faces(s, R.id.send_faceview).performItemClick(null, 0, 0);
			} else {
				record(s, "listen");
			}
			send(s);
			shadowOf(p).receiveResult(reply.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
			int count = n;
			Backend.await(() -> comments(p) == count);
		}
		assertEquals("Comments: 2", text(row(p, 0), R.id.pinglun_num));
		assertEquals("[face:14]nice", store.post(1).reviews.get(0).text);
		TextView c = row(p, 1).findViewById(R.id.comments);
		assertEquals(1, ((Spanned) c.getText()).getSpans(0, c.length(), ImageSpan.class).length);
		assertNotNull(push.findWithinHorizon(me.nickname + " commented on your post", 0));
		Store.Review voice = store.post(1).reviews.get(1);
		String url = Utils.getReviewAmrPath("" + me.id, "" + voice.id);
		assertArrayEquals(AMR, store.file(url));

		// playing it downloads the file from the server and hands it to the player
		File local = new File(Utils.getAmrSavesPath(p, url)).getAbsoluteFile();
		local.delete();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MusicButton play = row(p, 2).findViewById(R.id.item_review_play);
		play.getPlayButton().performClick();
		Backend.await(() -> MusicPlayer.getInstance().isPlaying());
		assertArrayEquals(AMR, Files.readAllBytes(local.toPath()));
		play.getPlayButton().performClick();
		assertFalse(MusicPlayer.getInstance().isPlaying());
	}

	@Test
	public void postingTextPhotosAndVoiceToEachAudience() throws Exception {
		start();
		store.addFriends(me.id, bo.id);
		store.addFriends(me.id, cy.id);
		SendActivity s = compose();
		s.findViewById(R.id.send_ref).performClick();
		assertEquals(s.getString(R.string.inputcontentfirst), ShadowToast.getTextOfLatestToast());
		segment(s, R.id.send_select, 1);
		((EditText) s.findViewById(R.id.sendac_edittext)).setText("to friends");
		send(s);
		assertEquals(Store.Post.FRIENDS, store.posts().get(0).to);

		s = compose();
		segment(s, R.id.send_select, 2);
		IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(InvitedActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("id", bo.id).putExtra("name", "Bo"));
		IntentForResult gallery = tap(s, R.id.sendac_iamge);
		shadowOf(s).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(png(new File(s.getCacheDir(), "g.png"))));
		send(s);
		Store.Post photo = store.posts().get(0);
		assertEquals(bo.id, photo.to);
		// the first member's id is no audience code: only Bo reads it, not all my friends
		assertEquals("-1", new Lorrorex_Http_service().read(photo.id, "t-Cy"));
		assertNotEquals("-1", new Lorrorex_Http_service().read(photo.id, "t-Bo"));
		assertNotNull(store.file(Utils.getIamge_url(photo.id, me.id, "square")));

		s = compose();
		IntentForResult camera = tap(s, R.id.send_photo);
		png(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
		send(s);
		assertEquals(Store.Post.PHOTO, store.posts().get(0).type);

		s = compose();
		segment(s, R.id.send_r, 1);
		s.findViewById(R.id.send_ref).performClick();
		assertEquals(s.getString(R.string.yetrecord), ShadowToast.getTextOfLatestToast());
		record(s, "my voice");
		send(s);
		Store.Post voice = store.posts().get(0);
		assertEquals("my voice", voice.text);
		assertArrayEquals(AMR, store.file(Utils.getAmrPath("" + me.id, "" + voice.id)));
	}

	@Test
	public void othersFollowAndUnfollowAPostItsOwnerDeletesIt() throws Exception {
		HomeTest.post(bo, "bo's", null, 0);
		start();
		PhotoCommentsActivity p = open(0, 1);
		cell(p, 3, null);
		Backend.await(() -> "Unfollow".equals(cell(p, 3, "text")));
		assertTrue(store.post(1).followers.contains(me.id));
		cell(p, 3, null);
		Backend.await(() -> "Follow".equals(cell(p, 3, "text")));
		assertTrue(store.post(1).followers.isEmpty());

		HomeTest.post(me, "mine", null, 0);
		PhotoCommentsActivity mine = open(0, 2);
		cell(mine, 3, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Backend.await(mine::isFinishing);
		assertNull(store.post(2));
	}

	@Test
	public void theAudienceDecidesWhoReadsAndCommentsOnlyTheOwnerDeletes() throws Exception {
		Lorrorex_Http_service s = new Lorrorex_Http_service();
		HomeTest.post(bo, "friends only", null, Store.Post.FRIENDS);
		assertEquals("-1", s.read(1, "t-Cy"));
		assertEquals(0, s.Review(1, 0, "hi", null, false, "t-Cy"));
		store.addFriends(bo.id, cy.id);
		assertEquals("false", s.getFollow("1", "t-Bo"));
		assertEquals("true", s.getFollow("1", "t-Cy"));
		assertEquals("false", s.getFollow("1", "t-Cy"));
		assertTrue(s.read(1, "t-Cy").contains("\"Followed\":true"));
		assertEquals("false", s.delete(1, "t-Cy"));
	}

	@Test
	public void aTextOrImageSharedByAnotherAppIsPosted() throws Exception {
		start();
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "seen elsewhere");
		for (Intent share : new Intent[] { text, new Intent(Intent.ACTION_SEND).setType("image/png") }) {
			assertEquals(SendActivity.class.getName(), home.getPackageManager().resolveActivity(share, 0).activityInfo.name);
		}
		SendActivity s = Robolectric.buildActivity(SendActivity.class, text).setup().get();
		assertEquals("seen elsewhere", text(s.getWindow().getDecorView(), R.id.sendac_edittext));
		send(s);
		assertEquals("seen elsewhere", store.posts().get(0).text);

		File png = new File(home.getCacheDir(), "shared.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Media.path = png.getPath();
		Robolectric.setupContentProvider(Media.class, "media");
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		send(Robolectric.buildActivity(SendActivity.class, image).setup().get());
		assertEquals(Store.Post.PHOTO, store.posts().get(0).type);
	}

	/** The gallery's MediaStore: every image is the one file. */
	public static class Media extends ContentProvider {
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void theWidgetInputTakesFacesAndPreviewsAPicture() throws Exception {
		WidgetInput w = Robolectric.buildActivity(WidgetInput.class).setup().get();
		GridView faces = faces(w, R.id.widget_faceView);
		assertNotNull(((ImageView) faces.getAdapter().getView(1, null, faces)).getDrawable());
		faces.performItemClick(null, 1, 1);
		assertEquals("[face:80]", text(w.getWindow().getDecorView(), R.id.widget_inputContent));
		IntentForResult gallery = tap(w, R.id.takeIamge);
		shadowOf(w).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertNotNull(((ImageView) w.findViewById(R.id.takePhotoButton)).getDrawable());
	}
}
