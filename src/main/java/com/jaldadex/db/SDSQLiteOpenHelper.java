package com.jaldadex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLiteOpenHelper whose database file lives in the directory sdcardRoot (created if missing)
 * instead of the app's databases directory. A null sdcardRoot keeps the usual place.
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {

	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, String sdcardRoot) {
		super(context, databasePath(name, sdcardRoot), factory, version);
	}

	private static String databasePath(String name, String sdcardRoot) {
		if (sdcardRoot == null || name == null) {
			return name;
		}
		File dir = new File(sdcardRoot);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name).getAbsolutePath();
	}

	@Override
	public abstract void onCreate(SQLiteDatabase db);

	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
