/*
 * Stores three string settings under separate keys in the private shared-preferences file named by
 * SETTING and reads them back. Each getter falls back to a fixed default when its key has never
 * been written.
 */
package com.jaldadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

	public final static String SETTING = "setting"  ;
	public final static String VALIDUSER = "validuser" ;
	final public static String MESSAGESETTING = "messagesetting" ;
	final public static String MSGPUSH = "msgpush" ;

	public static void setValid(Context context , String valid){
		SharedPreferences setting = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE) ;
		// commit writes synchronously before returning; its boolean result is ignored here.
		setting.edit().putString(VALIDUSER, valid).commit() ;
	}
	public static String getValid(Context context){
		SharedPreferences setting = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE) ;
		// Returns "2" when no value has been stored yet.
		return setting.getString(VALIDUSER, "2") ;
	}

	//消息提升//
	public static void setMessageSetting(Context context , String valid){
		SharedPreferences setting = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE) ;
		setting.edit().putString(MESSAGESETTING, valid).commit() ;
	}
	public static String getMessageSetting(Context context){
		SharedPreferences setting = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE) ;
		// Returns "0" until a value has been stored.
		return setting.getString(MESSAGESETTING, "0") ;
	}

	//消息推送//
	public static void setMessagePush(Context context , String valid){
		SharedPreferences setting = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE) ;
		setting.edit().putString(MSGPUSH, valid).commit() ;
	}
	public static String getMessagePush(Context context){
		SharedPreferences setting = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE) ;
		// The fixed default is returned until setMessagePush has stored a value.
		return setting.getString(MSGPUSH, "1006764290") ;
	}
}
