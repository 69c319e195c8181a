/*
 * Lazily created singleton that inserts an image row with a url and state through DBH's writable
 * database. The context from the first getInstance call is the one kept.
 */
package com.jaldadex.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LorrorexCache {
	static LorrorexCache cache;
	DBH dbh;
	Context context;
	
	private LorrorexCache(Context context){
		this.context = context;
		dbh = new DBH(context);
	}
	
	public static LorrorexCache getInstance(Context context){
		if(cache==null)
			cache = new LorrorexCache(context);
		return cache;
	}
	
	public void insert(XCache xCache){
		SQLiteDatabase sqLiteDatabase = dbh.getWritableDatabase();
		sqLiteDatabase.execSQL("insert into image(url,state)values(?,?)", new Object[]{xCache.getUrl(), xCache.getState()});
	}
}
