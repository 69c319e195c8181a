package backend;

import java.util.Base64;

/**
 * One post of the stand-in backend (Content.ashx): Read (the post as the app's JsonUtils.json2item
 * reads it), its reviews (GetReviews, Review), Delete, Follow and CancelFollow. Generate and
 * Forward are in FeedsArea. A post is read, reviewed and followed only by those who can see it
 * (Store.canSee).
 */
class ContentArea {

	static void register(Server s) {
		s.route("Content.ashx/Read", ContentArea::read);
		s.route("Content.ashx/GetReviews", ContentArea::reviews);
		s.route("Content.ashx/Review", ContentArea::review);
		s.route("Content.ashx/Delete", ContentArea::delete);
		s.route("Content.ashx/Follow", r -> follow(r, true));
		s.route("Content.ashx/CancelFollow", r -> follow(r, false));
	}

	/** The post the call names when the caller (0 without an account) may see it, else null. */
	static Store.Post visible(Server.Request r) {
		Store.Account a = r.account();
		Store.Post p = r.store.post(r.num("id", 0));
		return p != null && r.store.canSee(p, a == null ? 0 : a.id) ? p : null;
	}

	/**
	 * id, token: the post as an Item, counting the visit; -1 when it is gone or not the caller's to
	 * see. Previous and Next are the owner's older and newer photo posts the caller can see (0 =
	 * none), which the post's arrows open; Followed is the caller's follow state.
	 */
	static String read(Server.Request r) {
		Store.Post p = visible(r);
		if (p == null) {
			return "-1";
		}
		Store.Account a = r.account();
		int me = a == null ? 0 : a.id;
		int previous = 0, next = 0;
		synchronized (r.store) {
			p.visits++;
			for (Store.Post o : r.store.posts()) {
				if (o.owner == p.owner && o.type == Store.Post.PHOTO && r.store.canSee(o, me)) {
					if (o.id > p.id) {
						next = o.id;
					} else if (o.id < p.id && previous == 0) {
						previous = o.id;
					}
				}
			}
			return "{\"ID\":" + p.id + ",\"Owner\":" + p.owner
					+ ",\"OwnerName\":" + Server.q(FeedsArea.nickname(r.store, p.owner))
					+ ",\"Type\":" + p.type + ",\"Caption\":" + Server.q(p.text)
					+ ",\"Description\":" + Server.q(p.text)
					+ ",\"Reviews\":" + p.reviews.size() + ",\"Followed\":" + p.followers.contains(me)
					+ ",\"Forwards\":" + p.forwards + ",\"Visits\":" + p.visits
					+ ",\"Previous\":" + previous + ",\"Next\":" + next
					+ ",\"Time\":" + p.time + ",\"Location\":" + Server.q(p.location)
					+ ",\"X\":" + p.x + ",\"Y\":" + p.y + ",\"Z\":0,\"Accuracy\":" + p.accuracy + "}";
		}
	}

	/**
	 * id, lastId, count, token: the post's reviews oldest first, those after the review lastId
	 * (0 = from the first), at most count (default 20), as JsonUtils.json2reviews reads them;
	 * [] when the post cannot be seen.
	 */
	static String reviews(Server.Request r) {
		Store.Post p = visible(r);
		if (p == null) {
			return "[]";
		}
		StringBuilder sb = new StringBuilder("[");
		int lastId = r.num("lastId", 0);
		int count = r.num("count", FeedsArea.DEFAULT_COUNT);
		int n = 0;
		synchronized (r.store) {
			for (Store.Review v : p.reviews) {
				if (v.id > lastId && n < count) {
					sb.append(n++ > 0 ? "," : "").append("{\"ID\":").append(v.id)
							.append(",\"MEMBERID\":").append(v.reviewer)
							.append(",\"NICKNAME\":").append(Server.q(FeedsArea.nickname(r.store, v.reviewer)))
							.append(",\"CONTENT\":").append(Server.q(v.text))
							.append(",\"CONTENTTYPE\":").append(v.type)
							.append(",\"TIME\":").append(v.time)
							.append(",\"LOCATION\":").append(Server.q(v.location))
							.append(",\"X\":").append(v.x).append(",\"Y\":").append(v.y)
							.append(",\"ACCURACY\":").append(v.accuracy).append('}');
				}
			}
		}
		return sb.append(']').toString();
	}

	/**
	 * id, replyid, content, media (Base64 AMR or none), whisper, token: adds the caller's review,
	 * a voice review when media is sent (its file where Utils.getReviewAmrPath looks), and pushes
	 * it to the post's owner. Replies the post's review count, which the post screen shows; 0
	 * when the post cannot be seen, there is neither text nor voice, or media is not AMR; -1
	 * without an account.
	 */
	static String review(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		Store.Post p = visible(r);
		String text = r.str("content").trim();
		byte[] voice = null;
		try {
			voice = r.str("media").trim().length() == 0 ? null : Base64.getMimeDecoder().decode(r.str("media").trim());
		} catch (IllegalArgumentException e) {
			return "0";
		}
		if (p == null || voice == null && text.length() == 0
				|| voice != null && FeedsArea.fileType(voice) != Store.Post.VOICE) {
			return "0";
		}
		Store.Review v = r.store.addReview(p, a.id, text, voice == null ? Store.Post.TEXT : Store.Post.VOICE);
		synchronized (r.store) {
			v.x = r.dbl("x");
			v.y = r.dbl("y");
			v.accuracy = r.dbl("accuracy");
			v.location = r.str("location");
		}
		if (voice != null) {
			r.store.putFile("/app/audios/reviews/" + a.id + "/" + v.id + ".amr", voice);
		}
		if (p.owner != a.id) {
			String alert = a.nickname + " commented on your post";
			PushArea.push(r.store, p.owner, PushArea.REVIEW, PushArea.json("Content", p.id, alert, alert));
		}
		synchronized (r.store) {
			return String.valueOf(p.reviews.size());
		}
	}

	/** id, token: deletes the caller's own post with its files; false for anyone else's. */
	static String delete(Server.Request r) {
		Store.Account a = r.account();
		Store.Post p = r.store.post(r.num("id", 0));
		if (a == null || p == null || p.owner != a.id) {
			return "false";
		}
		r.store.removePost(p);
		return "true";
	}

	/**
	 * id, token: Follow adds the caller to the post's followers (it then shows in the caller's
	 * followed feed), CancelFollow takes them off. true when the state changed; false when it was
	 * already so, the post cannot be seen, or it is the caller's own.
	 */
	static String follow(Server.Request r, boolean on) {
		Store.Account a = r.account();
		Store.Post p = visible(r);
		if (a == null || p == null || p.owner == a.id) {
			return "false";
		}
		synchronized (r.store) {
			return String.valueOf(on ? p.followers.add(a.id) : p.followers.remove(a.id));
		}
	}
}
