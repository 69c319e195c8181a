package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * A member's space of the stand-in backend: Members.ashx Visit (the relation flags), RemoveFriend,
 * Crush, CancelCrush, Block, CancelBlock, Photos (the member's photo posts), Feeds (the member's
 * posts) and Badges; and one's own profile, Account.ashx Profile, UpdateProfile and ChangeAvatar
 * (stored where the app's Utils.getUser_icon_path looks). Crushes and blocks are kept here, per
 * store, under the store's lock; friend requests are MembersArea's.
 */
public class SpaceArea {

	/** Crush's reply codes as PersonalSpaceActivity reads them; anything else is a failure. */
	static final int CRUSH_FAILED = 0, CRUSH_NEW = 2, CRUSH_ALREADY = 3, CRUSH_MUTUAL = 100;

	/** A badge: earned while its rule holds for the member; icon at ICON under the file host. */
	interface Rule {
		boolean holds(SpaceArea s, int member);
	}

	static class Badge {
		final int id, quality, rgb;
		final String name, description;
		final Rule rule;

		Badge(int id, String name, int quality, int rgb, String description, Rule rule) {
			this.id = id;
			this.name = name;
			this.quality = quality;
			this.rgb = rgb;
			this.description = description;
			this.rule = rule;
		}

		String icon() {
			return "app/badges/" + id + ".png";
		}
	}

	static final Badge[] BADGES = {
			new Badge(1, "Newcomer", 1, 0x90A4AE, "Joined Lorrorex", (s, m) -> true),
			new Badge(2, "Storyteller", 2, 0x43A047, "Wrote a post", (s, m) -> s.posts(m, -1) > 0),
			new Badge(3, "Photographer", 3, 0x1E88E5, "Shared a photo", (s, m) -> s.posts(m, Store.Post.PHOTO) > 0),
			new Badge(4, "Friendly", 2, 0xF9A825, "Made a friend", (s, m) -> !s.store.friendsOf(m).isEmpty()),
			new Badge(5, "Sweetheart", 5, 0xD81B60, "Found a mutual crush", (s, m) -> s.hasMatch(m)) };

	private static final Map<Store, SpaceArea> AREAS = new WeakHashMap<Store, SpaceArea>();

	private final Store store;
	/** Who crushes on whom, and who blocks whom: "from>to". */
	private final Set<String> crushes = new HashSet<String>(), blocks = new HashSet<String>();

	private SpaceArea(Store store) {
		this.store = store;
	}

	static void register(Server s) {
		SpaceArea a = new SpaceArea(s.store);
		synchronized (AREAS) {
			AREAS.put(s.store, a);
		}
		for (Badge b : BADGES) {
			s.store.putFile(b.icon(), png(b.rgb));
		}
		s.route("Members.ashx/Visit", a::visit);
		s.route("Members.ashx/RemoveFriend", a::removeFriend);
		s.route("Members.ashx/Crush", a::crush);
		s.route("Members.ashx/CancelCrush", r -> a.cancel(r, a.crushes));
		s.route("Members.ashx/Block", a::block);
		s.route("Members.ashx/CancelBlock", r -> a.cancel(r, a.blocks));
		s.route("Members.ashx/Photos", a::photos);
		s.route("Members.ashx/Feeds", a::feeds);
		s.route("Members.ashx/Badges", a::badges);
		s.route("Account.ashx/Profile", a::profile);
		s.route("Account.ashx/UpdateProfile", a::updateProfile);
		s.route("Account.ashx/ChangeAvatar", a::changeAvatar);
	}

	/** Whether one account blocks another (a blocked member may not message or ask the blocker). */
	public static boolean blocked(Store store, int by, int whom) {
		SpaceArea a;
		synchronized (AREAS) {
			a = AREAS.get(store);
		}
		synchronized (store) {
			return a != null && a.blocks.contains(by + ">" + whom);
		}
	}

	/** How many badges the member holds now: those whose rule holds. */
	static int held(Store store, int member) {
		SpaceArea a;
		synchronized (AREAS) {
			a = AREAS.get(store);
		}
		int n = 0;
		synchronized (store) {
			for (Badge b : BADGES) {
				n += a != null && b.rule.holds(a, member) ? 1 : 0;
			}
		}
		return n;
	}

	/** A member's count of a Topten kind: the badges held for "Badges", else the store's tally. */
	static int count(Store store, int member, String kind) {
		return kind.equals("Badges") ? held(store, member) : store.tally(member, kind, 0);
	}

	private static String key(int from, int to) {
		return from + ">" + to;
	}

	private boolean hasMatch(int m) {
		for (String c : crushes) {
			String[] ft = c.split(">");
			if (ft[0].equals("" + m) && crushes.contains(ft[1] + ">" + m)) {
				return true;
			}
		}
		return false;
	}

	/** How many posts the member has of that type (-1 = any). */
	private int posts(int member, int type) {
		int n = 0;
		for (Store.Post p : store.posts()) {
			n += p.owner == member && (type < 0 || p.type == type) ? 1 : 0;
		}
		return n;
	}

	/**
	 * id, token: the member's card and what the caller may do, {Myid, Nickname, Birthday, Gender,
	 * HasBadges, Time, Relation, Identity, CanMsg, CanBlock, CanCancelBlock, CanRequest, CanRemove,
	 * Crushed (the caller crushes on the member), CanCrush, CanCancelCrush, Lucky (both do),
	 * Location, Description, Living}. Without an account every Can... is false; -1 for no member.
	 */
	String visit(Server.Request r) {
		Store.Account me = r.account(), o = store.account(r.num("id", 0));
		if (o == null) {
			return "-1";
		}
		synchronized (store) {
			boolean other = me != null && me.id != o.id;
			int my = me == null ? 0 : me.id;
			boolean friends = other && store.areFriends(my, o.id), blocked = blocks.contains(key(my, o.id));
			boolean crush = crushes.contains(key(my, o.id)), back = crushes.contains(key(o.id, my));
			int badges = held(store, o.id);
			return "{\"Myid\":" + my + ",\"Nickname\":" + Server.q(o.nickname) + ",\"Birthday\":" + o.birthday
					+ ",\"Gender\":" + o.gender + ",\"HasBadges\":" + badges
					+ ",\"Time\":" + (o.lastSignin > 0 ? o.lastSignin : o.created)
					+ ",\"Relation\":" + MembersArea.relation(store, me, o) + ",\"Identity\":0"
					+ ",\"CanMsg\":" + (other && !blocked && !blocks.contains(key(o.id, my)))
					+ ",\"CanBlock\":" + (other && !blocked) + ",\"CanCancelBlock\":" + (other && blocked)
					+ ",\"CanRequest\":" + (other && !friends) + ",\"CanRemove\":" + friends
					+ ",\"Crushed\":" + crush + ",\"CanCrush\":" + (other && !crush)
					+ ",\"CanCancelCrush\":" + crush + ",\"Lucky\":" + (crush && back)
					+ ",\"Location\":" + Server.q(o.location) + ",\"Description\":" + Server.q(o.description)
					+ ",\"Living\":" + Server.q(o.living) + "}";
		}
	}

	/** id, token: ends a friendship both ways; false when they were not friends. */
	String removeFriend(Server.Request r) {
		Store.Account me = r.account();
		synchronized (store) {
			boolean was = me != null && store.areFriends(me.id, r.num("id", 0));
			if (was) {
				store.removeFriends(me.id, r.num("id", 0));
			}
			return "" + was;
		}
	}

	/** The other member of a relation call, when the caller has an account and it is someone else. */
	private Store.Account other(Server.Request r) {
		Store.Account me = r.account(), o = store.account(r.num("id", 0));
		return me == null || o == null || o.id == me.id ? null : o;
	}

	/**
	 * id, token: a secret crush on the member; CRUSH_NEW, CRUSH_ALREADY, CRUSH_MUTUAL when the
	 * member already crushes on the caller, CRUSH_FAILED without an account or across a block.
	 */
	String crush(Server.Request r) {
		Store.Account o = other(r);
		synchronized (store) {
			int me = o == null ? 0 : r.account().id;
			if (o == null || blocks.contains(key(o.id, me)) || blocks.contains(key(me, o.id))) {
				return "" + CRUSH_FAILED;
			}
			if (!crushes.add(key(me, o.id))) {
				return "" + CRUSH_ALREADY;
			}
			return "" + (crushes.contains(key(o.id, me)) ? CRUSH_MUTUAL : CRUSH_NEW);
		}
	}

	/** id, token: blocks the member, which also ends a friendship and the requests between them. */
	String block(Server.Request r) {
		Store.Account o = other(r);
		if (o == null) {
			return "false";
		}
		synchronized (store) {
			int me = r.account().id;
			blocks.add(key(me, o.id));
			store.removeFriends(me, o.id);
			MembersArea.removeRequest(store, me, o.id);
			MembersArea.removeRequest(store, o.id, me);
			return "true";
		}
	}

	/** id, token: drops (CancelCrush, CancelBlock) the caller's relation to the member; false when none. */
	String cancel(Server.Request r, Set<String> set) {
		Store.Account o = other(r);
		synchronized (store) {
			return "" + (o != null && set.remove(key(r.account().id, o.id)));
		}
	}

	/**
	 * id, startIndex, count, token: the member's photo posts the caller may see, newest first,
	 * {TotalRecords, Data:[{ID, ALBUMID, CAPTION, WIDTH, HEIGHT, VISITS, REVIEWS, TIME}]}.
	 */
	String photos(Server.Request r) {
		Store.Account me = r.account();
		int id = r.num("id", 0), start = Math.max(0, r.num("startIndex", 0)), count = r.num("count", 20);
		if (store.account(id) == null) {
			return "-1";
		}
		List<Store.Post> list = new ArrayList<Store.Post>();
		synchronized (store) {
			for (Store.Post p : store.posts()) {
				if (p.owner == id && p.type == Store.Post.PHOTO && store.canSee(p, me == null ? 0 : me.id)) {
					list.add(p);
				}
			}
		}
		StringBuilder sb = new StringBuilder("{\"TotalRecords\":" + list.size() + ",\"Data\":[");
		for (int i = start; i < list.size() && i < start + count; i++) {
			Store.Post p = list.get(i);
			BufferedImage img = null;
			try {
				img = ImageIO.read(new ByteArrayInputStream(store.file(p.files.get(0))));
			} catch (IOException | RuntimeException e) {
				// not a picture the JDK reads: no size
			}
			sb.append(i > start ? "," : "").append("{\"ID\":").append(p.id).append(",\"ALBUMID\":0,\"CAPTION\":")
					.append(Server.q(p.text)).append(",\"WIDTH\":").append(img == null ? 0 : img.getWidth())
					.append(",\"HEIGHT\":").append(img == null ? 0 : img.getHeight()).append(",\"VISITS\":")
					.append(p.visits).append(",\"REVIEWS\":").append(p.reviews.size()).append(",\"TIME\":")
					.append(p.time).append('}');
		}
		return sb.append("]}").toString();
	}

	/** id, lastId, count, token: the member's posts the caller may see, as the feeds give them. */
	String feeds(Server.Request r) {
		final int id = r.num("id", 0);
		Map<String, String> params = new HashMap<String, String>(r.params);
		params.put("lastid", r.str("lastId"));
		return FeedsArea.feed(new Server.Request(params, store), false, (p, me) -> p.owner == id);
	}

	/** id: the badges the member holds, as the app's Badge reads them; HOLD names the holder. */
	String badges(Server.Request r) {
		Store.Account o = store.account(r.num("id", 0));
		if (o == null) {
			return "-1";
		}
		StringBuilder sb = new StringBuilder("[");
		synchronized (store) {
			for (Badge b : BADGES) {
				if (b.rule.holds(this, o.id)) {
					sb.append(sb.length() > 1 ? "," : "").append("{\"ID\":").append(b.id)
							.append(",\"NAME\":").append(Server.q(b.name)).append(",\"PROPTYPE\":0,\"ICON\":")
							.append(Server.q(b.icon())).append(",\"QUALITY\":").append(b.quality)
							.append(",\"LEVEL\":1,\"MAXHOLD\":1,\"MAXEQUIP\":0,\"DESCRIPTION\":")
							.append(Server.q(b.description)).append(",\"USAGE\":\"\",\"HOLD\":")
							.append(Server.q("Held by " + o.nickname)).append(",\"EQUIPS\":\"\",\"COOLDOWN\":0,\"COUNT\":1}");
				}
			}
		}
		return sb.append(']').toString();
	}

	/** token: {Nickname, Location, Passport, PassportType, Gender, Birthday ("" = not given), Living, Description}. */
	String profile(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		synchronized (store) {
			String type = !a.hasPassport() ? "" : a.passport.contains("@") ? "email" : "mobile";
			return "{\"Nickname\":" + Server.q(a.nickname) + ",\"Location\":" + Server.q(a.location)
					+ ",\"Passport\":" + Server.q(a.passport) + ",\"PassportType\":" + Server.q(type)
					+ ",\"Gender\":" + a.gender + ",\"Birthday\":" + Server.q(a.birthday == 0 ? "" : "" + a.birthday)
					+ ",\"Living\":" + Server.q(a.living) + ",\"Description\":" + Server.q(a.description) + "}";
		}
	}

	/**
	 * nickname, gender ("", 1 or 2), birthday (ms, or "" for none), living, description, token:
	 * stores the profile; false without an account, with no nickname or with a value not read.
	 */
	String updateProfile(Server.Request r) {
		Store.Account a = r.account();
		String nickname = r.str("nickname").trim(), gender = r.str("gender").trim(), birth = r.str("birthday").trim();
		if (a == null || nickname.length() == 0 || !gender.matches("[012]?") || !birth.matches("-?[0-9]*")) {
			return "false";
		}
		synchronized (store) {
			a.nickname = nickname;
			a.gender = gender.length() == 0 ? 0 : Integer.parseInt(gender);
			a.birthday = birth.length() == 0 ? 0 : Long.parseLong(birth);
			a.living = r.str("living").trim();
			a.description = r.str("description").trim();
		}
		return "true";
	}

	/** avatar (Base64 picture), token: stores it as the account's small and large avatar. */
	String changeAvatar(Server.Request r) {
		Store.Account a = r.account();
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(r.str("avatar").trim());
		} catch (IllegalArgumentException e) {
			return "false";
		}
		if (a == null || FeedsArea.fileType(data) != Store.Post.PHOTO) {
			return "false";
		}
		store.putFile("/app/avatars/" + a.id + "/small", data);
		store.putFile("/app/avatars/" + a.id + "/large", data);
		return "true";
	}

	/** A plain 48x48 PNG of one colour (the icons the server stores). */
	static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
