package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldadex.android.daomain.Notifi;
import com.jaldadex.android.daomain.TalkMessage;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.SearchBox;
import com.jaldadex.db.LoginData;
import com.jaldadex.db.MessageOperator;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's messages tab and the chat, from the start after quick registration, with Bo, Cy, Dee and Eve. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Children.class })
public class ChatTest {
	final Lorrorex_Http_service http = new Lorrorex_Http_service();
	Store store = Backend.fresh();
	Store.Account bo = account("Bo"), cy = account("Cy"), dee = account("Dee"), eve = account("Eve");
	Store.Account me;
	String mine;
	Home home;
	MessageAc tabs;

	public ChatTest() throws Exception {
	}

	Store.Account account(String name) {
		Store.Account a = store.createAccount(name);
		store.bind("t-" + name, a);
		return a;
	}

	/** Registers from the start and opens Home's messages tab. */
	void start() throws Exception {
		home = (Home) StartApp.register(StartApp.launch());
		mine = LoginData.Lorrorex.readToken(home);
		me = store.accountByToken(mine);
		home.findViewById(R.id.foot_nav).findViewById(2).performClick();
		Backend.await(() -> home.getLocalActivityManager().getCurrentActivity() instanceof MessageAc);
		tabs = (MessageAc) home.getLocalActivityManager().getCurrentActivity();
	}

	Activity tab(int i) {
		tabs.getTabHost().setCurrentTab(i);
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(Activity a, int id) {
		return ((ProcessList) a.findViewById(id)).getContentView();
	}

	/** The text of the view with that id in each row ("" when it is hidden). */
	static List<String> rows(ListView l, int id) {
		List<String> rows = new ArrayList<String>();
		BaseAdapter a = l.getAdapter() == null ? null : (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, l).findViewById(id);
			rows.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
		}
		return rows;
	}

	static void awaitRows(ListView l, int id, String... rows) throws Exception {
		Backend.await(() -> rows(l, id).equals(Arrays.asList(rows)));
	}

	/**
	 * Taps refresh and waits for both answers to its two 404 tasks: Home's unread badge and the
	 * list reloaded from msg.db (the open row's count is cleared in place before either).
	 */
	void refresh(ListView l, String badge) throws Exception {
		int[] reloads = { 0 };
		DataSetObserver counter = new DataSetObserver() {
			@Override
			public void onChanged() {
				reloads[0]++;
			}
		};
		BaseAdapter a = (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		a.registerDataSetObserver(counter);
		home.findViewById(R.id.shuaxin).performClick();
		Backend.await(() -> reloads[0] > 0 && badge.equals(String.valueOf(HomeTest.badge(home.findViewById(R.id.foot_nav)))));
		a.unregisterDataSetObserver(counter);
	}

	Intent started() {
		return shadowOf((Activity) home).getNextStartedActivity();
	}

	/** The chat's messages: "> " mine, "< " someone else's. */
	static List<String> talk(TalkActivity t) {
		List<String> lines = new ArrayList<String>();
		for (TalkMessage m : t.talkMessages) {
			lines.add((m.getTag() == 1 ? "< " : "> ") + m.getDescription());
		}
		return lines;
	}

	static TalkActivity chat(Intent intent) {
		assertEquals(TalkActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
	}

	static void say(TalkActivity t, String text) {
		t.editText.setText(text);
		t.send.performClick();
	}

	@Test
	public void conversationsShowUnreadCountsThatReadingClearsAndDeleteLocally() throws Exception {
		start();
		for (String[] m : new String[][] { { "hi", "t-Bo" }, { "there", "t-Bo" }, { "yo", "t-Cy" } }) {
			assertTrue(Integer.parseInt(http.send("", m[0], "", me.id, m[1])) > 0);
			Thread.sleep(5);
		}
		ListView l = list(tab(0), R.id.private_mess_notice);
		Backend.await(() -> l.getAdapter() != null); // the list's first load from msg.db
		refresh(l, "3");
		assertEquals(Arrays.asList("Cy", "Bo"), rows(l, R.id.pri_msg_username));
		assertEquals(Arrays.asList("1", "2"), rows(l, R.id.pri_msg_count));

		l.performItemClick(null, 2, 0);
		TalkActivity t = chat(started());
		Backend.await(() -> talk(t).equals(Arrays.asList("< hi", "< there")));
		Backend.await(() -> store.messages().stream().allMatch(m -> m.read || m.from != bo.id));
		t.finish();
		refresh(l, "1");
		assertEquals(Arrays.asList("1", ""), rows(l, R.id.pri_msg_count));

		assertTrue("the long press is used up, so the chat does not open too", l.getOnItemLongClickListener().onItemLongClick(l, null, 2, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitRows(l, R.id.pri_msg_username, "Cy");
		// The deleted, read conversation stays away on refresh until Bo writes again.
		refresh(l, "1");
		assertEquals(Arrays.asList("Cy"), rows(l, R.id.pri_msg_username));
		http.send("", "back", "", me.id, "t-Bo");
		refresh(l, "2");
		assertEquals(Arrays.asList("Bo", "Cy"), rows(l, R.id.pri_msg_username));
		// The older two-tab screen opens on the same conversations, in the tabs that it shows.
		ActivityController<MessageActivity> older = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity old = older.get();
		assertTrue(old.getLocalActivityManager().getCurrentActivity() instanceof PrivateMessage);
		assertEquals(2, ((TabHost) old.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		// Message screens that are gone are let go by the service.
		older.destroy();
		Robolectric.buildActivity(MessageAc.class).setup().destroy();
		assertNull(MainService.getActivityByName("MessageActivity"));
		assertNull(MainService.getActivityByName("MessageAc"));
	}

	@Test
	public void friendListSyncsByVersionFiltersAndOpensChatOrSpace() throws Exception {
		start();
		bo.lastSignin = 1000;
		cy.lastSignin = 2000;
		store.addFriends(me.id, bo.id);
		store.addFriends(me.id, cy.id);
		Message_FriendActivity f = (Message_FriendActivity) tab(1);
		home.findViewById(R.id.shuaxin).performClick();
		ListView l = list(f, R.id.msg_friend_list);
		awaitRows(l, R.id.msg_fd_name, "Cy", "Bo");
		assertEquals(1, LoginData.Lorrorex.getFriendVersion(f));
		((SearchBox) f.findViewById(R.id.message_friend_searchbox)).getEditBox().setText("b");
		awaitRows(l, R.id.msg_fd_name, "Bo");
		((SearchBox) f.findViewById(R.id.message_friend_searchbox)).getEditBox().setText("");

		store.removeFriends(me.id, cy.id);
		home.findViewById(R.id.shuaxin).performClick();
		awaitRows(l, R.id.msg_fd_name, "Bo");
		assertEquals(2, LoginData.Lorrorex.getFriendVersion(f));
		l.performItemClick(null, 1, 0);
		Intent talk = started();
		assertEquals(bo.id, talk.getIntExtra("id", 0));
		assertEquals("Chat", talk.getStringExtra("cate"));
		((BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter()).getView(0, null, l)
				.findViewById(R.id.mf_image).performClick();
		Intent space = started();
		assertEquals(PersonalSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(bo.id, space.getIntExtra("id", 0));
	}

	@Test
	public void notificationsNewestFirstAndEachActionChangesTheRelation() throws Exception {
		start();
		store.addFriends(eve.id, me.id);
		int readers = Integer.parseInt(http.createGroup("Readers", "", "0", "1", "0", "", "", mine));
		String[] asks = { "t-Bo", "t-Cy", "t-Dee" };
		for (String t : asks) {
			assertEquals(1, http.RequestFriend(me.id, "hello", t));
			Thread.sleep(5);
		}
		assertTrue(Integer.parseInt(http.createGroup("Hikers", "", "0", "0", "0", "" + me.id, "", "t-Eve")) > 0);
		Thread.sleep(5);
		int divers = Integer.parseInt(http.createGroup("Divers", "", "0", "0", "0", "" + me.id, "", "t-Eve"));
		for (String t : new String[] { "t-Bo", "t-Cy", "t-Eve" }) {
			Thread.sleep(5);
			assertEquals("2", http.addGroup(readers, "", t));
		}
		Message_MessageActivity inbox = (Message_MessageActivity) tab(2);
		Backend.await(() -> inbox.notifis != null && inbox.notifis.size() == 8);
		assertEquals("Eve 25,Cy 25,Bo 25,Eve 5,Eve 5,Dee 4,Cy 4,Bo 4", who(inbox));
		awaitRows(list(inbox, R.id.mess_notice), R.id.notifi_msg, "Eve asks to join your group Readers",
				"Cy asks to join your group Readers", "Bo asks to join your group Readers", "Eve invites you to the group Divers",
				"Eve invites you to the group Hikers", "Dee asks to be your friend: hello", "Cy asks to be your friend: hello",
				"Bo asks to be your friend: hello");

		act(inbox, 7, 0, "Eve 25,Cy 25,Bo 25,Eve 5,Eve 5,Dee 4,Cy 4"); // Bo's request: accept
		act(inbox, 6, 1, "Eve 25,Cy 25,Bo 25,Eve 5,Eve 5,Dee 4"); // Cy's: reject
		act(inbox, 5, 2, "Eve 25,Cy 25,Bo 25,Eve 5,Eve 5"); // Dee's: block
		act(inbox, 4, 0, "Eve 25,Cy 25,Bo 25,Eve 5"); // Hikers: accept
		act(inbox, 3, 2, "Eve 25,Cy 25,Bo 25"); // Divers: block
		act(inbox, 2, 0, "Eve 25,Cy 25"); // Bo joins Readers
		act(inbox, 1, 1, "Eve 25"); // Cy does not
		act(inbox, 0, 2, ""); // Eve's request: delete
		assertTrue(store.areFriends(me.id, bo.id));
		assertTrue(!store.areFriends(me.id, cy.id) && !store.areFriends(me.id, dee.id));
		assertEquals(5, http.RequestFriend(me.id, "again", "t-Dee"));
		assertEquals(1, http.RequestFriend(me.id, "again", "t-Cy"));
		assertTrue(http.myGroup(mine).contains("Hikers") && !http.myGroup(mine).contains("Divers"));
		assertEquals(5, http.inviteFriends("" + divers, "", "" + me.id, "t-Eve"));
		String members = http.getGroup_Members(readers, mine);
		assertTrue(members.contains("Bo") && !members.contains("Cy") && !members.contains("Eve"));
		assertEquals("4", http.addGroup(readers, "", "t-Eve"));
	}

	@Test
	public void feedbackFromMoreIsSentAndKept() throws Exception {
		start();
		home.findViewById(R.id.foot_nav).findViewById(3).performClick();
		Backend.await(() -> home.getLocalActivityManager().getCurrentActivity() instanceof SoMoreActivity);
		ListView more = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView3);
		more.performItemClick(more.getAdapter().getView(3, null, more), 3, 3);
		TalkActivity t = chat(shadowOf(home.getLocalActivityManager().getCurrentActivity()).getNextStartedActivity());
		say(t, "more photos please");
		Backend.await(() -> t.talkMessages.size() == 1 && t.talkMessages.get(0).getStatus() == 1);
		Store.Message kept = store.messages().get(0);
		assertEquals(800, kept.to);
		assertEquals("more photos please", kept.text);
	}

	@Test
	public void whoMayMessageMeIsAppliedToEachSend() throws Exception {
		start();
		store.addFriends(me.id, bo.id);
		store.addFriends(bo.id, cy.id);
		String[] senders = { "t-Bo", "t-Cy", "t-Dee" };
		// va_ck1 friends only, va_ck2 friends and their friends, va_ck4 no one, va_ck3 anyone
		int[][] choices = { { R.id.va_ck1, 1, 0, 0 }, { R.id.va_ck2, 1, 1, 0 }, { R.id.va_ck4, 0, 0, 0 }, { R.id.va_ck3, 1, 1, 1 } };
		for (int[] choice : choices) {
			SettingNewsActivity news = Robolectric.buildActivity(SettingNewsActivity.class).setup().get();
			((CompoundButton) news.findViewById(choice[0])).setChecked(true);
			int shown = ShadowToast.shownToastCount();
			news.findViewById(R.id.upward_button).performClick();
			Backend.await(() -> ShadowToast.shownToastCount() > shown); // the server has answered
			for (int i = 0; i < senders.length; i++) {
				String id = http.send("", "hi", "", me.id, senders[i]);
				assertEquals(senders[i] + " " + me.messageAllow, choice[i + 1] == 1, Integer.parseInt(id) > 0);
			}
		}
	}

	static String who(Message_MessageActivity inbox) {
		StringBuilder sb = new StringBuilder();
		for (Notifi n : inbox.notifis) {
			sb.append(sb.length() > 0 ? "," : "").append(n.getFromName()).append(' ').append(n.getType());
		}
		return sb.toString();
	}

	/** Chooses the action in the row's dialog, and waits for the list the inbox reloads. */
	static void act(Message_MessageActivity inbox, int row, int which, String left) throws Exception {
		list(inbox, R.id.mess_notice).performItemClick(null, row + 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		Backend.await(() -> left.equals(who(inbox)));
	}

	@Test
	public void myGroupsAreChatRoomsWithTheirMembersAndGroupChat() throws Exception {
		start();
		int g = Integer.parseInt(http.createGroup("Hikers", "Walks", "0", "0", "0", "", "", "t-Cy"));
		assertEquals("1", http.addGroup(g, "", mine));
		Message_GroupActivity rooms = (Message_GroupActivity) tab(3);
		ListView l = list(rooms, R.id.private_mess_notice);
		awaitRows(l, R.id.group_name, "Hikers");
		l.performItemClick(null, 1, 0);
		TalkActivity t = chat(started());
		t.topBar.getRefButton().performClick();
		Intent members = shadowOf(t).getNextStartedActivity();
		assertEquals(Group_Members_Ac.class.getName(), members.getComponent().getClassName());
		assertEquals(g, members.getIntExtra("id", 0));

		assertEquals("0", http.sendToGroup("", "not in it", "", g, "t-Bo"));
		assertTrue(Integer.parseInt(http.sendToGroup("", "hi all", "", g, "t-Cy")) > 0);
		Backend.await(() -> talk(t).equals(Arrays.asList("< hi all")));
		say(t, "hi Cy");
		Backend.await(() -> talk(t).equals(Arrays.asList("< hi all", "> hi Cy")) && t.talkMessages.get(1).getStatus() == 1);
		Store.Message sent = store.messages().get(store.messages().size() - 1);
		assertEquals(g, sent.group);
		assertEquals(me.id, sent.from);
	}

	@Test
	public void oneToOneChatSendsAndReceivesOnlyWhatIsNewAfterTheLastId() throws Exception {
		start();
		Intent intent = new Intent(home, TalkActivity.class).putExtra("id", bo.id).putExtra("cate", "Chat");
		TalkActivity t = chat(intent);
		t.send.performClick();
		assertEquals(t.getString(R.string.contentnull), ShadowToast.getTextOfLatestToast());
		say(t, "hello Bo");
		Backend.await(() -> talk(t).equals(Arrays.asList("> hello Bo")) && t.talkMessages.get(0).getStatus() == 1);
		assertEquals("hello Bo", store.messages().get(0).text);
		assertEquals(bo.id, store.messages().get(0).to);
		http.send("", "hi me", "", me.id, "t-Bo");
		Backend.await(() -> talk(t).equals(Arrays.asList("> hello Bo", "< hi me")));
		t.finish();

		// Twelve while away: the reopened chat polls from its newest message, ten at a time.
		for (int i = 1; i <= 12; i++) {
			http.send("", "m" + i, "", me.id, "t-Bo");
		}
		TalkActivity again = chat(intent);
		assertEquals(Arrays.asList("> hello Bo", "< hi me"), talk(again));
		Backend.await(() -> talk(again).size() == 10 && "< m12".equals(talk(again).get(9)));
		assertEquals(14, new MessageOperator(again).getAllByID(bo.id).size());

		// Twelve more, then "show more" twice brings back every older message once, in order.
		List<String> all = new ArrayList<String>(Arrays.asList("> hello Bo", "< hi me"));
		for (int i = 1; i <= 24; i++) {
			all.add("< m" + i);
			if (i > 12) {
				http.send("", "m" + i, "", me.id, "t-Bo");
			}
		}
		Backend.await(() -> "< m24".equals(talk(again).get(talk(again).size() - 1)));
		View more = ((ListView) again.findViewById(R.id.talk_contentlist)).getAdapter().getView(0, null, null);
		more.performClick();
		more.performClick();
		assertEquals(all, talk(again));
	}
}
