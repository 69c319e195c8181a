package backend;

/**
 * Sharing in the stand-in backend: Content.ashx/NewForward, the text of the SMS that forwards a
 * post to phone contacts (Contactlist, SendSmsActivity). The text is a template as
 * SendSmsActivity fills it, in quotes (which the app drops): "code1_code2_..._codeN####body",
 * where the body holds the marker A[AA_A]A and the i-th SMS gets code i in its place. Each code
 * names the post, the caller and the SMS's slot, so every contact's message carries its own.
 */
class ShareArea {

	/** The marker SendSmsActivity replaces with each contact's code. */
	static final String MARKER = "A[AA_A]A";
	/** Codes in one template: the most contacts one forward by SMS can reach. */
	static final int SLOTS = 100;

	static void register(Server s) {
		s.route("Content.ashx/NewForward", ShareArea::newForward);
	}

	/** id, token: the template; -1 without an account or when the caller cannot see the post. */
	static String newForward(Server.Request r) {
		Store.Account a = r.account();
		Store.Post p = r.store.post(r.num("id", 0));
		if (a == null || p == null || !r.store.canSee(p, a.id)) {
			return "-1";
		}
		StringBuilder codes = new StringBuilder();
		for (int i = 1; i <= SLOTS; i++) {
			codes.append(i > 1 ? "_" : "").append(p.id).append('-').append(a.id).append('-').append(i);
		}
		String what = p.text.length() > 0 ? p.text
				: p.type == Store.Post.PHOTO ? "a photo" : p.type == Store.Post.VOICE ? "a voice message" : "a post";
		String body = a.nickname + " forwarded you " + what.replace("\"", "'") + " on Lorrorex. See it with code "
				+ MARKER + " at http://m.tashequ.com/app/";
		return "\"" + codes + "####" + body + "\"";
	}
}
