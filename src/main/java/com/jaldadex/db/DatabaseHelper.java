/*
 * Defines the MESSAGE table for a database whose name, cursor factory, version and sdcard root the
 * caller supplies, all handed unchanged to SDSQLiteOpenHelper.
 */
package com.jaldadex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper extends SDSQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, String sdcardRoot) {
		super(context, name, factory, version,sdcardRoot);
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
        // No column has a declared type or key, so this table enforces no uniqueness on ID or
        // MESSAGEID.
        db.execSQL("CREATE TABLE MESSAGE (TAG,ID,MESSAGEID,MEMBERID,STATUS,GROUPID,_FROM,_TO,TARGETID,TARGETNAME,CAPTION,DESCRIPTION,CONTENTID,CONTENTTYPE,X,Y,Z,SPEED,ACCURACY,IP,LOCATION,TIME,READ)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
	
    @Override
    public void onOpen(SQLiteDatabase db) {
    	super.onOpen(db);
    }
}
