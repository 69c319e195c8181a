package backend;

import java.util.UUID;

/**
 * Part of the stand-in backend: the web pages that the app opens in its WebBrowser (help, games, collection,
 * achievements, forgotten password, discounts nearby): a plain HTML page made from the request,
 * its title and, for the pages that get ?token=, the token's account (or a sign-in notice).
 * Sina Weibo's sign-in page (/oauth2/authorize, a third party's) is a plain stand-in: a link that
 * signs in at once, to its redirect_uri with a new access token.
 */
class PagesArea {

	static void register(Server s) {
		page(s, "/app/help/", "Help", false);
		page(s, "/app/account/games/", "Games", true);
		page(s, "/app/account/collection/", "Collection", true);
		page(s, "/app/achievements/", "Achievements", true);
		page(s, "/app/account/forgot/", "Forgot password", false);
		page(s, "/app/nearby/discounts/", "Discounts nearby", true);
		s.route("/oauth2/authorize", r -> "<html><head><title>Sina Weibo</title></head><body><h1>Sina Weibo</h1><p><a href=\""
				+ esc(r.str("redirect_uri") + "#access_token=" + UUID.randomUUID()) + "\">Sign in</a></p></body></html>");
	}

	private static void page(Server s, String path, final String title, final boolean member) {
		s.route(path, r -> html(r, title, member));
	}

	static String html(Server.Request r, String title, boolean member) {
		StringBuilder sb = new StringBuilder("<html><head><title>").append(esc(title))
				.append("</title></head><body><h1>").append(esc(title)).append("</h1>");
		if (member) {
			Store.Account a = r.account();
			if (a == null) {
				sb.append("<p>Not signed in.</p>");
			} else {
				sb.append("<p>").append(esc(a.nickname)).append("</p>");
				if (title.equals("Achievements")) {
					sb.append("<p>Achievements: ").append(r.store.tally(a.id, "Achievements", 0))
							.append(", badges: ").append(SpaceArea.held(r.store, a.id)).append("</p>");
				}
			}
		}
		return sb.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
