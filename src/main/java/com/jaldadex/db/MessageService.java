/*
 * Writes chat messages into the MESSAGE table and reads rows back as a raw cursor, opening the
 * database through a DatabaseHelper built once in the constructor with version 1. insert opens a
 * writable database, binds the message fields by position and closes it again; getAll opens a
 * readable database and hands its cursor straight to the caller.
 */
package com.jaldadex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldadex.android.daomain.TalkMessage;

public class MessageService {

	DatabaseHelper databaseHelper = null;
	private SQLiteDatabase db;
	public MessageService(Context context, String string) {
		databaseHelper = new DatabaseHelper(context, string, null, 1, null);
	}

	public void insert(TalkMessage message){
		SQLiteDatabase databaseHelper2 = databaseHelper.getWritableDatabase();
		// The placeholders are bound in the order of the column list, 23 names to 23 getters, so a
		// new column needs its name and its getter added at the same position.
		databaseHelper2.execSQL("INSERT INTO  MESSAGE (TAG,ID,MESSAGEID,MEMBERID,STATUS,GROUPID,_FROM,_TO,TARGETID,TARGETNAME,CAPTION , DESCRIPTION , CONTENTID ,  CONTENTTYPE , X , Y , Z , SPEED , ACCURACY , IP , LOCATION , TIME , READ)"
				+"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
					message.getTag(),
					message.getId(),
					message.getMessageId(),
					message.getMemberId(),
					message.getStatus(),
					message.getGroupId(),
					message.getFrom(),
					message.getTo() ,
					message.getTargetId(),
					message.getTargetName(),
					message.getCaption(),
					message.getDescription(),
					message.getContentId(),
					message.getContnetType() ,
					message.getX(),
					message.getY(),
					message.getZ(),
					message.getSpeed(),
					message.getAccuracy(),
					message.getIp(),
					message.getLocation(),
					message.getTime() ,
					message.getRead()
		});
		// The database handle is closed after every single insert, so each call reopens it through
		// the helper.
		databaseHelper2.close();
	}

	public Cursor getAll(){
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String sql = "SELECT * FROM MESSGAE ";
		Cursor cursor = db.rawQuery(sql, null);
		// The cursor is returned still open; the caller must close it when done.
		return cursor ;
	}

}
