package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldadex.android.map.Myover;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.SearchBox;
import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;

import backend.MembersArea;
import backend.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	Store store;
	Store.Account me;

	@Before
	public void signedIn() throws Exception {
		store = Backend.fresh();
		me = member("Quiet Otter", 0, 48.8566, 2.3522);
		store.bind("tok-me", me);
		LoginData.Lorrorex.saveToken(RuntimeEnvironment.getApplication(), "tok-me");
		LoginData.saveID(RuntimeEnvironment.getApplication(), me.id);
		Application.y = 48.8566;
		Application.x = 2.3522;
	}

	Store.Account member(String name, int gender, double lat, double lon) {
		Store.Account a = store.createAccount(name);
		a.gender = gender;
		a.y = lat;
		a.x = lon;
		a.lastSignin = System.currentTimeMillis();
		return a;
	}

	/** Runs a screen as a tab of Home's FriendActivity would: with a parent activity. */
	static <T extends Activity> T inTab(Class<T> c) {
		ActivityController<T> ctl = Robolectric.buildActivity(c);
		shadowOf(ctl.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		return ctl.setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	ListView userList(Intent i) throws Exception {
		UserList ul = Robolectric.buildActivity(UserList.class, i).setup().get();
		final ListView lv = ((ProcessList) ul.findViewById(R.id.user_content_list)).getContentView();
		Backend.await(() -> lv.getAdapter() != null || ul.isFinishing());
		return lv;
	}

	static String name(ListView lv, int row) {
		View v = lv.getAdapter().getView(row + 1, null, lv);
		return ((TextView) v.findViewById(R.id.friend_name)).getText().toString();
	}

	@Test
	public void searchRulesAndOpeningAMatch() throws Exception {
		Store.Account otter = member("Sleepy OTTER", 0, 0, 0);
		member("Blue Fox", 0, 0, 0);
		FindFriendActivity ff = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		SearchBox box = (SearchBox) ff.findViewById(R.id.findfriend_searchbox);
		box.getChildAt(1).performClick();
		assertNull("an empty keyword searches nothing", next(ff));
		box.getEditBox().setText("otter");
		box.getChildAt(1).performClick();
		Intent search = next(ff);
		assertEquals(UserList.class.getName(), search.getComponent().getClassName());

		ListView lv = userList(search);
		assertEquals(2, lv.getAdapter().getCount() - 1);
		assertEquals("Quiet Otter", name(lv, 0));
		assertEquals("Sleepy OTTER", name(lv, 1));
		lv.performItemClick(null, 2, 0);
		Intent open = next((Activity) lv.getContext());
		assertEquals(PersonalSpaceActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(otter.id, open.getIntExtra("id", 0));

		search.putExtra("content", "walrus");
		lv = userList(search);
		assertTrue(((Activity) lv.getContext()).isFinishing());
		assertEquals("No member found for “walrus”", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void presetsOpenNearbyGirlsAndBoysAndTheDiscountsPage() {
		FindFriendActivity ff = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		ListView lv = ((ProcessList) ff.findViewById(R.id.listView)).getContentView();
		assertEquals(3, lv.getAdapter().getCount());
		int[] types = { 5, 4 };
		for (int p = 0; p < 2; p++) {
			lv.performItemClick(null, p, 0);
			Intent i = next(ff);
			assertEquals(UserList.class.getName(), i.getComponent().getClassName());
			assertEquals(types[p], i.getIntExtra("type", -1));
		}
		lv.performItemClick(null, 2, 0);
		Intent web = next(ff);
		assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.social.example/app/nearby/discounts/?token=tok-me", web.getStringExtra("url"));
	}

	@Test
	public void girlsNearbyAreListedNearestFirst() throws Exception {
		member("Far Girl", 2, 48.95, 2.35);
		member("Near Boy", 1, 48.857, 2.353);
		member("Near Girl", 2, 48.857, 2.353);
		ListView lv = userList(new Intent(RuntimeEnvironment.getApplication(), UserList.class)
				.putExtra("type", 5).putExtra("content", ""));
		assertEquals(2, lv.getAdapter().getCount() - 1);
		assertEquals("Near Girl", name(lv, 0));
		assertEquals("Far Girl", name(lv, 1));
	}

	/** Sends a request from the people list with the message; returns the toast shown. */
	static String request(ListView lv, int row, String message) throws Exception {
		lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.group_image2).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.requestfriend_edit)).setText(message);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowToast.reset();
		Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void friendRequestsAndTheirReplyCodes() throws Exception {
		Store.Account fox = member("Blue Fox", 0, 0, 0);
		Store.Account owl = member("Grey Owl", 0, 0, 0);
		Store.Account ox = member("Red Ox", 0, 0, 0);
		ox.identityVerification = "0";
		ListView lv = userList(new Intent(RuntimeEnvironment.getApplication(), UserList.class)
				.putExtra("type", 0).putExtra("content", "o"));
		assertEquals("Blue Fox", name(lv, 1));
		assertEquals("Friend request sent", request(lv, 1, "Hi, it's Otter"));
		assertEquals("Hi, it's Otter", MembersArea.pending(store, me.id, fox.id).message);
		assertEquals("You have already asked; wait for the answer", request(lv, 1, ""));
		store.addFriends(me.id, owl.id);
		assertEquals("You are already friends", request(lv, 2, ""));
		assertEquals("You are now friends", request(lv, 3, ""));
		assertTrue(store.areFriends(me.id, ox.id));
		assertTrue(MembersArea.pendingFor(store, me.id).isEmpty());
	}

	@Test
	public void leaderboardsByCategoryOpenTheChosenMember() throws Exception {
		Store.Account fox = member("Blue Fox", 0, 0, 0);
		store.addTally(me.id, "Points", 30);
		store.addTally(fox.id, "Points", 50);
		store.addTally(me.id, "Photos", 2);
		final Top10Activity top = inTab(Top10Activity.class);
		final Gallery cards = (Gallery) top.findViewById(R.id.gallery3d);
		final Gallery titles = (Gallery) top.findViewById(R.id.top10_title);
		Backend.await(() -> cards.getAdapter() != null && titles.getAdapter() != null);
		assertEquals(4, titles.getAdapter().getCount());
		assertEquals(2, cards.getAdapter().getCount());
		final TextView leader = (TextView) top.findViewById(R.id.top_item_name);
		Backend.await(() -> leader.getText().toString().equals("NO1.Blue Fox"));
		cards.performItemClick(null, 0, 0);
		Intent open = next(top);
		assertEquals(PersonalSpaceActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(fox.id, open.getIntExtra("id", 0));

		titles.setSelection(1);
		Backend.await(() -> cards.getAdapter().getCount() == 1);
		cards.setSelection(0);
		Backend.await(() -> leader.getText().toString().equals("NO1.Quiet Otter"));
	}

	@Test
	public void aLeaderboardLoadsCategoriesPickedOutOfOrder() throws Exception {
		Store.Account fox = member("Blue Fox", 0, 0, 0);
		store.addTally(me.id, "Points", 30);
		store.addTally(fox.id, "Points", 50);
		store.addTally(fox.id, "Photos", 3);
		store.addTally(me.id, "Records", 2);
		Top10Activity top = inTab(Top10Activity.class);
		Gallery cards = top.findViewById(R.id.gallery3d), titles = top.findViewById(R.id.top10_title);
		TextView leader = top.findViewById(R.id.top_item_name);
		Backend.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
		titles.setSelection(2);
		Backend.await(() -> select(cards, leader).equals("NO1.Quiet Otter"));
		titles.setSelection(1);
		Backend.await(() -> select(cards, leader).equals("NO1.Blue Fox"));
	}

	static String select(Gallery cards, TextView leader) {
		cards.setSelection(0);
		ShadowLooper.idleMainLooper();
		return leader.getText().toString();
	}

	static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static List<Integer> markers(MapViewActivity map) {
		List<Integer> ids = new ArrayList<Integer>();
		if (!map.mapView.getOverlays().isEmpty()) {
			ItemizedOverlay<?> o = (ItemizedOverlay<?>) map.mapView.getOverlays().get(0);
			for (int i = 0; i < o.size(); i++) {
				ids.add(((Myover) o.getItem(i)).getId());
			}
		}
		return ids;
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void peopleNearbyOnTheMapNearestFirstRequeriedOnMove() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.8566);
		fix.setLongitude(2.3522);
		fix.setAccuracy(20);
		fix.setAltitude(35);
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Store.Account far = member("Far Fox", 0, 48.8566, 2.3660);
		Store.Account near = member("Near Owl", 0, 48.8575, 2.3522);
		final MapViewActivity map = inTab(MapViewActivity.class);
		Backend.await(() -> markers(map).equals(Arrays.asList(me.id, near.id, far.id)));
		Backend.await(() -> ((TextView) map.findViewById(R.id.map_msg)).getText().toString().equals("48.8566°N 2.3522°E"));

		// The pop-up of a marker opens that member's space.
		ItemizedOverlay<?> o = (ItemizedOverlay<?>) map.mapView.getOverlays().get(0);
		Point p = map.mapView.getProjection().toPixels(o.getItem(1).getPoint(), null);
		Rect b = map.user_other.getBounds();
		touch(map.mapView, MotionEvent.ACTION_DOWN, p.x + b.centerX(), p.y + b.centerY());
		touch(map.mapView, MotionEvent.ACTION_UP, p.x + b.centerX(), p.y + b.centerY());
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		map.popView.findViewById(R.id.overlay_click).performClick();
		Intent open = next(map);
		assertEquals(PersonalSpaceActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(near.id, open.getIntExtra("id", 0));

		// Dragging the map by more than half its diagonal asks again around the new centre.
		int x = map.mapView.getWidth() - 30, y = map.mapView.getHeight() - 30;
		GeoPoint c = map.mapView.getProjection().fromPixels(map.mapView.getWidth() / 2 + 250, map.mapView.getHeight() / 2 + 250);
		Store.Account there = member("Over There", 0, c.getLatitudeE6() / 1E6, c.getLongitudeE6() / 1E6);
		touch(map.mapView, MotionEvent.ACTION_DOWN, x, y);
		touch(map.mapView, MotionEvent.ACTION_MOVE, x - 20, y - 20);
		touch(map.mapView, MotionEvent.ACTION_MOVE, x - 250, y - 250);
		touch(map.mapView, MotionEvent.ACTION_UP, x - 250, y - 250);
		Backend.await(() -> markers(map).get(0) == there.id);
	}

	@Test
	public void withLocationOffTheMapOffersTheSettings() {
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MapViewActivity map = inTab(MapViewActivity.class);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(android.provider.Settings.ACTION_SECURITY_SETTINGS, next(map).getAction());
	}
}
