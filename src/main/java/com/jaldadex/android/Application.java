/*
 * Holds app-wide static state: server paths and TCP endpoints, screen size, the last location
 * reading, the URLs currently being downloaded, and a navigation history of footer and nav index
 * pairs. setFootIndex and setNavIndex update the current pair in INDEX, remember the previous
 * values, and push the old pair onto pres unless BACK_CLICK is set. The remaining helpers read
 * version data from PackageManager and the screen size from the default display. Every field is
 * static, so every caller shares the same values.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

public class Application {
	static {
		// Runs once when the class is first loaded and asks the VM for a minimum heap of 10 * 1024
		// * 1024 = 10485760 bytes.
		VMRuntime.getRuntime().setMinimumHeapSize((long) 10 * 1024 * 1024);
	}

	/**
	 * Created lazily by addDowning; while it is null, removeDowning and isDownLoading both return
	 * false.
	 */
	public static List<String> IS_DOWNING;
	public static final String NAME_SPACE = "http://android.community.example";

	public class URL {
		public static final String BASE_PATH = "http://m.community.example/app/services";
		public static final String BASE_PATH2 = "http://m.community.example";
		public static final String SPLASH = BASE_PATH2 + "/app/splashes";
		public static final String LOGIN = "";
		public static final String LOGIN5 = LOGIN + "";
		public static final String Nearby_discounts = BASE_PATH2 + "/app/nearby/discounts/?token=";
		public static final String Collections = BASE_PATH2 + "/app/account/collection/?token=";
		public static final String Achievements = BASE_PATH2 + "/app/achievements/?token=";
		public static final String OnlineGame = BASE_PATH2 + "/app/account/games/?token=";
		public static final String ForgotPassword = BASE_PATH2 + "/app/account/forgot/";
		public static final String Help = BASE_PATH2 + "/app/help/";
	}

	public static int FOOT0_INDEX = 0;
	public static int FOOT1_INDEX = 0, FOOT2_INDEX = 0;

	public static boolean BACK_CLICK = false;

	/**
	 * History of earlier {foot, nav} pairs, one array pushed per recorded navigation step.
	 */
	public static List<Integer[]> pres = new ArrayList<Integer[]>();

	/**
	 * 导航栏当前index
	 **/

	public static int FOOT_INDEX = 0;

	/**
	 * 导航栏上方的当前index
	 */
	public static int NAV_INDEX = 0;

	/**
	 * foot index:nav index
	 */

	public static Integer[] INDEX = { FOOT_INDEX, NAV_INDEX };

	/**
	 * 导航栏的上一步index
	 */

	public static int PRE_NAV_INDEX = 0;

	/**
	 * 导航栏的上一步index
	 */
	public static int PRE_FOOT_INDEX = 0;
	/**
	 * Example: with INDEX {1,0}, setFootIndex(2) pushes {1,0}, sets PRE_FOOT_INDEX to 1 and
	 * FOOT_INDEX to 2, sets PRE_INDEX to {1,0} and INDEX to {2,0}.
	 */
	public static void setFootIndex(int index) {
		// A caller sets BACK_CLICK to keep one step out of the history; the flag is cleared at the
		// end, so only the next call skips the push.
		if (!BACK_CLICK)
			pres.add(INDEX);
		PRE_FOOT_INDEX = FOOT_INDEX;
		FOOT_INDEX = index;
		PRE_INDEX = INDEX;
		// A new array is built each time, so the arrays already stored in pres and PRE_INDEX keep
		// their values.
		INDEX = new Integer[] { FOOT_INDEX, NAV_INDEX };
		BACK_CLICK = false;

	}
	/**
	 * Works like setFootIndex but changes the nav half of the pair; with INDEX {2,0},
	 * setNavIndex(1) pushes {2,0} and makes INDEX {2,1}.
	 */
	public static void setNavIndex(int index) {
		if (!BACK_CLICK)
			pres.add(INDEX);
		PRE_NAV_INDEX = NAV_INDEX;
		NAV_INDEX = index;
		PRE_INDEX = INDEX;
		INDEX = new Integer[] { FOOT_INDEX, NAV_INDEX };
		BACK_CLICK = false;

	}
	/**
	 * 上一时刻的index
	 */

	public static Integer[] PRE_INDEX = { PRE_FOOT_INDEX, PRE_NAV_INDEX };

	/**
	 * These stay 0 until some caller stores the measured screen size.
	 */
	public static int DISPLAY_WIDTH = 0;
	public static int DISPLAY_HEIGHT = 0;
	public static float DISPALY_ZOOM = 1.0f;
	public static int msgcount = 0;

	public static boolean ShortCutAdded = false;

	public static int SEND_IMAGE_WIDTH = 320;
	public static int SEND_IMAGE_HEIGHT = 480;

	public static int NEW_MSG = 0;

	public static String location = "";
	public static double x = 0;
	public static double y = 0;
	public static double z = 0;
	public static double accuracy = 0;
	public static double speed = 0;
	public static String App_Version = "android/qq/2.4.9";
	public static String ERROR_CODE = "tdghdfhgetydejiogoiasrfgiorsaogitwriu90itgu90eriu09gtire09gti09rei09";

	public static String loaction_download_version_name = "0";
	public static String loaction_download_path = "0";
	public static String loaction_download_package_name = "0";

	public static String UA = "";

	public class TCP {
		public static final String CONNECT_HOST = "m.community.example";
		public static final int CONNECT_PORT = 3333;
		public static final String PUSH_HOST = "push.pushservice.example";
		public static final int PUSH_PORT = 5555;
	}

	/**
	 * Resets every location field to its starting value: an empty string and zeros.
	 */
	public static void clearLocation() {
		location = "";
		x = 0;
		y = 0;
		z = 0;
		accuracy = 0;
		speed = 0;
	}

	/**
	 * Returns 0 when the package can't be found; only versionCode is passed back.
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// 当前应用的版本名称
			String versionName = pi.versionName;
			// 当前版本的版本号
			versionCode = pi.versionCode;
			// 当前版本的包名
			String packageNames = pi.packageName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}

	/**
	 * Returns an empty string when the package can't be found.
	 */
	public static String getVersionName(Context context) {
		String name = "";

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// 当前版本的版本名称
			name = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return name;
	}

	/**
	 * Duplicates are allowed and remove takes out only one copy, so a URL added twice still counts
	 * as downloading after one removeDowning.
	 */
	public static void addDowning(String url) {
		if (IS_DOWNING == null)
			IS_DOWNING = new ArrayList<String>();
		IS_DOWNING.add(url);
	}

	public static boolean removeDowning(String url) {
		if (IS_DOWNING == null)
			return false;
		return IS_DOWNING.remove(url);
	}

	public static boolean isDownLoading(String url) {
		if (IS_DOWNING == null)
			return false;
		return IS_DOWNING.contains(url);
	}

	/**
	 * The result comes from display.getWidth(), in pixels; getHeight below reads
	 * display.getHeight() the same way.
	 */
	public static int getWidth(Activity instance) {
		Display display = instance.getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();
		display.getMetrics(d);
		return display.getWidth();
	}

	public static int getHeight(Activity instance) {
		Display display = instance.getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();
		display.getMetrics(d);
		return display.getHeight();
	}

}
