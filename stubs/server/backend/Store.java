package backend;

import java.util.ArrayList;
import java.util.Collections;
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
 * friendships, posts and their reviews, chat messages, the per-account tallies the Space page
 * counts, stored files, the latest app version and the splash name. All methods are synchronized
 * on the store.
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
		/** How many badges the member held when the Space page was last read; more count as new. */
		public int lastBadges;
		/** The profile (Account.ashx/Profile): birthday in ms (0 = not given), living place, about me. */
		public long birthday;
		public String living = "", description = "";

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
	/** Member ids start above the posts' audience codes (Post.PUBLIC, FRIENDS) and the feedback inbox (ChatArea.FEEDBACK). */
	private int nextAccountId = 1001;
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

	// ---- posts (Content.ashx/Generate makes them; the feeds, comments, member pages and albums read them)

	/** One post. type is the app's CONTENTTYPE mask: TEXT, PHOTO (bit 4) or VOICE (bit 8). */
	public static class Post {
		public static final int TEXT = 0, PHOTO = 4, VOICE = 8;
		/** Audience: to == PUBLIC, to == FRIENDS, or else the one friend's account id. */
		public static final int PUBLIC = 0, FRIENDS = 1;
		public final int id, owner;
		public String text = "";
		public int type, to;
		public final long time = System.currentTimeMillis();
		/** URL paths of the stored files (Store.file) that belong to the post. */
		public final List<String> files = new ArrayList<String>();
		public final List<Review> reviews = new ArrayList<Review>();
		public final Set<Integer> followers = new LinkedHashSet<Integer>();
		public int forwards, visits;
		public double x, y, accuracy;
		public String location = "";

		Post(int id, int owner) {
			this.id = id;
			this.owner = owner;
		}
	}

	/** One review (comment) of a post; type as Post.type. */
	public static class Review {
		public final int id, reviewer;
		public String text = "";
		public int type;
		public final long time = System.currentTimeMillis();
		public double x, y, accuracy;
		public String location = "";

		Review(int id, int reviewer) {
			this.id = id;
			this.reviewer = reviewer;
		}
	}

	private final List<Post> posts = new ArrayList<Post>();
	private int nextPostId = 1, nextReviewId = 1;

	public synchronized Post createPost(int owner, String text, int type, int to) {
		Post p = new Post(nextPostId++, owner);
		p.text = text == null ? "" : text;
		p.type = type;
		p.to = to;
		posts.add(p);
		return p;
	}

	public synchronized Review addReview(Post p, int reviewer, String text, int type) {
		Review r = new Review(nextReviewId++, reviewer);
		r.text = text == null ? "" : text;
		r.type = type;
		p.reviews.add(r);
		return r;
	}

	/** Removes the post (with its reviews) and its stored files. */
	public synchronized void removePost(Post p) {
		posts.remove(p);
		for (String path : p.files) {
			files.remove(filePath(path));
		}
	}

	/** The post with that id, or null. */
	public synchronized Post post(int id) {
		for (Post p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** All posts, newest first (a copy). */
	public synchronized List<Post> posts() {
		List<Post> list = new ArrayList<Post>(posts);
		Collections.reverse(list);
		return list;
	}

	/** Whether the viewer may see the post: its owner, everyone, the owner's friends or the one friend. */
	public synchronized boolean canSee(Post p, int viewer) {
		return p.owner == viewer || p.to == Post.PUBLIC
				|| p.to == Post.FRIENDS && areFriends(p.owner, viewer) || p.to > Post.FRIENDS && p.to == viewer;
	}

	// ---- chat messages between accounts

	/**
	 * One chat message; contentType as Post.type. read: the receiver has seen it. group: the
	 * group it was sent to (then to is 0), or 0.
	 */
	public static class Message {
		public final int id, from, to;
		public int group;
		public String text = "";
		public int contentType;
		public final long time = System.currentTimeMillis();
		public boolean read;

		Message(int id, int from, int to) {
			this.id = id;
			this.from = from;
			this.to = to;
		}
	}

	private final List<Message> messages = new ArrayList<Message>();

	/** A message's id comes from the posts' sequence: the app builds both files' URLs alike. */
	public synchronized Message addMessage(int from, int to, String text, int contentType) {
		Message m = new Message(nextPostId++, from, to);
		m.text = text == null ? "" : text;
		m.contentType = contentType;
		messages.add(m);
		return m;
	}

	/** All messages, oldest first (a copy). */
	public synchronized List<Message> messages() {
		return new ArrayList<Message>(messages);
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
