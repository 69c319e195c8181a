package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldadex.android.daomain.Friend;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.db.FriendService;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import backend.GroupArea;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {

	private final Lorrorex_Http_service http = new Lorrorex_Http_service();

	/** A device with an SD card, where the app caches images (without one it writes to the working directory). */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A new account, the store's nth, with token "tk" + n; with app, the app uses it. */
	private static void account(Store store, String nick, boolean app) {
		store.bind("tk" + (store.accounts().size() + 1), store.createAccount(nick));
		if (app) {
			use(store, store.accounts().size());
		}
	}

	/** The id of the store's nth account. */
	private static int member(Store store, int n) {
		return store.accounts().get(n - 1).id;
	}

	private static void use(Store store, int n) {
		LoginData.Lorrorex.saveToken(RuntimeEnvironment.getApplication(), "tk" + n);
		LoginData.saveID(RuntimeEnvironment.getApplication(), member(store, n));
	}

	/** Account 1 ("Owner", the app's) with group "Hikers" (join open), and Mia (2) in it. */
	private int hikersWithMia(Store store) throws Exception {
		account(store, "Owner", true);
		account(store, "Mia", false);
		int id = Integer.parseInt(http.createGroup("Hikers", "Walks", "0", "0", "0", "", "", "tk1"));
		assertEquals("1", http.addGroup(id, "", "tk2"));
		return id;
	}

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Group_Members_Ac members(int id) throws Exception {
		Group_Members_Ac members = open(Group_Members_Ac.class, new Intent().putExtra("id", id));
		awaitRows(members, R.id.user_content_list, 3);
		return members;
	}

	private static ListView list(Activity a, int id) {
		return ((ProcessList) a.findViewById(id)).getContentView();
	}

	private static void awaitRows(Activity a, int id, int rows) throws Exception {
		Backend.await(() -> list(a, id).getAdapter() != null && list(a, id).getAdapter().getCount() >= rows);
	}

	/** Row 1 is the first under the pull-to-refresh header. */
	private static void tap(Activity a, int id, int row) {
		ListView lv = list(a, id);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
	}

	private static void awaitToast(String text) throws Exception {
		Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void pickItem(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void answer(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.requestfriend_edit)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static InvitedActivity pickFirst(Intent pick) throws Exception {
		InvitedActivity invited = open(InvitedActivity.class, pick);
		awaitRows(invited, R.id.invited_list, 2);
		tap(invited, R.id.invited_list, 1);
		invited.findViewById(R.id.invited_upward_button).performClick();
		return invited;
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void friendOnPhone(int id, String nick) {
		Friend f = new Friend();
		f.setId(id);
		f.setNickName(nick);
		new FriendService(RuntimeEnvironment.getApplication()).insert(f);
	}

	@Test
	public void myGroupsOpenTheGroupChat() throws Exception {
		Store store = Backend.fresh();
		int id = hikersWithMia(store);
		GroupActivity groups = open(GroupActivity.class, null);
		Intent tab = shadowOf(shadowOf(groups.getTabHost()).getSpecByTag("s")).getContentAsIntent();
		MyGroupActivity mine = open(MyGroupActivity.class, tab);
		awaitRows(mine, R.id.mygroup_listview, 2);
		list(mine, R.id.mygroup_listview).performItemClick(null, 1, 0);
		Intent talk = shadowOf(mine).getNextStartedActivity();
		assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(id, talk.getIntExtra("id", 0));
		assertEquals("Group", talk.getStringExtra("cate"));
	}

	@Test
	public void allGroupsPageAndAskToJoinAGroupThatNeedsApproval() throws Exception {
		Store store = Backend.fresh();
		account(store, "Owner", false);
		for (int i = 1; i <= 11; i++) {
			http.createGroup("G" + i, "", "0", i == 11 ? "1" : "0", "0", "", "", "tk1");
		}
		account(store, "Walker", true);
		GroupActivity groups = open(GroupActivity.class, null);
		ViewGroup strip = groups.findViewById(R.id.more_group_cateview);
		((ViewGroup) strip.getChildAt(1)).getChildAt(1).performClick();
		Intent tab = shadowOf(shadowOf(groups.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(AllGroupActivity.class.getName(), tab.getComponent().getClassName());
		AllGroupActivity all = open(AllGroupActivity.class, tab);
		awaitRows(all, R.id.mygroup_listview, 12);
		ListView lv = list(all, R.id.mygroup_listview);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		awaitRows(all, R.id.mygroup_listview, 13);
		tap(all, R.id.mygroup_listview, 1);
		answer("Let me in");
		awaitToast(all.getResources().getStringArray(R.array.addresultresult)[2]);
		GroupArea.Notification n = GroupArea.notificationsOf(store, member(store, 1)).get(0);
		assertEquals(GroupArea.JOIN_REQUEST, n.type);
		assertEquals("Let me in", n.message);
	}

	@Test
	public void buildGroupChecksTheNameThenCreatesItWithIconAndInvitedFriends() throws Exception {
		Store store = Backend.fresh();
		hikersWithMia(store);
		store.addFriends(member(store, 1), member(store, 2));
		friendOnPhone(member(store, 2), "Mia");
		BuildGroup build = open(BuildGroup.class, null);
		EditText name = build.findViewById(R.id.group_name);
		name.setText(" hikers ");
		build.findViewById(R.id.check_name).performClick();
		awaitToast(build.getString(R.string.groupnameunavailable));
		name.setText("Climbers");
		build.findViewById(R.id.bg_invited_but).performClick();
		Intent pick = shadowOf(build).getNextStartedActivity();
		InvitedActivity invited = pickFirst(pick);
		shadowOf(build).receiveResult(pick, shadowOf(invited).getResultCode(), shadowOf(invited).getResultIntent());
		assertEquals("Mia", ((TextView) build.findViewById(R.id.friend_edit)).getText().toString());
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		build.findViewById(R.id.button_normal).performClick();
		shadowOf(build).receiveResult(shadowOf(build).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		build.findViewById(R.id.create_group).performClick();
		awaitToast(build.getString(R.string.createok));
		assertTrue(http.myGroup("tk1").contains("\"ID\":2,\"NAME\":\"Climbers\""));
		assertNotNull(store.file("http://m.community.example/app/groups/2/icon"));
		assertEquals("Climbers", GroupArea.notificationsOf(store, member(store, 2)).get(0).groupName);
	}

	@Test
	public void ownerPromotesDemotesAndRemovesAMember() throws Exception {
		Store store = Backend.fresh();
		int id = hikersWithMia(store);
		Group_Members_Ac members = members(id);
		ListView lv = list(members, R.id.user_content_list);
		assertEquals("Owner", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.friend_address)).getText().toString());
		tap(members, R.id.user_content_list, 2);
		pickItem(1);
		awaitToast(members.getString(R.string.setadminok));
		Backend.await(() -> members.groupMembers.get(1).getROLE() == 4);
		tap(members, R.id.user_content_list, 2);
		pickItem(1);
		awaitToast(members.getString(R.string.removeadminok));
		Backend.await(() -> members.groupMembers.get(1).getROLE() == 2);
		tap(members, R.id.user_content_list, 2);
		pickItem(2);
		awaitToast(members.getString(R.string.removeok));
		assertEquals("[]", http.myGroup("tk2"));
	}

	@Test
	public void whoMayPromoteDemoteRemoveInviteAndLeave() throws Exception {
		Store store = Backend.fresh();
		int id = hikersWithMia(store);
		account(store, "Max", false);
		account(store, "Ida", false);
		store.addFriends(member(store, 2), member(store, 4));
		assertEquals("1", http.addGroup(id, "", "tk3"));
		assertEquals("true", http.Promote(id, member(store, 2), "tk1"));
		assertEquals("false", http.Promote(id, member(store, 3), "tk2"));
		assertEquals("false", http.Demote(id, member(store, 2), "tk2"));
		assertEquals("false", http.RemoveMember(id, member(store, 1), "tk2"));
		assertEquals("false", http.RemoveMember(id, member(store, 2), "tk3"));
		assertEquals(0, http.inviteFriends("" + id, "", "" + member(store, 4), "tk3"));
		assertEquals(4, http.inviteFriends("" + id, "", "" + member(store, 4), "tk1"));
		assertEquals(1, http.inviteFriends("" + id, "", "" + member(store, 4), "tk2"));
		assertEquals("true", http.RemoveMember(id, member(store, 3), "tk2"));
		assertEquals("false", http.SecedeGroup(id, "", "tk1"));
	}

	@Test
	public void memberLeavesBackToGroups() throws Exception {
		Store store = Backend.fresh();
		int id = hikersWithMia(store);
		use(store, 2);
		Group_Members_Ac members = members(id);
		members.findViewById(R.id.shuaxin_btn).performClick();
		pickItem(1);
		Backend.await(members::isFinishing);
		assertEquals(GroupActivity.class.getName(), started(members));
		assertEquals("[]", http.myGroup("tk2"));
	}

	@Test
	public void ownerInvitesAFriend() throws Exception {
		Store store = Backend.fresh();
		int id = hikersWithMia(store);
		account(store, "Ida", false);
		store.addFriends(member(store, 1), member(store, 3));
		friendOnPhone(member(store, 3), "Ida");
		Group_Members_Ac members = members(id);
		members.findViewById(R.id.shuaxin_btn).performClick();
		pickItem(0);
		InvitedActivity invited = pickFirst(shadowOf(members).getNextStartedActivity());
		answer("Come walk");
		awaitToast(invited.getResources().getStringArray(R.array.invitegroup)[1]);
		GroupArea.Notification n = GroupArea.notificationsOf(store, member(store, 3)).get(0);
		assertEquals(GroupArea.INVITATION, n.type);
		assertEquals(id, n.group);
		assertEquals("Come walk", n.message);
	}

	@Test
	public void ownerEditsThenDismissesTheGroup() throws Exception {
		Store store = Backend.fresh();
		int id = hikersWithMia(store);
		Group_Members_Ac members = members(id);
		members.findViewById(R.id.shuaxin_btn).performClick();
		pickItem(1);
		GroupManageActivity manage = open(GroupManageActivity.class, shadowOf(members).getNextStartedActivity());
		EditText name = manage.findViewById(R.id.groupname);
		Backend.await(() -> "Hikers".equals(name.getText().toString()));
		name.setText("Trail Hikers");
		((Spinner) manage.findViewById(R.id.mg_bg_spinner1)).setSelection(1);
		manage.findViewById(R.id.gm_upward_button).performClick();
		awaitToast(manage.getString(R.string.upateok));
		assertEquals("{\"Name\":\"Trail Hikers\",\"Description\":\"Walks\",\"GroupVisit\":0,\"AuditType\":1,\"Category\":0}",
				http.groupInfo(id, "tk1"));
		manage.findViewById(R.id.kill_group).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Backend.await(manage::isFinishing);
		assertEquals(GroupActivity.class.getName(), started(manage));
		assertEquals("{\"TotalRecords\":0,\"Data\":[]}", http.allGroup("", 0, 0, 10, "tk2"));
	}

	@Test
	public void friendPickerReturnsTheFriendTapped() throws Exception {
		Store store = Backend.fresh();
		account(store, "Owner", true);
		friendOnPhone(7, "Ida");
		InvitedActivity invited = open(InvitedActivity.class, new Intent().putExtra("type", InvitedActivity.ONE));
		awaitRows(invited, R.id.invited_list, 2);
		tap(invited, R.id.invited_list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(invited).getResultCode());
		assertEquals(7, shadowOf(invited).getResultIntent().getIntExtra("id", 0));
		assertEquals("Ida", shadowOf(invited).getResultIntent().getStringExtra("name"));
		assertNotNull(open(GroupAdminActivity.class, null).findViewById(R.id.ga_admin_listview));
	}
}
