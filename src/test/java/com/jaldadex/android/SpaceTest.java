package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.daomain.Visit;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.CateNavView;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.jaldadex.android.daomain.Item;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's space (PersonalSpaceActivity, its tabs) and my own profile, against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class SpaceTest {
	Store store = Backend.fresh();
	Store.Account me = account("Me"), bo = account("Bo");
	Lorrorex_Http_service http = new Lorrorex_Http_service();
	PersonalSpaceActivity space;

	public SpaceTest() throws Exception {
		MainService.activitys.clear();
		LoginData.Lorrorex.saveToken(RuntimeEnvironment.getApplication(), "t-Me");
	}

	Store.Account account(String name) {
		Store.Account a = store.createAccount(name);
		store.bind("t-" + name, a);
		return a;
	}

	void open(Store.Account a) throws Exception {
		open(new Intent().putExtra("id", a.id));
	}

	void open(Intent in) throws Exception {
		space = Robolectric.buildActivity(PersonalSpaceActivity.class, in).setup().get();
		Backend.await(() -> space.visit != null);
	}

	View cell(int slot) {
		return space.simpleAdapter.getView(slot, null, space.findViewById(R.id.personal_gridview));
	}

	String label(int slot) {
		return ((TextView) cell(slot).findViewById(R.id.text)).getText().toString();
	}

	void tap(int slot) {
		((GridView) space.findViewById(R.id.personal_gridview)).performItemClick(cell(slot), slot, slot);
	}

	void awaitToast(String text) throws Exception {
		Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	String s(int id) {
		return space.getString(id);
	}

	Activity tabAt(int i) {
		((CateNavView) space.findViewById(R.id.personal_space_cateview)).setIndex(i);
		return space.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void aFeedAvatarOpensTheSpaceWhereAnsweringARequestMakesFriendsThenRemoves() throws Exception {
		HomeTest.post(bo, "hello", null, 0);
		Home home = (Home) StartApp.launch();
		assertEquals(1, http.RequestFriend(me.id, "hi", "t-Bo"));
		ListView feed = HomeTest.list((NewsFlow) home.getLocalActivityManager().getCurrentActivity(), 0);
		HomeTest.awaitRows(feed, "Bo hello");
		HomeTest.row(feed, 0).findViewById(R.id.user_ico).performClick();
		open(shadowOf((Activity) home).getNextStartedActivity());
		assertEquals("Bo", ((TextView) space.findViewById(R.id.ps_adminname_text)).getText().toString());
		assertEquals(s(R.string.addfriend), label(0));
		tap(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast(space.getResources().getStringArray(R.array.requesfriendresult)[6]);
		assertTrue(store.areFriends(me.id, bo.id));
		assertEquals(s(R.string.deletefriend), label(0));
		tap(0);
		awaitToast(s(R.string.removefriendok));
		assertFalse(store.areFriends(me.id, bo.id));
		assertEquals(s(R.string.addfriend), label(0));
	}

	@Test
	public void aCrushIsSecretUntilMutualAndCanBeCancelled() throws Exception {
		open(bo);
		assertEquals(s(R.string.anlian), label(2));
		tap(2);
		awaitToast(s(R.string.anlianok));
		assertEquals(s(R.string.removeanlian), label(2));
		assertFalse(Visit.getIntance(http.visit(me.id, "t-Bo")).isLucky());
		assertEquals("100", http.Cruch(me.id, "t-Bo"));
		assertEquals("3", http.Cruch(me.id, "t-Bo"));
		open(bo);
		assertTrue(space.visit.isLucky());
		tap(2);
		awaitToast(s(R.string.removeanlianok));
		assertEquals(s(R.string.anlian), label(2));
		assertFalse(Visit.getIntance(http.visit(me.id, "t-Bo")).isLucky());
	}

	@Test
	public void blockingStopsMessagesAndRequestsUntilUnblocked() throws Exception {
		store.addFriends(me.id, bo.id);
		open(bo);
		tap(1);
		Intent chat = shadowOf((Activity) space).getNextStartedActivity();
		assertEquals(TalkActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("Chat", chat.getStringExtra("cate"));
		assertEquals(bo.id, chat.getIntExtra("id", 0));
		assertEquals("Bo", chat.getStringExtra("targetName"));
		tap(3);
		awaitToast(s(R.string.addblackbook));
		assertEquals(s(R.string.deletefromblock), label(3));
		assertFalse(store.areFriends(me.id, bo.id));
		tap(1);
		assertEquals(s(R.string.cantoperatorinblock), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((Activity) space).getNextStartedActivity());
		assertFalse(Visit.getIntance(http.visit(me.id, "t-Bo")).isCanMsg());
		assertEquals(5, http.RequestFriend(me.id, "", "t-Bo"));
		tap(3);
		awaitToast(s(R.string.removeblackbookok));
		Backend.await(() -> s(R.string.blackbook).equals(label(3)));
		assertTrue(Visit.getIntance(http.visit(me.id, "t-Bo")).isCanMsg());
	}

	@Test
	public void photoAndPostTabsShowWhatTheVisitorMaySee() throws Exception {
		HomeTest.post(bo, "sunset", "png", 0);
		HomeTest.post(bo, "words", null, 0);
		HomeTest.post(bo, "friends only", "png", 1);
		Store.Post photo = store.posts().get(2);
		open(bo);
		PersonalDynamic photos = (PersonalDynamic) space.getLocalActivityManager().getCurrentActivity();
		Backend.await(() -> photos.data != null);
		assertEquals(1, photos.data.size());
		assertEquals(photo.id, photos.data.get(0).getId());
		GridView grid = photos.findViewById(R.id.ps_photo_grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		Intent browse = shadowOf((Activity) space).getNextStartedActivity();
		assertEquals(ImageBrowser.class.getName(), browse.getComponent().getClassName());
		assertEquals(photo.id, browse.getIntExtra("itemid", 0));
		assertEquals(bo.id, browse.getIntExtra("userid", 0));
		grid.performItemClick(null, 0, 0);
		Backend.await(() -> shadowOf((Activity) space).peekNextStartedActivity() != null);
		assertEquals(photo.id, ((Item) shadowOf((Activity) space).getNextStartedActivity().getSerializableExtra("item")).getId());

		ListView posts = HomeTest.listIn(tabAt(1), R.id.news_content_list);
		HomeTest.awaitRows(posts, "Bo words", "Bo sunset");
		posts.performItemClick(null, 2, 2);
		Intent open = shadowOf((Activity) space).getNextStartedActivity();
		assertEquals(photo.id, ((PublicContent) open.getSerializableExtra("content")).getITEMID());

		// A next page of photos that fails to load leaves the grid as it was.
		((Runnable) System.getProperties().get("backend.stop")).run();
		grid.getAdapter().getView(1, null, grid).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		Backend.await(() -> !loading.isShowing());
		assertEquals(1, photos.data.size());
	}

	@Test
	public void badgeAndProfileTabsAndAPrivateRemarkName() throws Exception {
		bo.gender = 2;
		bo.birthday = new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-01").getTime();
		bo.living = "Riverside";
		bo.description = "Likes rivers";
		store.addFriends(bo.id, account("Cy").id);
		HomeTest.post(bo, "hello", null, 0);
		open(bo);
		PointsActivity badges = (PointsActivity) tabAt(2);
		Backend.await(() -> badges.gridView.getAdapter() != null);
		assertEquals(3, badges.gridView.getAdapter().getCount());
		badges.gridView.performItemClick(null, 2, 0);
		View pop = badges.popupWindow.getContentView();
		assertEquals("Friendly", ((TextView) pop.findViewById(R.id.star_title_textview)).getText().toString());
		assertEquals("Held by Bo", ((TextView) pop.findViewById(R.id.star_author_textview)).getText().toString());

		Activity info = tabAt(3);
		TextView sex = info.findViewById(R.id.ps_sex_text);
		Backend.await(() -> s(R.string.female).equals(sex.getText().toString()));
		for (Object[] f : new Object[][] { { R.id.ps_birth_text, "1990-05-01" }, { R.id.ps_xingzuo_text, "Taurus" },
				{ R.id.suozaidi, "Riverside" }, { R.id.ps_info_text, "Likes rivers" } }) {
			assertEquals(f[1], ((TextView) info.findViewById((Integer) f[0])).getText().toString());
		}
		((EditText) info.findViewById(R.id.ps_realname_edit)).setText("Bobby");
		info.findViewById(R.id.realname_but).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(s(R.string.alredysaved)));
		open(bo);
		assertEquals("(Bobby)", ((TextView) space.findViewById(R.id.text_beizhu)).getText().toString());
	}

	@Test
	public void myProfileLoadsSavesAndTakesANewAvatar() throws Exception {
		me.passport = "me@example.org";
		me.location = "Harbour";
		me.gender = 1;
		SettingMyInfo my = Robolectric.buildActivity(SettingMyInfo.class).setup().get();
		EditText name = my.findViewById(R.id.setting_info_nametext);
		Backend.await(() -> "Me".equals(name.getText().toString()));
		assertEquals("me@example.org", ((TextView) my.findViewById(R.id.setting_info_landnametext)).getText().toString());
		assertEquals("Harbour", ((TextView) my.findViewById(R.id.setting_info_adresstext)).getText().toString());
		assertTrue(((android.widget.RadioButton) my.findViewById(R.id.setting_info_sex1)).isChecked());
		View save = my.findViewById(R.id.si_upward_button);
		save.performClick();
		assertEquals(my.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());
		EditText birth = my.findViewById(R.id.setting_info_birthtext);
		birth.setText("May 1st");
		save.performClick();
		assertEquals(my.getString(R.string.birthdayinputerror), ShadowToast.getTextOfLatestToast());
		name.setText("Mia");
		my.findViewById(R.id.setting_info_sex2).performClick();
		birth.setText("1992-03-04");
		((EditText) my.findViewById(R.id.setting_info_positiontext)).setText("Hilltop");
		((EditText) my.findViewById(R.id.setting_info_infotext)).setText("Hello");
		save.performClick();
		Backend.await(() -> my.getString(R.string.updateinfook).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Mia", me.nickname);
		assertEquals(2, me.gender);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1992-03-04").getTime(), me.birthday);
		assertEquals("Hilltop", me.living);
		assertEquals("Hello", me.description);

		File png = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		my.findViewById(R.id.camera_but).performClick();
		shadowOf(my).receiveResult(shadowOf(my).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		Backend.await(() -> my.getString(R.string.updatephotook).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(store.file(Utils.getUser_icon_path("" + me.id)));
	}
}
