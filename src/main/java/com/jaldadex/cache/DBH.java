package com.jaldadex.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens cache.db, which holds table image(url, state) for LorrorexCache.
 */
public class DBH extends SQLiteOpenHelper {

	public DBH(Context context) {
		super(context, "cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE image(_id integer primary key autoincrement, url text, state integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
