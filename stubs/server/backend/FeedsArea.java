package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * Posts and the feeds of the stand-in backend: Content.ashx/Generate makes a post (with its
 * photo or voice file), the four Feeds.ashx feeds and Account.ashx/Records (the caller's own
 * posts, as MyRecords shows them) list posts as the app's JsonUtils.json2publicContentlist reads
 * them, and Ad.ashx/Rand is a plain stand-in ad.
 * Feeds are newest first, paged by lastid (the ID of the last row held; 0 = first page) and count.
 */
class FeedsArea {

	static final int DEFAULT_COUNT = 20;
	/** Reviews shown with each feed row. */
	static final int ROW_REVIEWS = 3;
	/** Height (dp) of the stand-in ad when the app asks for none. */
	static final int AD_HEIGHT = 50;

	static void register(Server s) {
		s.route("Content.ashx/Generate", FeedsArea::generate);
		s.route("Feeds.ashx/ReadPublic", r -> feed(r, false, (p, me) -> p.to == Store.Post.PUBLIC));
		s.route("Feeds.ashx/ReadFriends", r -> feed(r, true, (p, me) -> r.store.areFriends(p.owner, me)));
		s.route("Feeds.ashx/ReadFollowdItems", r -> feed(r, true, (p, me) -> p.followers.contains(me)));
		s.route("Feeds.ashx/ReadMyself", r -> feed(r, true, (p, me) -> p.owner == me));
		s.route("Account.ashx/Records", r -> feed(r, true, (p, me) -> p.owner == me));
		s.route("Ad.ashx/Rand", FeedsArea::ad);
		s.route("Content.ashx/Forward", FeedsArea::forward);
	}

	interface Rule {
		boolean test(Store.Post p, int caller);
	}

	/**
	 * caption, description, file (Base64 photo or AMR voice, or none), to (0 = public, 1 = friends,
	 * else one friend's id), token. Replies the new post's id; 0 when there is nothing to post, the
	 * file is neither a picture nor AMR, or to names no friend; -1 when the token has no account.
	 * The file is stored where the app's Utils.getIamge_url / getAmrPath look for it.
	 */
	static String generate(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		String text = r.str("description").trim();
		if (text.length() == 0) {
			text = r.str("caption").trim();
		}
		byte[] data = null;
		if (r.str("file").trim().length() > 0) {
			try {
				data = Base64.getMimeDecoder().decode(r.str("file").trim());
			} catch (IllegalArgumentException e) {
				return "0";
			}
		}
		int type = data == null ? Store.Post.TEXT : fileType(data);
		int to = r.num("to", -1);
		if (type < 0 || data == null && text.length() == 0 || to < 0
				|| to > Store.Post.FRIENDS && !r.store.areFriends(a.id, to)) {
			return "0";
		}
		Store.Post p = r.store.createPost(a.id, text, type, to);
		synchronized (r.store) {
			p.x = r.dbl("x");
			p.y = r.dbl("y");
			p.accuracy = r.dbl("accuracy");
			p.location = r.str("location");
			if (type == Store.Post.PHOTO) {
				for (String size : new String[] { "square", "scale", "wap", "web" }) {
					p.files.add("/app/images/" + a.id + "/" + p.id + "/" + size);
				}
			} else if (type == Store.Post.VOICE) {
				p.files.add("/app/audios/items/" + a.id + "/" + p.id + ".amr");
			}
		}
		for (String path : p.files) {
			r.store.putFile(path, data);
		}
		if (type == Store.Post.PHOTO) {
			r.store.addTally(a.id, "Photos", 1);
		}
		r.store.addTally(a.id, "Records", 1);
		return String.valueOf(p.id);
	}

	/**
	 * id, to, token: delivers a post the caller can see to one friend, as the caller's post to that
	 * friend with the same text and files; counts the forward. The new post's id, or 0.
	 */
	static String forward(Server.Request r) {
		Store.Account a = r.account();
		Store.Post p = r.store.post(r.num("id", 0));
		int to = r.num("to", 0);
		if (a == null) {
			return "-1";
		}
		if (p == null || !r.store.canSee(p, a.id) || !r.store.areFriends(a.id, to)) {
			return "0";
		}
		Store.Post copy = r.store.createPost(a.id, p.text, p.type, to);
		synchronized (r.store) {
			p.forwards++;
			for (String path : p.files) {
				String moved = path.replace("/" + p.owner + "/" + p.id, "/" + a.id + "/" + copy.id);
				copy.files.add(moved);
				r.store.putFile(moved, r.store.file(path));
			}
		}
		return String.valueOf(copy.id);
	}

	/** PHOTO for PNG, JPEG or GIF bytes, VOICE for AMR, else -1. */
	static int fileType(byte[] d) {
		String head = new String(d, 0, Math.min(6, d.length), StandardCharsets.ISO_8859_1);
		if (head.startsWith("#!AMR")) {
			return Store.Post.VOICE;
		}
		if (head.startsWith("\u0089PNG") || head.startsWith("\u00ff\u00d8") || head.startsWith("GIF8")) {
			return Store.Post.PHOTO;
		}
		return -1;
	}

	/**
	 * lastid, count[, token]: the posts the rule picks, newest first, that the caller may see.
	 * A feed of the caller's (mine) needs an account: -1 without one.
	 */
	static String feed(Server.Request r, boolean mine, Rule rule) {
		Store.Account a = r.account();
		if (mine && a == null) {
			return "-1";
		}
		int me = a == null ? 0 : a.id;
		int lastId = r.num("lastid", 0);
		int count = r.num("count", DEFAULT_COUNT);
		if (count <= 0) {
			count = DEFAULT_COUNT;
		}
		StringBuilder sb = new StringBuilder("[");
		int n = 0;
		synchronized (r.store) {
			for (Store.Post p : r.store.posts()) {
				if (n < count && (lastId <= 0 || p.id < lastId) && r.store.canSee(p, me) && rule.test(p, me)) {
					sb.append(n++ > 0 ? "," : "");
					row(sb, r.store, p);
				}
			}
		}
		return sb.append(']').toString();
	}

	/** One PublicContent row; REVIEWS holds the total and the newest ROW_REVIEWS reviews. */
	static void row(StringBuilder sb, Store store, Store.Post p) {
		sb.append("{\"ID\":").append(p.id)
				.append(",\"GENERATOR\":").append(p.owner)
				.append(",\"GENERATORNAME\":").append(Server.q(nickname(store, p.owner)))
				.append(",\"FEEDS\":1,\"ITEMTYPE\":1,\"ITEMID\":").append(p.id)
				.append(",\"CONTENTTYPE\":").append(p.type)
				.append(",\"CAPTION\":").append(Server.q(p.text))
				.append(",\"X\":").append(p.x).append(",\"Y\":").append(p.y)
				.append(",\"ACCURACY\":").append(p.accuracy)
				.append(",\"LOCATION\":").append(Server.q(p.location))
				.append(",\"TIME\":").append(p.time)
				.append(",\"REVIEWS\":{\"Total\":").append(p.reviews.size()).append(",\"Reviews\":[");
		for (int i = p.reviews.size() - 1, n = 0; i >= 0 && n < ROW_REVIEWS; i--, n++) {
			Store.Review v = p.reviews.get(i);
			sb.append(n > 0 ? "," : "").append("{\"ID\":").append(v.id)
					.append(",\"Reviewer\":").append(v.reviewer)
					.append(",\"ReviewerName\":").append(Server.q(nickname(store, v.reviewer)))
					.append(",\"Type\":").append(v.type)
					.append(",\"Content\":").append(Server.q(v.text))
					.append(",\"X\":").append(v.x).append(",\"Y\":").append(v.y)
					.append(",\"Accuracy\":").append(v.accuracy)
					.append(",\"Time\":").append(v.time)
					.append(",\"Location\":").append(Server.q(v.location)).append('}');
		}
		sb.append("]}}");
	}

	static String nickname(Store store, int id) {
		Store.Account a = store.account(id);
		return a == null ? "" : a.nickname;
	}

	/**
	 * width, height (dp; 0 = any), color, type, display, token: a stand-in for the ad service,
	 * one plain banner of the asked size as AdInfo reads it, {Content: html, Height: dp}.
	 */
	static String ad(Server.Request r) {
		int height = r.num("height", 0) > 0 ? r.num("height", 0) : AD_HEIGHT;
		int width = r.num("width", 0);
		String html = String.format(Locale.ROOT,
				"<div style=\"height:%dpx;%sbackground:#2073D3;color:#FFFFFF;text-align:center\">Lorrorex</div>",
				height, width > 0 ? "width:" + width + "px;" : "");
		return "{\"Content\":" + Server.q(html) + ",\"Height\":" + height + "}";
	}
}
