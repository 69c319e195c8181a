/*
 * Reads and upserts rows of the information table, which pairs a targetid with a name, on an
 * SQLiteDatabase the caller opens; this class never closes it. modifyInformation looks for an
 * existing row by targetid and then either updates that row or inserts a new one. The Context
 * passed to the constructor is not kept.
 */
package com.jaldadex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldadex.android.daomain.Information;

public class InformationOperator {
	private SQLiteDatabase db;

	public InformationOperator(Context context, SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Takes the first row for targetid; when there is none it returns an empty Information, so a
	 * miss is never reported as null.
	 */
	public Information getInformationBy(int targetid) {
		Cursor cursor = db.query("information", null,"targetid = " + targetid, null, null, null, null);
		if (cursor.moveToNext()) {
			Information information = new Information();
			information.setTargetId(targetid);
			String name = cursor.getString(cursor.getColumnIndexOrThrow("inforname"));
			information.setName(name);
			cursor.close();
			return information;
		} else {
			if(cursor!=null){
				cursor.close();
			}
			return new Information();
		}
	}

	/**
	 * Returns the result of whichever write it chose, update when a row with the same targetid
	 * exists and insert otherwise.
	 */
	public boolean modifyInformation(Information information){
		boolean value = false;
		if (existInformation(information)){
			value= updateInformation(information);
		}else{
			value= insertInformation(information);
		}
		return value;
	}
	
	private boolean insertInformation(Information information) {
		ContentValues contentValues = infoToContentValues(information);
		return db.insert("information", null, contentValues) != -1L;
	}

	private boolean updateInformation(Information infromation) {
		ContentValues contentValues = infoToContentValues(infromation);
		// db.update returns the number of changed rows, which is at least 1 after existInformation
		// has found a matching row.
		return db.update("information", contentValues, "targetid = "
				+ infromation.getTargetId(), null) != -1L;
	}

	// 判断information是否保存过
	private boolean existInformation(Information information) {
		// targetid is an int concatenated into the where clause, so the clause needs no quoting or
		// bound arguments.
		Cursor cursor = db.query("information", null,"targetid = " + information.getTargetId(), null, null, null, null);
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Only targetid and inforname are written; on insert SQLite assigns _id, and on update _id is
	 * left as it was.
	 */
	private ContentValues infoToContentValues(Information information) {
		ContentValues values = new ContentValues();
		values.put("targetid", information.getTargetId());
		values.put("inforname", information.getName());
		return values;
	}
}
