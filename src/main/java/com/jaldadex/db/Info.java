/*
 * Keeps a single shortcut flag in the private Info preferences; isSetShort reads false until
 * setShort has run once.
 */
package com.jaldadex.db;

import android.content.Context;
import android.content.SharedPreferences;

public class Info {
	public static void setShort(Context con){
		SharedPreferences sp = con.getSharedPreferences("Info", Context.MODE_PRIVATE);
		sp.edit().putBoolean("shortcut", true).commit();
	}
	
	public static boolean isSetShort(Context con){
		Boolean r = con.getSharedPreferences("Info", Context.MODE_PRIVATE).getBoolean("shortcut", false);
		return r;
	}
}
