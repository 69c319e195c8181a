package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Members.ashx of the stand-in backend, discovering people: Find (by nickname, or girls/boys
 * nearby), RequestFriend, Topten and Nearby. Replies are as the app's callers read them. The
 * friend requests still waiting for an answer are kept here, per store.
 */
public class MembersArea {

	/** Find's critera: 0 searches nicknames; these two are the app's nearby presets. */
	static final int BY_NAME = 0, BOYS_NEARBY = 4, GIRLS_NEARBY = 5;

	/**
	 * RequestFriend's reply codes, the index into the app's R.array.requesfriendresult:
	 * 0 no such member, 1 request sent, 2 already requested, 3 already friends, 4 oneself,
	 * 5 the member takes no requests, 6 now friends, 7 not logged in.
	 */
	static final int NO_MEMBER = 0, SENT = 1, PENDING = 2, FRIENDS = 3, SELF = 4, REFUSED = 5, NOW_FRIENDS = 6,
			NO_LOGIN = 7;

	/** Topten's categories: the kinds ranked (SpaceArea.count), and the titles sent as Types. */
	static final String[] TOP_KINDS = { "Points", "Photos", "Records", "Badges" };
	static final String[] TOP_TITLES = { "Points", "Photos", "Posts", "Badges" };

	/** A friend request waiting for the other member's answer. */
	public static class FriendRequest {
		public final int from, to;
		public final String message;
		public final long time = System.currentTimeMillis();

		FriendRequest(int from, int to, String message) {
			this.from = from;
			this.to = to;
			this.message = message;
		}
	}

	private static final Map<Store, List<FriendRequest>> REQUESTS = new WeakHashMap<Store, List<FriendRequest>>();

	static void register(Server s) {
		s.route("Members.ashx/Find", MembersArea::find);
		s.route("Members.ashx/RequestFriend", MembersArea::requestFriend);
		s.route("Members.ashx/Topten", MembersArea::topten);
		s.route("Members.ashx/Nearby", MembersArea::nearby);
	}

	private static List<FriendRequest> requests(Store s) {
		synchronized (REQUESTS) {
			List<FriendRequest> list = REQUESTS.get(s);
			if (list == null) {
				list = new ArrayList<FriendRequest>();
				REQUESTS.put(s, list);
			}
			return list;
		}
	}

	/** The requests waiting for the account's answer, oldest first. */
	public static List<FriendRequest> pendingFor(Store s, int to) {
		List<FriendRequest> found = new ArrayList<FriendRequest>();
		synchronized (s) {
			for (FriendRequest q : requests(s)) {
				if (q.to == to) {
					found.add(q);
				}
			}
		}
		return found;
	}

	/** The request from one account to another still waiting, or null. */
	public static FriendRequest pending(Store s, int from, int to) {
		synchronized (s) {
			for (FriendRequest q : requests(s)) {
				if (q.from == from && q.to == to) {
					return q;
				}
			}
		}
		return null;
	}

	/** Drops the request from one account to another (answered); false when there was none. */
	public static boolean removeRequest(Store s, int from, int to) {
		synchronized (s) {
			for (Iterator<FriendRequest> it = requests(s).iterator(); it.hasNext();) {
				FriendRequest q = it.next();
				if (q.from == from && q.to == to) {
					it.remove();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * id, message, token: one of the codes above. A member whose identityVerification is 0 (no
	 * check) or who has asked first becomes a friend at once; 1 (deny anyone) refuses, as does one
	 * who blocks the caller.
	 */
	static String requestFriend(Server.Request r) {
		Store.Account me = r.account();
		Store.Account other = r.store.account(r.num("id", 0));
		if (me == null) {
			return "" + NO_LOGIN;
		}
		if (other == null) {
			return "" + NO_MEMBER;
		}
		synchronized (r.store) {
			if (other == me) {
				return "" + SELF;
			}
			if (r.store.areFriends(me.id, other.id)) {
				return "" + FRIENDS;
			}
			if (pending(r.store, me.id, other.id) != null) {
				return "" + PENDING;
			}
			if ("1".equals(other.identityVerification) || SpaceArea.blocked(r.store, other.id, me.id)) {
				return "" + REFUSED;
			}
			if (removeRequest(r.store, other.id, me.id) || "0".equals(other.identityVerification)) {
				r.store.addFriends(me.id, other.id);
				return "" + NOW_FRIENDS;
			}
			requests(r.store).add(new FriendRequest(me.id, other.id, r.str("message")));
		}
		String text = me.nickname + " asks to be your friend";
		PushArea.push(r.store, other.id, PushArea.FRIEND_REQUEST, PushArea.json("Friend", me.id, text, text));
		return "" + SENT;
	}

	/**
	 * keyword, critera, count, token (and the sender's x, y): members whose nickname holds the
	 * keyword (any case; an empty one matches nobody), or for the nearby presets the girls or
	 * boys with a known position, nearest first (keyword, when given, still filters).
	 */
	static String find(Server.Request r) {
		String keyword = r.str("keyword").trim().toLowerCase(Locale.ROOT);
		int criteria = r.num("critera", BY_NAME);
		int gender = criteria == BOYS_NEARBY ? 1 : criteria == GIRLS_NEARBY ? 2 : 0;
		if (criteria != BY_NAME && gender == 0) {
			return "-1";
		}
		List<Store.Account> found = new ArrayList<Store.Account>();
		if (criteria != BY_NAME || keyword.length() > 0) {
			for (Store.Account a : r.store.accounts()) {
				if (a.nickname.toLowerCase(Locale.ROOT).contains(keyword)
						&& (criteria == BY_NAME || (a.gender == gender && a.lastSignin > 0))) {
					found.add(a);
				}
			}
		}
		if (criteria != BY_NAME) {
			Store.Account me = r.account();
			boolean sent = r.dbl("x") != 0 || r.dbl("y") != 0;
			byDistance(found, sent || me == null ? r.dbl("x") : me.x, sent || me == null ? r.dbl("y") : me.y);
		}
		return rows(r, found, r.num("count", 50), null);
	}

	/** type (category index), count, token: {Topten, Types, Current}, highest count (SpaceArea.count) first. */
	static String topten(Server.Request r) {
		final int type = r.num("type", 0);
		if (type < 0 || type >= TOP_KINDS.length) {
			return "-1";
		}
		final Store store = r.store;
		final Map<Integer, Integer> points = new HashMap<Integer, Integer>();
		List<Store.Account> ranked = new ArrayList<Store.Account>();
		for (Store.Account a : store.accounts()) {
			int n = SpaceArea.count(store, a.id, TOP_KINDS[type]);
			if (n > 0) {
				ranked.add(a);
				points.put(a.id, n);
			}
		}
		ranked.sort(Comparator.comparingInt((Store.Account a) -> -points.get(a.id)));
		StringBuilder types = new StringBuilder("[");
		for (int i = 0; i < TOP_TITLES.length; i++) {
			types.append(i > 0 ? "," : "").append(Server.q(TOP_TITLES[i]));
		}
		return "{\"Topten\":" + rows(r, ranked, r.num("count", 50), points) + ",\"Types\":" + types
				+ "],\"Current\":" + type + "}";
	}

	/** x (longitude), y (latitude), count, token: the members with a known position, nearest first. */
	static String nearby(Server.Request r) {
		List<Store.Account> found = new ArrayList<Store.Account>();
		for (Store.Account a : r.store.accounts()) {
			if (a.lastSignin > 0) {
				found.add(a);
			}
		}
		byDistance(found, r.dbl("x"), r.dbl("y"));
		return rows(r, found, r.num("count", 15), null);
	}

	private static void byDistance(List<Store.Account> list, double x, double y) {
		list.sort(Comparator.comparingDouble((Store.Account a) -> metres(y, x, a.y, a.x)));
	}

	/** Great-circle distance in metres between two latitude/longitude pairs. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** 3 oneself, 2 friend, 1 a friend's friend, 0 stranger (as the app's RelativeType). */
	static int relation(Store s, Store.Account me, Store.Account other) {
		if (me == null) {
			return 0;
		}
		if (me.id == other.id) {
			return 3;
		}
		synchronized (s) {
			if (s.areFriends(me.id, other.id)) {
				return 2;
			}
			for (int f : s.friendsOf(me.id)) {
				if (s.areFriends(f, other.id)) {
					return 1;
				}
			}
		}
		return 0;
	}

	/** The member rows [{ID, NICKNAME, X, Y, ACCURACY, LOCATION, TIME, RELATION[, POINTS from points by id]}], at most count. */
	private static String rows(Server.Request r, List<Store.Account> list, int count, Map<Integer, Integer> points) {
		Store.Account me = r.account();
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size() && i < count; i++) {
			Store.Account a = list.get(i);
			synchronized (r.store) {
				sb.append(i > 0 ? "," : "").append("{\"ID\":").append(a.id)
						.append(",\"NICKNAME\":").append(Server.q(a.nickname))
						.append(",\"X\":").append(a.x).append(",\"Y\":").append(a.y)
						.append(",\"ACCURACY\":").append((int) a.accuracy)
						.append(",\"LOCATION\":").append(Server.q(a.location))
						.append(",\"TIME\":").append(a.lastSignin > 0 ? a.lastSignin : a.created)
						.append(",\"RELATION\":").append(relation(r.store, me, a));
			}
			if (points != null) {
				sb.append(",\"POINTS\":").append(points.get(a.id));
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}
}
