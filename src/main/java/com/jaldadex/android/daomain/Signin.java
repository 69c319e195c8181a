/*
 * Parses the sign-in response into an ID, a name, a splash string and optional Version details,
 * and also holds the Device and Os constant sets. getInstance is the only parser, and Version is
 * filled only from the nested "VERSION" object.
 */
package com.jaldadex.android.daomain;

import org.json.JSONException;
import org.json.JSONObject;

public class Signin {
	private int ID;
	private String Name;
	private String Splash;
	private Version version;

	/**
	 * Parsed with org.json. Returns null on null, empty,
	 * "null" or unparsable input. Version stays null when "VERSION" is absent or not an object.
	 */
	public static Signin getInstance(final String json) {
		Signin signin = null;
		if (json != null && json.length() != 0 && !"null".equals(json)) {
			JSONObject j = null;
			try {
				j = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (j != null) {
				signin = new Signin();
				// Key case differs between fields ("ID", "Splash", "NAME"), and org.json key
				// lookup is case-sensitive, so each key must match the response exactly; missing
				// keys give 0 or an empty string.
				signin.setID(j.optInt("ID"));
				signin.setSplash(j.optString("Splash"));
				signin.setName(j.optString("NAME"));
				JSONObject v = j.optJSONObject("VERSION");
				if (v != null) {
					Version version = new Version();
					version.setCAPTION(v.optString("jcAPTION"));
					version.setCODE(v.optInt("CODE"));
					version.setICON(v.optString("ICON"));
					version.setID(v.optInt("ID"));
					version.setNAME(v.optString("NAME"));
					// RELEASE is read as a long, so values beyond int range keep their digits.
					version.setRELEASE(v.optLong("RELEASE"));
					version.setTYPE(v.optInt("TYPE"));
					version.setURL(v.optString("URL"));
					version.setVERSION(v.optString("VERSION"));
					signin.setVersion(version);
				}

			}

		}
		return signin;
	}

	public String getSplash() {
		return Splash;
	}

	public void setSplash(String splash) {
		Splash = splash;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * Filled only by getInstance from the "VERSION" object; a Signin without that object keeps
	 * version null, so callers must check it before use.
	 */
	public static class Version {
		private int ID, CODE, TYPE;
		private long RELEASE;
		private String ICON, CAPTION, NAME, VERSION, URL;

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public String getICON() {
			return ICON;
		}

		public void setICON(String iCON) {
			ICON = iCON;
		}

		public String getCAPTION() {
			return CAPTION;
		}

		public void setCAPTION(String cAPTION) {
			CAPTION = cAPTION;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public int getCODE() {
			return CODE;
		}

		public void setCODE(int cODE) {
			CODE = cODE;
		}

		public String getVERSION() {
			return VERSION;
		}

		public void setVERSION(String vERSION) {
			VERSION = vERSION;
		}

		public int getTYPE() {
			return TYPE;
		}

		public void setTYPE(int tYPE) {
			TYPE = tYPE;
		}

		public long getRELEASE() {
			return RELEASE;
		}

		public void setRELEASE(long rELEASE) {
			RELEASE = rELEASE;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String uRL) {
			URL = uRL;
		}
	}

	/**
	 * Values are distinct powers of two, each a single bit, so they can be OR-ed into a mask and
	 * tested with AND, e.g. Phone | Pad = 6, and 6 & Pad is non-zero; Any is 0, the empty mask.
	 */
	public static class Device {
		public static final int Any = 0;
		public static final int Desktop = 1;// 桌面
		public static final int Phone = 2;// 手机
		public static final int Pad = 4;// 平板
		public static final int CarDock = 8;// 车载
		public static final int GameConsole = 16;// 游戏机
		public static final int TV = 32;// 电视机
	}

	/**
	 * 操作系统平台
	 */
	public static class Os {
		/**
		 * Same single-bit layout as Device, e.g. IOS | Android = 3; a new platform needs the next
		 * free power of two, here 128, to stay distinct.
		 */
		public static final int Any = 0;
		public static final int IOS = 1;
		public static final int Android = 2;
		public static final int WebOS = 4;
		public static final int JavaMobile = 8;
		public static final int Symbian = 16;
		public static final int Windows = 32;
		public static final int Meego = 64;
	}
}
