/*
 * Reads and writes login state and third-party tokens in SharedPreferences, with each method
 * opening its file by name and saving through a synchronous commit. Lorrorex keeps the login flag
 * in step with an older preferences file and resets the friend version whenever a token is saved
 * or a login is recorded. KaixinData copies a Kaixin client's tokens to and from storage. The
 * outer methods hold the user id that FriendService and MessageOperator write and filter as the
 * row owner, plus an AccessToken.
 */
package com.jaldadex.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.kaixin.connect.Kaixin;
import com.weibo.net.AccessToken;

/**
 * Login state kept in preferences. "lorrorex" holds the user id, nickname, images and flags. "main"
 * holds the install token and login flag. "kaixin" and "token" hold third-party credentials.
 */
public class LoginData {
	public static class Lorrorex {

		/**
		 * The path is stored exactly as given; readSplash returns null until a path has been
		 * saved.
		 */
		public static void saveSplash(Context context, String path) {
			SharedPreferences sp = context.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			sp.edit().putString("splash", path).commit();
		}

		public static String readSplash(Context context) {
			SharedPreferences sp = context.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			return sp.getString("splash", null);
		}

		/**
		 * lockDrag and openDrag set the same drag flag to true and to false; isDrag reads false
		 * when neither has run.
		 */
		public static void lockDrag(Context con) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			sp.edit().putBoolean("drag", true).commit();
		}

		public static void openDrag(Context con) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			sp.edit().putBoolean("drag", false).commit();
		}

		public static boolean isDrag(Context con) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			return sp.getBoolean("drag", false);
		}
		
		/**
		 * friend_version is reset to 0 in lorrorex before the token is written to main; the two
		 * writes are separate commits to separate files, so they are not one atomic change.
		 */
		public static void saveToken(Context con, String token) {
			setFriendVersion(con, 0);
			SharedPreferences sp = con.getSharedPreferences("main",Context.MODE_PRIVATE);
			sp.edit().putString("APP_INSTALL_TOKEN", token).commit();
		}

		public static String readToken(Context con) {
			SharedPreferences sp = con.getSharedPreferences("main", Context.MODE_PRIVATE);
			// null when no install token has been saved.
			String token = sp.getString("APP_INSTALL_TOKEN", null);
			return token;
		}

		/**
		 * Reads USER_ID from the "com.lorrorex.android.main" preferences file; any id above 0 counts
		 * as logged in.
		 */
		public static boolean oldislogin(Context con) {
			SharedPreferences sp = con.getSharedPreferences("com.lorrorex.android.main", Context.MODE_PRIVATE);
			int id = sp.getInt("USER_ID", 0);
			return id > 0;
		}

		/**
		 * When APP_ISLOGINED is false it falls back to oldislogin, and a true result there is
		 * written back through setLogined. For example, with no main flag and an old USER_ID of 42
		 * it returns true, sets APP_ISLOGINED and resets friend_version to 0, so later calls read
		 * the main flag directly.
		 */
		public static boolean isLogined(Context con) {
			SharedPreferences sp = con.getSharedPreferences("main", Context.MODE_PRIVATE);
			boolean islogin = sp.getBoolean("APP_ISLOGINED", false);
			if (islogin)
				islogin = true;
			else {
				islogin = oldislogin(con);
				if (islogin)
					setLogined(con, islogin);
			}
			return islogin;
		}

		/**
		 * Only a true value resets friend_version; logging out leaves it unchanged.
		 */
		public static void setLogined(Context con, boolean isLogined) {
			SharedPreferences sp = con.getSharedPreferences("main", Context.MODE_PRIVATE);
			if (isLogined)
				setFriendVersion(con, 0);
			sp.edit().putBoolean("APP_ISLOGINED", isLogined).commit();
		}

		/**
		 * friend_version lives in "lorrorex", while the login flag and token live in "main".
		 */
		public static void setFriendVersion(Context context, int version) {
			SharedPreferences sp = context.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			sp.edit().putInt("friend_version", version).commit();
		}

		/**
		 * 0 when nothing has been saved, which is the same value that saveToken and
		 * setLogined(true) write.
		 */
		public static int getFriendVersion(Context context) {
			SharedPreferences sp = context.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			return sp.getInt("friend_version", 0);
		}

		public static void saveNickname(Context con, String nickName) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("Nickname", nickName);
			editor.commit();
		}

		/**
		 * null until saveNickname has run; the image getters below also default to null in the
		 * same way.
		 */
		public static String readNickname(Context con) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			String nickName = sp.getString("Nickname", null);
			return nickName;
		}

		public static void saveImage(Context con, String image) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			sp.edit().putString("image", image).commit();
		}

		public static String readImage(Context con) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			String image = sp.getString("image", null);
			return image;
		}

		public static void saveGroupImage(Context con, String image) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			sp.edit().putString("groupImage", image).commit();
		}

		public static String readGroupImage(Context con) {
			SharedPreferences sp = con.getSharedPreferences("lorrorex",Context.MODE_PRIVATE);
			String image = sp.getString("groupImage", null);
			return image;
		}
	}
	
	public static class KaixinData {
		/**
		 * Writes expiry, access token and refresh token in one commit; any exception raised before
		 * the commit is swallowed and leaves the stored values as they were.
		 */
		public static void saveToken(Kaixin kaixinClient, Context con) {
			try {
				long e = kaixinClient.getAccessExpires();
				String t = kaixinClient.getAccessToken();
				String r = kaixinClient.getRefreshToken();
				SharedPreferences sp = con.getSharedPreferences("kaixin", Context.MODE_PRIVATE);
				sp.edit().putLong("accE", e).putString("accT", t).putString("reT", r).commit();
			} catch (Exception e) {

			}
		}

		/**
		 * Loads the stored values into the client; when nothing is stored the client gets expiry 0
		 * and null tokens.
		 */
		public static void intToken(Kaixin kaixinClient, Context con) {
			SharedPreferences sp = con.getSharedPreferences("kaixin", Context.MODE_PRIVATE);
			kaixinClient.setAccessExpires(sp.getLong("accE", 0L));
			kaixinClient.setAccessToken(sp.getString("accT", null));
			kaixinClient.setRefreshToken(sp.getString("reT", null));
		}

		/**
		 * Empties the kaixin file first, then resets the client's fields and hands the context to
		 * the client's own clearStorage.
		 */
		public static void clearData(Kaixin kaixinClient, Context con) {
			SharedPreferences sp = con.getSharedPreferences("kaixin", Context.MODE_PRIVATE);
			sp.edit().clear().commit();
			kaixinClient.setAccessExpires(0L);
			kaixinClient.setAccessExpiresIn(null);
			kaixinClient.setAccessToken(null);
			kaixinClient.setRefreshToken(null);
			kaixinClient.clearStorage(con);
		}
	}
	
	/**
	 * Stored in lorrorex under the lowercase key user_id, which is separate from the USER_ID that
	 * oldislogin reads from another file.
	 */
	public static void saveID(Context context, int id) {
		SharedPreferences sp = context.getSharedPreferences("lorrorex",
				Context.MODE_PRIVATE);
		sp.edit().putInt("user_id", id).commit();
	}

	public static int readID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lorrorex",
				Context.MODE_PRIVATE);
		// -1 when no id has been saved; the owner filters built from this value then match only
		// rows whose owner is -1.
		int id = sp.getInt("user_id", -1);
		return id;
	}

	public static void saveAccessToken(Context con, AccessToken as) {
		SharedPreferences sp = con.getSharedPreferences("token",Context.MODE_PRIVATE);
		// A null token clears the whole token file instead of storing null values.
		if (as == null)
			sp.edit().clear().commit();
		else
			sp.edit().putString("tk", as.getToken()).putString("tks", as.getSecret()).commit();
	}

	public static AccessToken readAccessToken(Context con) {
		AccessToken at = null;
		SharedPreferences sp = con.getSharedPreferences("token",Context.MODE_PRIVATE);
		String tk = sp.getString("tk", null);
		String tks = sp.getString("tks", null);
		// tk alone decides the result, so a stored tk with a missing tks still builds a token
		// whose secret is null.
		if (tk != null) {
			at = new AccessToken(tk, tks);
		}
		return at;
	}
}
