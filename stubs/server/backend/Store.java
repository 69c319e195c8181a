package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The stand-in backend's data, kept in memory only: accounts and the tokens bound to them,
 * the per-account tallies the Space page counts, stored files, the latest app version and
 * the splash name. All methods are synchronized on the store.
 */
public class Store {

	/** One member account. passport is the login name (e-mail or mobile), null until set. */
	public static class Account {
		public final int id;
		public String nickname;
		public String passport;
		public String password;
		public final long created = System.currentTimeMillis();
		/** Preferences as the app sends them (integer strings); defaults as the app's Configuration. */
		public String identityVerification = "2";
		public String messageAllow = "0";
		public String notifications = "1006764290";
		/** Last known position: x = longitude, y = latitude, as the app sends them. */
		public double x, y, z, speed, accuracy;
		public String location = "";
		public long lastSignin;
		/** 0 = not given, 1 = male, 2 = female (as the Visit reply's Gender). */
		public int gender;
		/** When the Space page was last read; tallies after it count as new. */
		public long lastSpace;

		Account(int id) {
			this.id = id;
		}

		public boolean hasPassport() {
			return passport != null && passport.length() > 0;
		}
	}

	/** A released app version, offered by Signin to clients with a lower version code. */
	public static class Version {
		public int id, code, type;
		public long release;
		public String name = "", caption = "", icon = "", version = "", url = "";
	}

	/** One counted thing of an account: kind is a Space key (Photos, Records, Points, ...). */
	private static class Tally {
		final int owner;
		final String kind;
		final int amount;
		final long time = System.currentTimeMillis();

		Tally(int owner, String kind, int amount) {
			this.owner = owner;
			this.kind = kind;
			this.amount = amount;
		}
	}

	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final List<Tally> tallies = new ArrayList<Tally>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextAccountId = 1;
	private Version latestVersion;
	private String splash = "";

	// ---- accounts and tokens

	public synchronized Account createAccount(String nickname) {
		Account a = new Account(nextAccountId++);
		a.nickname = nickname;
		accounts.put(a.id, a);
		for (Consumer<Account> c : onNewAccount) {
			c.accept(a);
		}
		return a;
	}

	private final List<Consumer<Account>> onNewAccount = new ArrayList<Consumer<Account>>();

	/** Runs the action on each account created from now on (an area giving it its starting data). */
	public synchronized void onNewAccount(Consumer<Account> action) {
		onNewAccount.add(action);
	}

	public synchronized Account account(int id) {
		return accounts.get(id);
	}

	/** A copy of all accounts, in creation order. */
	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	/** The account bound to the token, or null for an empty or unknown token. */
	public synchronized Account accountByToken(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		Integer id = tokens.get(token);
		return id == null ? null : accounts.get(id);
	}

	/** The account whose login name is this (case-insensitive), or null. */
	public synchronized Account accountByPassport(String passport) {
		if (passport == null || passport.trim().length() == 0) {
			return null;
		}
		String p = passport.trim().toLowerCase(Locale.ROOT);
		for (Account a : accounts.values()) {
			if (a.hasPassport() && a.passport.toLowerCase(Locale.ROOT).equals(p)) {
				return a;
			}
		}
		return null;
	}

	/** Binds the token to the account; a token is bound to one account at a time. */
	public synchronized void bind(String token, Account a) {
		tokens.put(token, a.id);
	}

	// ---- friendships (both ways)

	private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();

	public synchronized void addFriends(int a, int b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	public synchronized void removeFriends(int a, int b) {
		friendsOf(a).remove(b);
		friendsOf(b).remove(a);
	}

	public synchronized boolean areFriends(int a, int b) {
		return friendsOf(a).contains(b);
	}

	/** The live set of the account's friends' ids. */
	public synchronized Set<Integer> friendsOf(int id) {
		Set<Integer> set = friends.get(id);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			friends.put(id, set);
		}
		return set;
	}

	// ---- tallies (what the Space page counts)

	public synchronized void addTally(int owner, String kind, int amount) {
		tallies.add(new Tally(owner, kind, amount));
	}

	/** Sum of the account's tallies of that kind made after since (0 = all). */
	public synchronized int tally(int owner, String kind, long since) {
		int sum = 0;
		for (Tally t : tallies) {
			if (t.owner == owner && t.kind.equals(kind) && t.time > since) {
				sum += t.amount;
			}
		}
		return sum;
	}

	// ---- stored files, keyed by URL path ("http://host/a/b.jpg" and "/a/b.jpg" give "/a/b.jpg")

	public synchronized void putFile(String urlOrPath, byte[] data) {
		files.put(filePath(urlOrPath), data);
	}

	public synchronized byte[] file(String urlOrPath) {
		return files.get(filePath(urlOrPath));
	}

	static String filePath(String s) {
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			int slash = s.indexOf('/', scheme + 3);
			s = slash < 0 ? "/" : s.substring(slash);
		}
		int q = s.indexOf('?');
		if (q >= 0) {
			s = s.substring(0, q);
		}
		return s.startsWith("/") ? s : "/" + s;
	}

	// ---- app version and splash

	public synchronized void setLatestVersion(Version v) {
		latestVersion = v;
	}

	public synchronized Version latestVersion() {
		return latestVersion;
	}

	public synchronized void setSplash(String name) {
		splash = name == null ? "" : name;
	}

	public synchronized String splash() {
		return splash;
	}
}
