package com.jaldadex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldadex.android.view.TopBar;
import com.jaldadex.db.LoginData;
import com.jaldadex.android.daomain.Item;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My albums, the image viewer (zoom, save, forward) and the preview screen, against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class PhotosTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	final Store store = Backend.fresh();
	final Store.Account bo = store.createAccount("Bo");

	public PhotosTest() throws Exception {
		store.bind("t-Bo", bo);
	}

	/** Signs in as a new member with one photo and returns the viewer opened on it (cache on the SD card). */
	ImageBrowser viewer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Store.Account me = store.createAccount("Me");
		store.bind("t-Me", me);
		LoginData.Lorrorex.saveToken(ctx, "t-Me");
		HomeTest.post(me, "sea", "png", 0);
		Intent open = new Intent(ctx, ImageBrowser.class).putExtra("itemid", store.posts().get(0).id).putExtra("userid", me.id);
		ImageBrowser b = Robolectric.buildActivity(ImageBrowser.class, open).setup().get();
		Backend.await(() -> b.imageView.getDrawable() != null);
		return b;
	}

	/** The operator menu's item: 0 forward, 1 save. */
	static void operate(ImageBrowser b, int item) {
		((TopBar) b.findViewById(R.id.imagebroswer_topbar)).getRefButton().performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void albumsPageByTwentyShowTheCountAndOpenThePhoto() throws Exception {
		Activity home = StartApp.register(StartApp.launch());
		Backend.await(() -> LoginData.readID(ctx) > 0);
		Store.Account me = store.accountByToken(LoginData.Lorrorex.readToken(home));
		store.bind("t-" + me.nickname, me);
		for (int i = 0; i < 21; i++) {
			HomeTest.post(me, "p" + i, "png", 0);
		}
		HomeTest.post(me, "words only", null, 0);
		HomeTest.post(bo, "not mine", "png", 0);
		MorePhotoActivity photos = Robolectric.buildActivity(MorePhotoActivity.class).setup().get();
		GridView grid = photos.findViewById(R.id.ps_gridView);
		Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 21);
		TextView count = photos.findViewById(R.id.logo_imageview);
		assertEquals("You have 21 photos", count.getText().toString());
		int newest = store.posts().get(2).id;
		assertNotNull(store.file((String) grid.getAdapter().getView(0, null, grid).getTag()));

		grid.getAdapter().getView(20, null, grid).performClick();
		Backend.await(() -> grid.getAdapter().getCount() == 22);
		HomeTest.post(me, "one more", "png", 0);
		photos.findViewById(R.id.psd_upward_button).performClick();
		Backend.await(() -> "You have 22 photos".equals(count.getText().toString()));
		assertEquals(21, grid.getAdapter().getCount());

		// a long press opens the photo in the viewer; a tap starts loading the post for its comments
		assertTrue("the long press is used up, so no tap follows it", grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1));
		Intent view = shadowOf(photos).getNextStartedActivity();
		assertEquals(ImageBrowser.class.getName(), view.getComponent().getClassName());
		assertEquals(newest, view.getIntExtra("itemid", 0));
		assertEquals(me.id, view.getIntExtra("userid", 0));
		Dialog before = ShadowDialog.getLatestDialog();
		grid.performItemClick(null, 1, 1);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading != before && loading.isShowing());
		// while it loads, return only closes the dialog; the next return leaves
		photos.findViewById(R.id.psd_return_button).performClick();
		assertFalse(loading.isShowing() || photos.isFinishing());
		photos.findViewById(R.id.psd_return_button).performClick();
		assertTrue(photos.isFinishing());
		// the loaded post (Content.ashx/Read and GetReviews) opens with its comments
		Backend.await(() -> shadowOf(photos).peekNextStartedActivity() != null);
		Intent post = shadowOf(photos).getNextStartedActivity();
		assertEquals(PhotoCommentsActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(newest, ((Item) post.getSerializableExtra("item")).getId());
	}

	@Test
	public void aPhotoGoneSinceTheGridLoadedShowsAnErrorAndClosesTheLoadingDialog() throws Exception {
		store.bind("t-Me", store.createAccount("Me"));
		LoginData.Lorrorex.saveToken(ctx, "t-Me");
		HomeTest.post(store.accountByToken("t-Me"), "sea", "png", 0);
		MorePhotoActivity photos = Robolectric.buildActivity(MorePhotoActivity.class).setup().get();
		GridView grid = photos.findViewById(R.id.ps_gridView);
		Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		store.removePost(store.posts().get(0));
		grid.performItemClick(null, 0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		Backend.await(() -> !loading.isShowing());
		assertEquals(ctx.getString(R.string.geterror), ShadowToast.getTextOfLatestToast());
	}

	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xs[i];
		}
		return MotionEvent.obtain(0, 0, action, xs.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void viewerDragsAndPinchZooms() throws Exception {
		ImageView image = viewer().imageView;
		float[] m = new float[9];
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130));
		image.getImageMatrix().getValues(m);
		assertEquals(30f, m[Matrix.MTRANS_X], 0.01);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 230));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 280));
		image.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void savingPutsThePhotoInTheGalleryAndScansIt() throws Exception {
		ImageBrowser b = viewer();
		operate(b, 1);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Camera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Lorrorex_.*\\.JPG"));
		assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
	}

	@Test
	public void forwardDeliversThePhotoToTheFriendPicked() throws Exception {
		ImageBrowser b = viewer();
		Store.Post photo = store.posts().get(0);
		store.addFriends(photo.owner, bo.id);
		operate(b, 0);
		ShadowActivity.IntentForResult pick = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(InvitedActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(0, pick.intent.getIntExtra("type", -1));
		shadowOf(b).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("id", bo.id));
		Backend.await(() -> b.getString(R.string.forwardok).equals(ShadowToast.getTextOfLatestToast()));
		Store.Post got = store.posts().get(0);
		assertEquals(bo.id, got.to);
		assertTrue(store.canSee(got, bo.id));
		// Bo, the first member, is no audience code: the forward is not for all of Me's friends
		Store.Account dee = store.createAccount("Dee");
		store.addFriends(photo.owner, dee.id);
		assertFalse(store.canSee(got, dee.id));
		assertArrayEquals(store.file(photo.files.get(0)), store.file(got.files.get(0)));

		// someone not a friend gets nothing
		Store.Account cy = store.createAccount("Cy");
		operate(b, 0);
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("id", cy.id));
		Backend.await(() -> b.getString(R.string.forwardlose).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(got.id, store.posts().get(0).id);
	}

	@Test
	public void aPictureFileOpensInTheViewerFromOtherAppsAndInThePreview() throws Exception {
		File png = new File(ctx.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(png), "image/png");
		assertEquals(ImageBrowser.class.getName(), ctx.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ImageBrowser b = Robolectric.buildActivity(ImageBrowser.class, view).setup().get();
		assertNotNull(b.imageView.getDrawable());
		assertEquals(View.INVISIBLE, ((TopBar) b.findViewById(R.id.imagebroswer_topbar)).getRefButton().getVisibility());

		RotationImage preview = Robolectric.buildActivity(RotationImage.class,
				new Intent().putExtra("path", png.getPath())).setup().get();
		ImageView shown = preview.findViewById(R.id.totationimage_image);
		assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}
}
