package backend;

import java.util.regex.Pattern;

/**
 * Account.ashx of the stand-in backend: register, log in, login name and password, check-in
 * (Signin), preferences and the Space counters. Replies are as the app's callers read them.
 */
class AccountArea {

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern MOBILE = Pattern.compile("\\+?[0-9]{6,15}");
	static final int MIN_PASSWORD = 6;

	/** The kinds the Space page counts, in reply order. */
	static final String[] SPACE_KINDS = { "Photos", "Records", "Points", "Props", "Achievements", "Badges" };

	static void register(Server s) {
		s.route("Account.ashx/Register", AccountArea::register);
		s.route("Account.ashx/Login", AccountArea::login);
		s.route("Account.ashx/ModifyPassport", AccountArea::modifyPassport);
		s.route("Account.ashx/ChangePassword", AccountArea::changePassword);
		s.route("Account.ashx/Signin", AccountArea::signin);
		s.route("Account.ashx/Preference", AccountArea::preference);
		s.route("Account.ashx/UpdatePreference", AccountArea::updatePreference);
		s.route("Account.ashx/Space", AccountArea::space);
	}

	static boolean validPassport(String p) {
		return EMAIL.matcher(p).matches() || MOBILE.matcher(p).matches();
	}

	static boolean validPassword(String p) {
		return p.length() >= MIN_PASSWORD;
	}

	/**
	 * nickname, emailOrMobile, password, token. An empty emailOrMobile is the quick register
	 * (no login name, password unused). 1 = created and bound to the token; 0 = failed (no
	 * nickname or no token to bind); 2 = login name not an e-mail/mobile or taken;
	 * 5 = password not usable (shorter than MIN_PASSWORD).
	 */
	static String register(Server.Request r) {
		String nickname = r.str("nickname").trim();
		String passport = r.str("emailOrMobile").trim();
		String password = r.str("password");
		if (nickname.length() == 0 || r.token().length() == 0) {
			return "0";
		}
		synchronized (r.store) {
			if (passport.length() > 0) {
				if (!validPassport(passport) || r.store.accountByPassport(passport) != null) {
					return "2";
				}
				if (!validPassword(password)) {
					return "5";
				}
			}
			Store.Account a = r.store.createAccount(nickname);
			if (passport.length() > 0) {
				a.passport = passport;
				a.password = password;
			}
			r.store.bind(r.token(), a);
		}
		return "1";
	}

	/**
	 * emailOrMobile, password, token. 1 = logged in, the token now belongs to that account;
	 * 2 = no such login name; 3 = wrong password; -1 = no token to bind.
	 */
	static String login(Server.Request r) {
		Store.Account a = r.store.accountByPassport(r.str("emailOrMobile"));
		if (a == null) {
			return "2";
		}
		if (!r.str("password").equals(a.password)) {
			return "3";
		}
		if (r.token().length() == 0) {
			return "-1";
		}
		r.store.bind(r.token(), a);
		return "1";
	}

	/** passport, password, token: gives the token's account (still without one) a login name. */
	static String modifyPassport(Server.Request r) {
		Store.Account a = r.account();
		String passport = r.str("passport").trim();
		String password = r.str("password");
		synchronized (r.store) {
			if (a == null || a.hasPassport() || !validPassport(passport) || !validPassword(password)
					|| r.store.accountByPassport(passport) != null) {
				return "false";
			}
			a.passport = passport;
			a.password = password;
		}
		return "true";
	}

	/** old, password, token: changes the password of the token's account. */
	static String changePassword(Server.Request r) {
		Store.Account a = r.account();
		String password = r.str("password");
		synchronized (r.store) {
			if (a == null || !a.hasPassport() || !r.str("old").equals(a.password) || !validPassword(password)) {
				return "false";
			}
			a.password = password;
		}
		return "true";
	}

	/**
	 * Check-in: records the position sent (x = longitude, y = latitude, location) and replies
	 * {ID, NAME, Splash[, VERSION]}; ID is 0 when the token has no account. VERSION is the
	 * store's latest version when its CODE is above the appVersion sent.
	 */
	static String signin(Server.Request r) {
		Store.Account a = r.account();
		StringBuilder sb = new StringBuilder("{");
		if (a != null) {
			synchronized (r.store) {
				a.x = r.dbl("x");
				a.y = r.dbl("y");
				a.z = r.dbl("z");
				a.speed = r.dbl("speed");
				a.accuracy = r.dbl("accuracy");
				a.location = r.str("location");
				a.lastSignin = System.currentTimeMillis();
			}
			sb.append("\"ID\":").append(a.id).append(",\"NAME\":").append(Server.q(a.nickname));
		} else {
			sb.append("\"ID\":0,\"NAME\":\"\"");
		}
		sb.append(",\"Splash\":").append(Server.q(r.store.splash()));
		Store.Version v = r.store.latestVersion();
		if (v != null && v.code > r.num("appVersion", 0)) {
			sb.append(",\"VERSION\":{\"ID\":").append(v.id)
					.append(",\"CODE\":").append(v.code)
					.append(",\"TYPE\":").append(v.type)
					.append(",\"RELEASE\":").append(v.release)
					.append(",\"NAME\":").append(Server.q(v.name))
					.append(",\"jcAPTION\":").append(Server.q(v.caption))
					.append(",\"ICON\":").append(Server.q(v.icon))
					.append(",\"VERSION\":").append(Server.q(v.version))
					.append(",\"URL\":").append(Server.q(v.url))
					.append('}');
		}
		return sb.append('}').toString();
	}

	/** token: {IDENTITYVERIFICATION, STRANGEMSG, NOTIFICATIONS} of the token's account, or -1. */
	static String preference(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		synchronized (r.store) {
			return "{\"IDENTITYVERIFICATION\":" + Server.q(a.identityVerification)
					+ ",\"STRANGEMSG\":" + Server.q(a.messageAllow)
					+ ",\"NOTIFICATIONS\":" + Server.q(a.notifications) + "}";
		}
	}

	/**
	 * identityVerification, messageAllow, notifications (integers), token: stores those sent;
	 * false when there is no account or a value sent is not an integer.
	 */
	static String updatePreference(Server.Request r) {
		Store.Account a = r.account();
		String valid = r.str("identityVerification").trim();
		String msg = r.str("messageAllow").trim();
		String push = r.str("notifications").trim();
		if (a == null || !isIntOrEmpty(valid) || !isIntOrEmpty(msg) || !isIntOrEmpty(push)) {
			return "false";
		}
		synchronized (r.store) {
			if (valid.length() > 0) a.identityVerification = valid;
			if (msg.length() > 0) a.messageAllow = msg;
			if (push.length() > 0) a.notifications = push;
		}
		return "true";
	}

	private static boolean isIntOrEmpty(String s) {
		if (s.length() == 0) {
			return true;
		}
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * token: the More page counters, each [new since the last Space call, total] from the
	 * store's tallies (Badges: those held, SpaceArea.held), and UserID [account id, 1 when it
	 * has a login name else 0]; -1 without an account.
	 */
	static String space(Server.Request r) {
		Store.Account a = r.account();
		if (a == null) {
			return "-1";
		}
		StringBuilder sb = new StringBuilder("{");
		synchronized (r.store) {
			long since = a.lastSpace;
			a.lastSpace = System.currentTimeMillis();
			int badges = SpaceArea.held(r.store, a.id);
			for (String kind : SPACE_KINDS) {
				boolean held = kind.equals("Badges");
				sb.append(Server.q(kind)).append(":[")
						.append(held ? Math.max(0, badges - a.lastBadges) : r.store.tally(a.id, kind, since)).append(',')
						.append(held ? badges : r.store.tally(a.id, kind, 0)).append("],");
			}
			a.lastBadges = badges;
			sb.append("\"UserID\":[").append(a.id).append(',').append(a.hasPassport() ? 1 : 0).append("]}");
		}
		return sb.toString();
	}
}
