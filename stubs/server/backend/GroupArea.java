package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Group.ashx of the stand-in backend: groups (name, description, category, join approval
 * "identity", member-only "visit", icon), members with their ROLE, join requests and
 * invitations, which each become a notification of the account asked, and dismissal.
 * Replies are as the app's callers read them.
 */
public class GroupArea {

	/** ROLE values as the app reads them (daomain/Group_Member). */
	static final int APPLYING = 1, MEMBER = 2, ADMIN = 4, INVITED = 8, BLOCKED = 20, OWNER = 1024;
	/** Notification TYPEs as Message_MessageActivity reads them. */
	public static final int INVITATION = 5, JOIN_REQUEST = 25;

	static class Group {
		int id, category, identity, visit;
		String name, description;
		long updated = System.currentTimeMillis();
		boolean dismissed;
		/** account id to ROLE; one entry per account the group knows. */
		final Map<Integer, Integer> roles = new LinkedHashMap<Integer, Integer>();

		int role(int account) {
			Integer r = roles.get(account);
			return r == null ? 0 : r;
		}
	}

	/** One notification for an account: an invitation to a group or a request to join one. */
	public static class Notification {
		public final int id, type, from, group;
		public final String fromName, groupName, message;
		public final long time = System.currentTimeMillis();

		Notification(int id, int type, Store.Account from, Group g, String message) {
			this.id = id;
			this.type = type;
			this.from = from.id;
			this.fromName = from.nickname;
			this.group = g.id;
			this.groupName = g.name;
			this.message = message;
		}
	}

	private static class Data {
		final List<Group> groups = new ArrayList<Group>();
		final Map<Integer, List<Notification>> notes = new HashMap<Integer, List<Notification>>();
		int nextNote = 1;
	}

	private static final Map<Store, Data> DATA = new WeakHashMap<Store, Data>();

	private static Data data(Store s) {
		synchronized (DATA) {
			Data d = DATA.get(s);
			if (d == null) {
				d = new Data();
				DATA.put(s, d);
			}
			return d;
		}
	}

	/** The live list of the account's group notifications, oldest first; use it synchronized on the store. */
	public static List<Notification> notificationsOf(Store store, int account) {
		Map<Integer, List<Notification>> notes = data(store).notes;
		List<Notification> list = notes.get(account);
		if (list == null) {
			list = new ArrayList<Notification>();
			notes.put(account, list);
		}
		return list;
	}

	/** The live group with that id, or null (for the chat); use it synchronized on the store. */
	static Group live(Store s, int id) {
		for (Group g : data(s).groups) {
			if (g.id == id && !g.dismissed) {
				return g;
			}
		}
		return null;
	}

	static void register(Server s) {
		s.route("Group.ashx/IsNameAvailable", r -> call(r, GroupArea::isNameAvailable));
		s.route("Group.ashx/Create", r -> call(r, GroupArea::create));
		s.route("Group.ashx/Search", r -> call(r, GroupArea::search));
		s.route("Group.ashx/MyGroups", r -> call(r, GroupArea::myGroups));
		s.route("Group.ashx/Members", r -> call(r, GroupArea::members));
		s.route("Group.ashx/Request", r -> call(r, GroupArea::request));
		s.route("Group.ashx/Invite", r -> call(r, GroupArea::invite));
		s.route("Group.ashx/Secede", r -> call(r, GroupArea::secede));
		s.route("Group.ashx/Remove", r -> call(r, GroupArea::remove));
		s.route("Group.ashx/Promote", r -> call(r, GroupArea::promote));
		s.route("Group.ashx/Demote", r -> call(r, GroupArea::demote));
		s.route("Group.ashx/Profile", r -> call(r, GroupArea::profile));
		s.route("Group.ashx/Edit", r -> call(r, GroupArea::edit));
		s.route("Group.ashx/Dismiss", r -> call(r, GroupArea::dismiss));
		s.route("Group.ashx/AcceptMember", r -> call(r, GroupArea::acceptMember));
		s.route("Group.ashx/RejectMember", r -> call(r, GroupArea::rejectMember));
		s.route("Group.ashx/AcceptInvite", r -> call(r, GroupArea::acceptInvite));
		s.route("Group.ashx/RejectInvite", r -> call(r, GroupArea::rejectInvite));
		s.route("Group.ashx/BlockInvite", r -> call(r, GroupArea::blockInvite));
	}

	private interface Op {
		String run(Server.Request r, Data d, Store.Account a);
	}

	/** Runs the call under the store's lock with the area's data and the caller's account (or null). */
	private static String call(Server.Request r, Op op) {
		synchronized (r.store) {
			return op.run(r, data(r.store), r.account());
		}
	}

	static boolean isMember(int role) {
		return role == MEMBER || role == ADMIN || role == OWNER;
	}

	/** 3 owner, 2 admin, 1 member, 0 anyone else: who may act on whom. */
	static int rank(int role) {
		return role == OWNER ? 3 : role == ADMIN ? 2 : role == MEMBER ? 1 : 0;
	}

	/** The live (not dismissed) group of the "groupid" param, or null. */
	private static Group group(Server.Request r, Data d) {
		int id = r.num("groupid", 0);
		for (Group g : d.groups) {
			if (g.id == id && !g.dismissed) {
				return g;
			}
		}
		return null;
	}

	private static boolean nameTaken(Data d, String name, Group except) {
		for (Group g : d.groups) {
			if (g != except && !g.dismissed && g.name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** Stores a Base64 icon at the path Utils.getGroup_icon_path gives; false when it is not Base64. */
	private static boolean putIcon(Store store, Group g, String icon) {
		if (icon.length() == 0) {
			return true;
		}
		try {
			store.putFile("/app/groups/" + g.id + "/icon", Base64.getMimeDecoder().decode(icon));
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static void notify(Data d, int to, int type, Store.Account from, Group g, String message) {
		List<Notification> list = d.notes.get(to);
		if (list == null) {
			list = new ArrayList<Notification>();
			d.notes.put(to, list);
		}
		list.add(new Notification(d.nextNote++, type, from, g, message));
	}

	/** Drops the notifications of that type about the group (from = 0: from anyone). */
	private static void drop(Data d, int type, int group, int from) {
		for (List<Notification> list : d.notes.values()) {
			for (Iterator<Notification> it = list.iterator(); it.hasNext();) {
				Notification n = it.next();
				if ((type == 0 || n.type == type) && n.group == group && (from == 0 || n.from == from)) {
					it.remove();
				}
			}
		}
	}

	/** name (no token): "true" when no live group has that name (any letter case). */
	static String isNameAvailable(Server.Request r, Data d, Store.Account a) {
		String name = r.str("name").trim();
		return "" + (name.length() > 0 && !nameTaken(d, name, null));
	}

	/**
	 * name, description, category, identity (0 anyone joins, 1 after approval), visit (0 anyone,
	 * 1 members see the members), invites ("1,2": friends invited), icon (Base64), token: the new
	 * group's id, the caller its owner; 0 when there is no account or name, the name is taken or
	 * the icon is not Base64.
	 */
	static String create(Server.Request r, Data d, Store.Account a) {
		String name = r.str("name").trim();
		if (a == null || name.length() == 0 || nameTaken(d, name, null)) {
			return "0";
		}
		Group g = new Group();
		g.id = d.groups.size() + 1;
		if (!putIcon(r.store, g, r.str("icon"))) {
			return "0";
		}
		g.name = name;
		g.description = r.str("description").trim();
		g.category = r.num("category", 0);
		g.identity = r.num("identity", 0);
		g.visit = r.num("visit", 0);
		g.roles.put(a.id, OWNER);
		d.groups.add(g);
		for (String id : r.str("invites").split(",")) {
			try {
				inviteOne(r.store, d, g, a, Integer.parseInt(id.trim()), "");
			} catch (NumberFormatException e) {
				// an empty or bad id invites no one
			}
		}
		return "" + g.id;
	}

	/** One group row: {ID, NAME, STATUS, UPDATETIME, LASTUPDATE, UPDATECONTENT, CANJOIN}. */
	private static String row(Group g, Store.Account a) {
		boolean canJoin = a != null && !isMember(g.role(a.id));
		return "{\"ID\":" + g.id + ",\"NAME\":" + Server.q(g.name) + ",\"STATUS\":1,\"UPDATETIME\":" + g.updated
				+ ",\"LASTUPDATE\":" + g.updated + ",\"UPDATECONTENT\":" + Server.q(g.description)
				+ ",\"CANJOIN\":" + (canJoin ? 1 : 0) + "}";
	}

	/**
	 * keyword (in the name or description), category (0 = any), startIndex, count, token: one page
	 * of the live groups, newest first, {TotalRecords, Data:[row]}.
	 */
	static String search(Server.Request r, Data d, Store.Account a) {
		String keyword = r.str("keyword").trim().toLowerCase(Locale.ROOT);
		int category = r.num("category", 0);
		List<Group> found = new ArrayList<Group>();
		for (int i = d.groups.size() - 1; i >= 0; i--) {
			Group g = d.groups.get(i);
			if (!g.dismissed && (category == 0 || g.category == category)
					&& (g.name + "\n" + g.description).toLowerCase(Locale.ROOT).contains(keyword)) {
				found.add(g);
			}
		}
		int start = Math.max(0, r.num("startIndex", 0));
		int end = Math.min(found.size(), start + Math.max(0, r.num("count", 10)));
		StringBuilder sb = new StringBuilder("{\"TotalRecords\":" + found.size() + ",\"Data\":[");
		for (int i = start; i < end; i++) {
			sb.append(i > start ? "," : "").append(row(found.get(i), a));
		}
		return sb.append("]}").toString();
	}

	/** token: [row] of the live groups the caller is a member of; -1 without an account. */
	static String myGroups(Server.Request r, Data d, Store.Account a) {
		if (a == null) {
			return "-1";
		}
		StringBuilder sb = new StringBuilder("[");
		for (Group g : d.groups) {
			if (!g.dismissed && isMember(g.role(a.id))) {
				sb.append(sb.length() > 1 ? "," : "").append(row(g, a));
			}
		}
		return sb.append(']').toString();
	}

	/**
	 * groupid, token: [{MEMBERID, NAME, NICKNAME, ROLE, RELATION (2 = the caller's friend)}] of the
	 * members; [] for a members-only group asked by someone else; -1 for no such group.
	 */
	static String members(Server.Request r, Data d, Store.Account a) {
		Group g = group(r, d);
		if (g == null) {
			return "-1";
		}
		StringBuilder sb = new StringBuilder("[");
		if (g.visit == 0 || (a != null && isMember(g.role(a.id)))) {
			for (Map.Entry<Integer, Integer> e : g.roles.entrySet()) {
				Store.Account m = r.store.account(e.getKey());
				if (m != null && isMember(e.getValue())) {
					boolean friend = a != null && r.store.areFriends(a.id, m.id);
					sb.append(sb.length() > 1 ? "," : "").append("{\"MEMBERID\":").append(m.id)
							.append(",\"NAME\":").append(Server.q(m.nickname))
							.append(",\"NICKNAME\":").append(Server.q(m.nickname))
							.append(",\"ROLE\":").append(e.getValue())
							.append(",\"RELATION\":").append(friend ? 2 : 0).append('}');
				}
			}
		}
		return sb.append(']').toString();
	}

	/**
	 * groupid, message, token: asks to join; the index into R.array.addresultresult: 0 no such
	 * group, 1 joined, 2 asked (the owner gets a JOIN_REQUEST), 3 already a member, 4 already asked,
	 * 5 joined by the invitation the caller had, 6 group dismissed; -1 without an account.
	 */
	static String request(Server.Request r, Data d, Store.Account a) {
		if (a == null) {
			return "-1";
		}
		Group g = group(r, d);
		if (g == null) {
			for (Group old : d.groups) {
				if (old.id == r.num("groupid", 0)) {
					return "6";
				}
			}
			return "0";
		}
		int role = g.role(a.id);
		if (isMember(role)) {
			return "3";
		}
		if (role == APPLYING) {
			return "4";
		}
		if (role == INVITED) {
			g.roles.put(a.id, MEMBER);
			notificationsOf(r.store, a.id).removeIf(n -> n.type == INVITATION && n.group == g.id);
			return "5";
		}
		if (g.identity == 0) {
			g.roles.put(a.id, MEMBER);
			return "1";
		}
		g.roles.put(a.id, APPLYING);
		for (Map.Entry<Integer, Integer> e : g.roles.entrySet()) {
			if (e.getValue() == OWNER) {
				notify(d, e.getKey(), JOIN_REQUEST, a, g, r.str("message"));
			}
		}
		return "2";
	}

	/**
	 * One invitation by an owner or admin; the index into R.array.invitegroup: 1 invited (an
	 * INVITATION for them), 2 already a member, 3 already invited, 4 not the inviter's friend,
	 * 5 blocks this group's invitations, 6 had asked to join and is now a member, 7 no such account.
	 */
	private static int inviteOne(Store store, Data d, Group g, Store.Account from, int id, String message) {
		if (store.account(id) == null) {
			return 7;
		}
		int role = g.role(id);
		if (isMember(role)) {
			return 2;
		}
		if (role == INVITED) {
			return 3;
		}
		if (role == BLOCKED) {
			return 5;
		}
		if (role == APPLYING) {
			g.roles.put(id, MEMBER);
			drop(d, JOIN_REQUEST, g.id, id);
			return 6;
		}
		if (!store.areFriends(from.id, id)) {
			return 4;
		}
		g.roles.put(id, INVITED);
		notify(d, id, INVITATION, from, g, message);
		return 1;
	}

	/**
	 * groupid, message, memberid ("1,2,3"), token: for one id the code of inviteOne (0 when the
	 * caller may not invite), for several the number invited; -1 without an account.
	 */
	static String invite(Server.Request r, Data d, Store.Account a) {
		if (a == null) {
			return "-1";
		}
		Group g = group(r, d);
		String[] ids = r.str("memberid").split(",");
		if (g == null || rank(g.role(a.id)) < 2) {
			return "0";
		}
		int invited = 0, code = 0;
		for (String id : ids) {
			try {
				code = inviteOne(r.store, d, g, a, Integer.parseInt(id.trim()), r.str("message"));
			} catch (NumberFormatException e) {
				code = 7;
			}
			invited += code == 1 ? 1 : 0;
		}
		return "" + (ids.length == 1 ? code : invited);
	}

	/** groupid, token: a member or admin leaves ("true"); the owner cannot (dismiss instead). */
	static String secede(Server.Request r, Data d, Store.Account a) {
		Group g = group(r, d);
		if (a == null || g == null || !isMember(g.role(a.id)) || g.role(a.id) == OWNER) {
			return "false";
		}
		g.roles.remove(a.id);
		return "true";
	}

	/** The member of the "memberid" param, or null when it is not one or outranks or equals the caller. */
	private static Integer below(Server.Request r, Group g, Store.Account a) {
		int target = r.num("memberid", 0);
		int role = g == null || a == null ? 0 : g.role(target);
		return isMember(role) && rank(role) < rank(g.role(a.id)) ? target : null;
	}

	/** groupid, memberid, token: the owner removes an admin or member, an admin removes a member. */
	static String remove(Server.Request r, Data d, Store.Account a) {
		Group g = group(r, d);
		Integer target = below(r, g, a);
		if (target == null || rank(g.role(a.id)) < 2) {
			return "false";
		}
		g.roles.remove(target);
		return "true";
	}

	/** groupid, memberid, token: the owner makes a member an admin. */
	static String promote(Server.Request r, Data d, Store.Account a) {
		return rerank(r, d, a, MEMBER, ADMIN);
	}

	/** groupid, memberid, token: the owner makes an admin a member again. */
	static String demote(Server.Request r, Data d, Store.Account a) {
		return rerank(r, d, a, ADMIN, MEMBER);
	}

	private static String rerank(Server.Request r, Data d, Store.Account a, int from, int to) {
		Group g = group(r, d);
		Integer target = below(r, g, a);
		if (target == null || g.role(a.id) != OWNER || g.role(target) != from) {
			return "false";
		}
		g.roles.put(target, to);
		return "true";
	}

	/** groupid, token: {Name, Description, GroupVisit, AuditType, Category} or -1. */
	static String profile(Server.Request r, Data d, Store.Account a) {
		Group g = group(r, d);
		if (g == null) {
			return "-1";
		}
		return "{\"Name\":" + Server.q(g.name) + ",\"Description\":" + Server.q(g.description)
				+ ",\"GroupVisit\":" + g.visit + ",\"AuditType\":" + g.identity + ",\"Category\":" + g.category + "}";
	}

	/**
	 * groupid, name, description, category, identity, visit, icon ("" keeps it), token: the owner
	 * or an admin saves the profile; false when the name is empty or another group's.
	 */
	static String edit(Server.Request r, Data d, Store.Account a) {
		Group g = group(r, d);
		String name = r.str("name").trim();
		if (a == null || g == null || rank(g.role(a.id)) < 2 || name.length() == 0 || nameTaken(d, name, g)
				|| !putIcon(r.store, g, r.str("icon"))) {
			return "false";
		}
		g.name = name;
		g.description = r.str("description").trim();
		g.category = r.num("category", g.category);
		g.identity = r.num("identity", g.identity);
		g.visit = r.num("visit", g.visit);
		g.updated = System.currentTimeMillis();
		return "true";
	}

	/** groupid, message, token: the owner dismisses the group; its notifications go. */
	static String dismiss(Server.Request r, Data d, Store.Account a) {
		Group g = group(r, d);
		if (a == null || g == null || g.role(a.id) != OWNER) {
			return "false";
		}
		g.dismissed = true;
		drop(d, 0, g.id, 0);
		return "true";
	}

	/** groupid, memberid, token: the owner or an admin lets an applicant in. */
	static String acceptMember(Server.Request r, Data d, Store.Account a) {
		return answerRequest(r, d, a, MEMBER);
	}

	/** groupid, memberid, message, token: the owner or an admin turns an applicant down. */
	static String rejectMember(Server.Request r, Data d, Store.Account a) {
		return answerRequest(r, d, a, 0);
	}

	private static String answerRequest(Server.Request r, Data d, Store.Account a, int to) {
		Group g = group(r, d);
		int member = r.num("memberid", 0);
		if (a == null || g == null || rank(g.role(a.id)) < 2 || g.role(member) != APPLYING) {
			return "false";
		}
		if (to == 0) {
			g.roles.remove(member);
		} else {
			g.roles.put(member, to);
		}
		drop(d, JOIN_REQUEST, g.id, member);
		return "true";
	}

	/** groupid, token: the invited caller joins. */
	static String acceptInvite(Server.Request r, Data d, Store.Account a) {
		return answerInvite(r, d, a, MEMBER);
	}

	/** groupid, message, token: the invited caller declines. */
	static String rejectInvite(Server.Request r, Data d, Store.Account a) {
		return answerInvite(r, d, a, 0);
	}

	/** groupid, message, token: the invited caller declines and takes no more invitations from it. */
	static String blockInvite(Server.Request r, Data d, Store.Account a) {
		return answerInvite(r, d, a, BLOCKED);
	}

	private static String answerInvite(Server.Request r, Data d, Store.Account a, int to) {
		Group g = group(r, d);
		if (a == null || g == null || g.role(a.id) != INVITED) {
			return "false";
		}
		if (to == 0) {
			g.roles.remove(a.id);
		} else {
			g.roles.put(a.id, to);
		}
		notificationsOf(r.store, a.id).removeIf(n -> n.type == INVITATION && n.group == g.id);
		return "true";
	}
}
