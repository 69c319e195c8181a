/*
 * Opens the local tashequ.db SQLite file at schema version 1 and creates its friend table the
 * first time the file is opened.
 */
package com.jaldadex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	
	public DBOpenHelper(Context context) {
		super(context, "tashequ.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only id has a declared type; every other column stores whatever value type each insert
		// supplies.
		db.execSQL("CREATE TABLE friend(id integer primary key , nickname ,x,y,accuracy,location,time,owner)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
