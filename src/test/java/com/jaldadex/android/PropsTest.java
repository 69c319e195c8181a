package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.android.daomain.Points;
import com.jaldadex.android.daomain.PointsRecord;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Points and props (MorePropsActivity's tabs and the exchange screen) against the backend. */
@RunWith(RobolectricTestRunner.class)
public class PropsTest {
	private static final String TOKEN = "props-token";
	private Store store;
	private Store.Account me;

	@Before
	public void signIn() throws Exception {
		store = Backend.fresh();
		me = store.createAccount("Quiet Otter");
		store.bind(TOKEN, me);
		LoginData.Lorrorex.saveToken(RuntimeEnvironment.getApplication(), TOKEN);
	}

	/** Starts the tab of MorePropsActivity with that tag from its intent, inside the tab host. */
	private static <T extends Activity> T tab(String tag, Class<T> type) {
		MorePropsActivity more = Robolectric.buildActivity(MorePropsActivity.class).setup().get();
		Intent intent = shadowOf(shadowOf(more.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T page = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(page).setParent(more);
		return page;
	}

	private static HeaderViewListAdapter adapter(Activity a, int list) {
		return (HeaderViewListAdapter) ((ProcessList) a.findViewById(list)).getContentView().getAdapter();
	}

	private static int rows(Activity a, int list) {
		return adapter(a, list) == null ? -1 : adapter(a, list).getWrappedAdapter().getCount();
	}

	/** Row i of the list as its adapter builds it; 0 is the screen's header. */
	private static View row(Activity a, int list, int i) {
		ListView view = ((ProcessList) a.findViewById(list)).getContentView();
		return view.getAdapter().getView(i + 1, null, view);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void buy(int prop, int count) {
		assertEquals("1", new Lorrorex_Http_service().PurchaseViaPoints(prop, count, TOKEN));
	}

	@Test
	public void shopShowsPointsAndPropsWithIconsAndOpensExchange() throws Exception {
		buy(1, 2);
		PropsActivity shop = tab("s", PropsActivity.class);
		Backend.await(() -> rows(shop, R.id.ip_list) == 3);
		assertEquals("90", text(row(shop, R.id.ip_list, 0), R.id.pop_score_text1));
		View rose = row(shop, R.id.ip_list, 1);
		assertEquals("Rose", text(rose, R.id.pop_text1));
		assertEquals("5", text(rose, R.id.pop_text3));
		assertEquals("You have 2", text(rose, R.id.pop_score_text2));
		String icon = (String) rose.findViewById(R.id.pop_image).getTag();
		assertEquals("image/png", new URL(icon).openConnection().getContentType());

		rose.findViewById(R.id.pop_button1).performClick();
		ShadowActivity.IntentForResult next = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(ExchangeActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1, next.intent.getIntExtra("propid", -1));
	}

	private ExchangeActivity exchange(int prop, int plus) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class).putExtra("propid", prop);
		ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		for (int i = 0; i < plus; i++) {
			ex.findViewById(R.id.button2).performClick();
		}
		ex.findViewById(R.id.button4).performClick();
		Backend.await(ex::isFinishing);
		return ex;
	}

	@Test
	public void exchangeBuysTheCountChosenAndAPurchaseBeyondThePointsChangesNothing() throws Exception {
		exchange(2, 2);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exchangeok), ShadowToast.getTextOfLatestToast());
		// Space counts these tallies
		assertEquals(10, store.tally(me.id, "Points", 0));
		assertEquals(3, store.tally(me.id, "Props", 0));

		exchange(2, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exchangelose), ShadowToast.getTextOfLatestToast());
		assertEquals(10, store.tally(me.id, "Points", 0));
		assertEquals(3, Points.getInstance(new Lorrorex_Http_service().Inventories(0, 10, TOKEN)).getPropses().get(0).getHas());
		assertEquals(2, PointsRecord.getInstance(new Lorrorex_Http_service().PointsLog(0, 20, TOKEN)).getProps().size());
	}

	@Test
	public void myPropsAreUsedTidiedAndGivenToAFriend() throws Exception {
		buy(1, 3);
		buy(1, 4);
		buy(3, 1);
		MyIntegralActivity mine = tab("e", MyIntegralActivity.class);
		Backend.await(() -> rows(mine, R.id.ip_list) == 3);
		assertEquals("35", text(row(mine, R.id.ip_list, 0), R.id.ip_score_text1));

		row(mine, R.id.ip_list, 1).findViewById(R.id.ip_button1).performClick();
		Backend.await(() -> "2".equals(text(row(mine, R.id.ip_list, 1), R.id.ip_text3)));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.successful), ShadowToast.getTextOfLatestToast());

		row(mine, R.id.ip_list, 0).findViewById(R.id.tipy_button).performClick();
		Backend.await(() -> rows(mine, R.id.ip_list) == 2 && "6".equals(text(row(mine, R.id.ip_list, 1), R.id.ip_text3)));

		// the lucky bag gives its points, and the reply's message is shown
		row(mine, R.id.ip_list, 2).findViewById(R.id.ip_button1).performClick();
		Backend.await(() -> rows(mine, R.id.ip_list) == 1);
		assertEquals("You got 25 points", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("60", text(row(mine, R.id.ip_list, 0), R.id.ip_score_text1));

		Store.Account friend = store.createAccount("Brave Fox");
		store.addFriends(me.id, friend.id);
		store.bind("friend-token", friend);
		row(mine, R.id.ip_list, 1).findViewById(R.id.ip_button2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(InvitedActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(6, pick.intent.getIntExtra("has", -1));
		shadowOf(mine).receiveResult(pick.intent, 111,
				new Intent().putIntegerArrayListExtra("data", new ArrayList<Integer>(Arrays.asList(friend.id))));
		Backend.await(() -> "5".equals(text(row(mine, R.id.ip_list, 1), R.id.ip_text3)));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sendtoolok), ShadowToast.getTextOfLatestToast());
		Points given = Points.getInstance(new Lorrorex_Http_service().Inventories(0, 10, "friend-token"));
		assertEquals("Rose", given.getPropses().get(0).getName());
		assertEquals(1, given.getPropses().get(0).getHas());
	}

	@Test
	public void pointsLogPagesNewestFirst() throws Exception {
		for (int i = 0; i < 20; i++) {
			buy(1, 1);
		}
		PropsRecordActivity log = tab("d", PropsRecordActivity.class);
		Backend.await(() -> rows(log, R.id.ip_record_list) == 20);
		assertEquals("0", text(row(log, R.id.ip_record_list, 0), R.id.ip_record_text2));
		assertEquals("-5", text(row(log, R.id.ip_record_list, 1), R.id.ip_record_text3));

		HeaderViewListAdapter a = adapter(log, R.id.ip_record_list);
		a.getView(a.getCount() - 1, null, null).performClick();
		Backend.await(() -> rows(log, R.id.ip_record_list) == 21);
		View first = row(log, R.id.ip_record_list, 21);
		assertEquals("+100", text(first, R.id.ip_record_text3));
		assertEquals("Welcome points", text(first, R.id.ip_record_text4));
	}
}
