package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


/**
 * Part of the stand-in backend: points and props of Account.ashx: the points shop (PropShop), buying with points
 * (PurchaseViaPoints), the account's stacks (Inventories, TidyStacks, UseStack2, GiftStack) and
 * the points log (PointsLog). Each new account gets START_POINTS, logged as its first entry; every
 * change of points or of prop counts also goes to the store's Space tallies (Points, Props).
 * The data belongs to one server and is guarded by the store's lock.
 */
class PropsArea {

	static final int START_POINTS = 100;

	/**
	 * A prop of the shop: price in points, the most one stack holds, the points it gives when used
	 * (0 = none). Its icon is a file of the server at the path the app puts after its file host.
	 */
	static class Prop {
		final int id, category, price, maxHold, bonus;
		final String name, description, usage;

		Prop(int id, int category, String name, int price, int maxHold, int bonus, String description, String usage) {
			this.id = id;
			this.category = category;
			this.name = name;
			this.price = price;
			this.maxHold = maxHold;
			this.bonus = bonus;
			this.description = description;
			this.usage = usage;
		}

		String icon() {
			return "app/props/" + id + ".png";
		}

		/** The app's Prop object; id and has are the stack's in an inventory, the prop's in the shop. */
		String json(int id, int has) {
			return "{\"ID\":" + id + ",\"PropId\":" + this.id + ",\"Name\":" + Server.q(name)
					+ ",\"Icon\":" + Server.q(icon()) + ",\"Description\":" + Server.q(description)
					+ ",\"Usage\":" + Server.q(usage) + ",\"Points\":" + price + ",\"MaxHold\":" + maxHold
					+ ",\"Has\":" + has + ",\"Category\":" + category + ",\"Available\":1,\"Offshelve\":0}";
		}
	}

	/** Some count of one prop held by an account. */
	static class Stack {
		final int id, owner;
		final Prop prop;
		int count;

		Stack(int id, int owner, Prop prop, int count) {
			this.id = id;
			this.owner = owner;
			this.prop = prop;
			this.count = count;
		}
	}

	/** One change of an account's points. */
	static class Entry {
		final int id, owner, point;
		final String reason;
		final long time = System.currentTimeMillis();

		Entry(int id, int owner, int point, String reason) {
			this.id = id;
			this.owner = owner;
			this.point = point;
			this.reason = reason;
		}
	}

	private final Store store;
	private final Map<Integer, Prop> props = new LinkedHashMap<Integer, Prop>();
	private final Map<Integer, Integer> points = new HashMap<Integer, Integer>();
	private final TreeMap<Integer, Stack> stacks = new TreeMap<Integer, Stack>();
	private final List<Entry> log = new ArrayList<Entry>();
	private int nextStack = 1, nextEntry = 1;

	PropsArea(Store store) {
		this.store = store;
	}

	static void register(Server s) {
		PropsArea a = new PropsArea(s.store);
		a.addProp(new Prop(1, 1, "Rose", 5, 10, 0, "A red rose", "Give it to a friend"), 0xD81B60);
		a.addProp(new Prop(2, 2, "Megaphone", 30, 5, 0, "Makes your voice heard", "Use it before you post"), 0x1E88E5);
		a.addProp(new Prop(3, 1, "Lucky bag", 30, 3, 25, "A bag of 25 points", "Give it away, or open it for its points"), 0xF9A825);
		s.store.onNewAccount(a::open);
		s.route("Account.ashx/PropShop", a::shop);
		s.route("Account.ashx/PurchaseViaPoints", a::purchase);
		s.route("Account.ashx/Inventories", a::inventories);
		s.route("Account.ashx/TidyStacks", a::tidy);
		s.route("Account.ashx/UseStack2", a::use);
		s.route("Account.ashx/GiftStack", a::gift);
		s.route("Account.ashx/PointsLog", a::pointsLog);
	}

	private void addProp(Prop p, int rgb) {
		props.put(p.id, p);
		store.putFile(p.icon(), SpaceArea.png(rgb));
	}

	// ---- changes (callers hold the store's lock)

	private void open(Store.Account a) {
		change(a.id, START_POINTS, "Welcome points");
	}

	private int balance(int owner) {
		Integer p = points.get(owner);
		return p == null ? 0 : p;
	}

	private void change(int owner, int delta, String reason) {
		points.put(owner, balance(owner) + delta);
		log.add(new Entry(nextEntry++, owner, delta, reason));
		store.addTally(owner, "Points", delta);
	}

	/** Gives n of the prop in new stacks of at most its MaxHold. */
	private void give(int owner, Prop p, int n) {
		for (int left = n; left > 0; left -= p.maxHold) {
			Stack s = new Stack(nextStack++, owner, p, Math.min(left, p.maxHold));
			stacks.put(s.id, s);
		}
		store.addTally(owner, "Props", n);
	}

	private void take(Stack s, int n) {
		s.count -= n;
		if (s.count == 0) {
			stacks.remove(s.id);
		}
		store.addTally(s.owner, "Props", -n);
	}

	private int held(int owner, Prop p) {
		int n = 0;
		for (Stack s : stacks.values()) {
			if (s.owner == owner && s.prop == p) {
				n += s.count;
			}
		}
		return n;
	}

	/** {Points: the balance, Props: [rows]}. */
	private String reply(int owner, List<String> rows) {
		return "{\"Points\":" + balance(owner) + ",\"Props\":[" + String.join(",", rows) + "]}";
	}

	// ---- the calls

	/** category (0 = all), startIndex, count, token: the shop's props, each with the price and how many the account has. */
	String shop(Server.Request r) {
		Store.Account a = r.account();
		int category = r.num("category", 0), start = r.num("startIndex", 0), count = r.num("count", 20);
		synchronized (store) {
			if (a == null) {
				return "-1";
			}
			List<String> rows = new ArrayList<String>();
			int i = 0;
			for (Prop p : props.values()) {
				if ((category == 0 || p.category == category) && i++ >= start && rows.size() < count) {
					rows.add(p.json(p.id, held(a.id, p)));
				}
			}
			return reply(a.id, rows);
		}
	}

	/** propid, count, token: buys count of the prop; 0 without enough points (nothing changes), else 1. */
	String purchase(Server.Request r) {
		Store.Account a = r.account();
		int n = r.num("count", 0);
		synchronized (store) {
			Prop p = props.get(r.num("propid", 0));
			if (a == null || p == null || n < 1 || (long) n * p.price > balance(a.id)) {
				return "0";
			}
			change(a.id, -n * p.price, "Bought " + n + " " + p.name);
			give(a.id, p, n);
			return "1";
		}
	}

	/** lastId (0 = from the start), count, token: the account's stacks after lastId, by id. */
	String inventories(Server.Request r) {
		Store.Account a = r.account();
		synchronized (store) {
			return a == null ? "-1" : page(a.id, r.num("lastId", 0), r.num("count", 10));
		}
	}

	private String page(int owner, int lastId, int count) {
		List<String> rows = new ArrayList<String>();
		for (Stack s : stacks.tailMap(lastId, false).values()) {
			if (s.owner == owner && rows.size() < count) {
				rows.add(s.prop.json(s.id, s.count));
			}
		}
		return reply(owner, rows);
	}

	/** As Inventories, after filling the account's stacks of each prop up to MaxHold, oldest first. */
	String tidy(Server.Request r) {
		Store.Account a = r.account();
		synchronized (store) {
			if (a == null) {
				return "-1";
			}
			for (Prop p : props.values()) {
				int total = held(a.id, p);
				for (Stack s : new ArrayList<Stack>(stacks.values())) {
					if (s.owner == a.id && s.prop == p) {
						s.count = Math.min(total, p.maxHold);
						total -= s.count;
						if (s.count == 0) {
							stacks.remove(s.id);
						}
					}
				}
			}
			return page(a.id, r.num("lastId", 0), r.num("count", 10));
		}
	}

	/** stackid, token: uses one of the account's stack; a prop with a bonus gives its points and says so. */
	String use(Server.Request r) {
		Store.Account a = r.account();
		synchronized (store) {
			Stack s = stacks.get(r.num("stackid", 0));
			if (a == null || s == null || s.owner != a.id) {
				return "{\"Result\":0,\"Message\":\"You do not have this prop\"}";
			}
			take(s, 1);
			String message = "";
			if (s.prop.bonus > 0) {
				change(a.id, s.prop.bonus, "Opened a " + s.prop.name);
				message = "You got " + s.prop.bonus + " points";
			}
			return "{\"Result\":1,\"Message\":" + Server.q(message) + "}";
		}
	}

	/**
	 * stackid, friends ("3,7,9"), token: one of the stack to each friend, as a new stack of
	 * theirs; the count of friends sent, or 0 (nothing changes) when one is not a friend or the
	 * stack has too few.
	 */
	String gift(Server.Request r) {
		Store.Account a = r.account();
		synchronized (store) {
			Stack s = stacks.get(r.num("stackid", 0));
			if (a == null || s == null || s.owner != a.id) {
				return "0";
			}
			List<Integer> to = new ArrayList<Integer>();
			for (String f : r.str("friends").split(",")) {
				try {
					to.add(Integer.parseInt(f.trim()));
				} catch (NumberFormatException e) {
					return "0";
				}
			}
			for (int f : to) {
				if (!store.areFriends(a.id, f)) {
					return "0";
				}
			}
			if (to.size() > s.count) {
				return "0";
			}
			take(s, to.size());
			for (int f : to) {
				give(f, s.prop, 1);
			}
			return "" + to.size();
		}
	}

	/** lastId (0 = the newest), count, token: the account's points changes before lastId, newest first. */
	String pointsLog(Server.Request r) {
		Store.Account a = r.account();
		int lastId = r.num("lastId", 0), count = r.num("count", 20);
		synchronized (store) {
			if (a == null) {
				return "-1";
			}
			List<String> rows = new ArrayList<String>();
			for (int i = log.size() - 1; i >= 0 && rows.size() < count; i--) {
				Entry e = log.get(i);
				if (e.owner == a.id && (lastId == 0 || e.id < lastId)) {
					rows.add("{\"ID\":" + e.id + ",\"POINT\":" + e.point + ",\"REASON\":" + Server.q(e.reason)
							+ ",\"TIME\":" + e.time + ",\"EXPIRE\":0}");
				}
			}
			return reply(a.id, rows);
		}
	}
}
