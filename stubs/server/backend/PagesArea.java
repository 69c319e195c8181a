package backend;

/**
 * Part of the stand-in backend: the web pages that the app opens in its WebBrowser (help, games, collection,
 * achievements, forgotten password, discounts nearby): a plain HTML page made from the request,
 * its title and, for the pages that get ?token=, the token's account (or a sign-in notice).
 */
class PagesArea {

	static void register(Server s) {
		page(s, "/app/help/", "Help", false);
		page(s, "/app/account/games/", "Games", true);
		page(s, "/app/account/collection/", "Collection", true);
		page(s, "/app/achievements/", "Achievements", true);
		page(s, "/app/account/forgot/", "Forgot password", false);
		page(s, "/app/nearby/discounts/", "Discounts nearby", true);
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
