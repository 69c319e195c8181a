/*
 * Stores chat messages as rows of the message table in msg.db, and each write stamps the row with
 * the current LoginData.readID value as owner. Each method that touches the database opens its own
 * connection through a new DatabaseHelper1 and closes it before returning, so no connection is
 * shared between calls. insert becomes update when a row with the same id and owner exists. Reads
 * go through queryMessage or a raw query into cursorToList, which builds TalkMessage objects and
 * closes both the cursor and the database.
 */
package com.jaldadex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldadex.android.daomain.TalkMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageOperator implements MesssgaeService {
	DatabaseHelper1 databaseHelper1;
	Context context;

	public MessageOperator(SQLiteDatabase db) {
	}

	public MessageOperator(Context context) {
		this.context = context;
	}

	@Override
	public boolean delete(int mid) {
		SQLiteDatabase db = new DatabaseHelper1(context).getWritableDatabase();
		// Matches on id alone, so rows with this id are removed under every owner.
		int cc = db.delete("message", "id=" + mid , null);
		db.close();
		return cc == -1 ? false : true;
	}

	@Override
	public List<TalkMessage> getAll() {
		// 0: query by table, 1: raw SQL
		return queryMessage(null, null, 0);
	}

	@Override
	public List<TalkMessage> getAllByID(int friendID) {
		SQLiteDatabase db = new DatabaseHelper1(context).getWritableDatabase();
		new LoginData();
		int owner  = LoginData.readID(context);
		// Filters on from1, so only rows whose sender column equals friendID are returned, and
		// they are in no set order.
		Cursor c = db.rawQuery("select * from message where from1 = "+ friendID +" and owner = "+owner,null);
		return cursorToList(c, db);
	}
	
	@Override
	public List<TalkMessage> getGroupPage(int groupid, int start, int count) {
		new LoginData();
		int owner = LoginData.readID(context);
		// Newest first by index_, with start as a zero-based offset: start 20 and count 10 return
		// the 21st to 30th newest rows of the group.
		return queryMessage("select * from message where groupId = "+groupid+" and owner = "+owner+" order by index_ desc limit "+start
				+","+count, null, 1);
	}
	
	@Override
	public List<TalkMessage> getPage(int friendId, int start, int count) {
		new LoginData();
		int owner = LoginData.readID(context);
		// start is one-based here because LIMIT receives start-1, so start 1 and count 20 return
		// the 20 newest non-group rows from friendId.
		return queryMessage("select * from message where groupId = 0 and from1 = "+friendId+" and owner = "+owner+" order by index_ desc limit "+(start-1)
				+","+count, null, 1);
	}
    
	public boolean isExists(int imessageid) {
		new LoginData();
	    int owner = LoginData.readID(context);
		SQLiteDatabase db = new DatabaseHelper1(context).getWritableDatabase();
		// Matches both id and the current owner, so the same id saved under another login counts
		// as absent.
		Cursor cursor = db.rawQuery("select * from message where id = "+imessageid+" and owner = "+owner, null);
		if(cursor.moveToNext()){
			cursor.close();
			db.close();
			return true;
		}else {
			cursor.close();
			db.close();
			return false;
		}
	}

	@Override
	public boolean insert(TalkMessage message) {
		// An id that already exists for this owner is updated in place rather than added again,
		// which keeps one row per id and owner through this path.
		if(isExists(message.getId())){
			return update(message);
		}
		// 0: insert, 1: update
		return updateOrInsertMessage(message, null, null, 0);
	}

	@Override
	public boolean update(TalkMessage message) {
		int owner  = LoginData.readID(context);
		// The where clause limits the write to this id under the current owner, and owner in the
		// new values is rewritten to the same login id.
		return updateOrInsertMessage(message, "id=" + message.getId() +" and owner = "+owner, null, 1);
	}
	
	/**
	 * Copies every TalkMessage field into one ContentValues and then inserts or updates depending
	 * on the flag; whereargs is used only by update, and the result is false only when the call
	 * returns -1.
	 */
	private boolean updateOrInsertMessage(TalkMessage message, String waere, String[] whereargs, int updateorinsert) {
		
		SQLiteDatabase db = new DatabaseHelper1(context).getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", message.getId());
		contentValues.put("messageId", message.getMessageId());
		contentValues.put("memberId", message.getMemberId());
		contentValues.put("status", message.getStatus());
		contentValues.put("groupId", message.getGroupId());
		contentValues.put("from1", message.getFrom());
		contentValues.put("to1", message.getTo());
		contentValues.put("targetId", message.getTargetId());
		// A null target name is stored as an empty string, so reads give "" rather than null for
		// it.
		if(message.getTargetName()==null){
			contentValues.put("targetName", "");
		}else{
			contentValues.put("targetName", message.getTargetName());
		}
		contentValues.put("caption", message.getCaption());
		contentValues.put("description", message.getDescription());
		contentValues.put("contentId", message.getContentId());
		contentValues.put("contnetType", message.getContnetType());
		contentValues.put("x", message.getX());
		contentValues.put("y", message.getY());
		contentValues.put("z", message.getZ());
		contentValues.put("speed", message.getSpeed());
		contentValues.put("accuracy", message.getAccuracy());
		contentValues.put("ip", message.getIp());
		contentValues.put("location", message.getLocation());
		contentValues.put("time", message.getTime());
		contentValues.put("read", message.getRead());
		contentValues.put("TAG", message.getTag());
		contentValues.put("savePath", message.getSavePath());
		contentValues.put("ME", message.getMe());
		contentValues.put("CONTENTOWNER", message.getCONTENTOWNER());
		// owner always comes from the current login, not from the message, so a row belongs to
		// whoever is logged in when it is written.
		contentValues.put("owner", LoginData.readID(context));
		int executeresult;
		if (updateorinsert == 0) {
			executeresult = (int) (db.insert("message", null, contentValues));
		} else {
			executeresult = (int) db.update("message", contentValues, waere, whereargs);
		}
		db.close();
		return executeresult == -1 ? false : true;
	}

	/**
	 * Mode 0 treats waere as a where clause for db.query; any other mode treats it as a complete
	 * SQL statement for rawQuery, and whereargs fill its ? placeholders in either case.
	 */
	private List<TalkMessage> queryMessage(String waere, String[] whereargs, int qurrytype) {
		SQLiteDatabase db = new DatabaseHelper1(context).getWritableDatabase();
		Cursor cursor;
		if (qurrytype == 0) {
			cursor = db.query("message", null, waere, whereargs, null,null, null);
		} else {
			cursor = db.rawQuery(waere, whereargs);
		}
		return cursorToList(cursor, db);
	}
    
	/**
	 * Every column is read by name with getColumnIndexOrThrow, so a cursor that lacks any of these
	 * columns throws IllegalArgumentException. The cursor and database passed in are closed here,
	 * and callers must not use them afterwards.
	 */
	private List<TalkMessage> cursorToList(Cursor cursor, SQLiteDatabase db){
		List<TalkMessage> lists = null;
		if (cursor != null) {
			lists = new ArrayList<TalkMessage>();

			while (cursor.moveToNext()) {
				TalkMessage message = new TalkMessage();
				message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				message.setMessageId(cursor.getInt(cursor.getColumnIndexOrThrow("messageId")));
				message.setMemberId(cursor.getInt(cursor.getColumnIndexOrThrow("memberId")));
				message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
				message.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("groupId")));
				message.setFrom(cursor.getInt(cursor.getColumnIndexOrThrow("from1")));
				message.setTo(cursor.getInt(cursor.getColumnIndexOrThrow("to1")));
				message.setTargetId(cursor.getInt(cursor.getColumnIndexOrThrow("targetId")));
				message.setTargetName(cursor.getString(cursor.getColumnIndexOrThrow("targetName")));
				message.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("caption")));
				message.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
				message.setContentId(cursor.getInt(cursor.getColumnIndexOrThrow("contentId")));
				message.setContnetType(cursor.getInt(cursor.getColumnIndexOrThrow("contnetType")));
				message.setX(cursor.getDouble(cursor.getColumnIndexOrThrow("x")));
				message.setY(cursor.getDouble(cursor.getColumnIndexOrThrow("y")));
				message.setZ(cursor.getDouble(cursor.getColumnIndexOrThrow("z")));
				message.setSpeed(cursor.getDouble(cursor.getColumnIndexOrThrow("speed")));
				message.setAccuracy(cursor.getInt(cursor.getColumnIndexOrThrow("accuracy")));
				message.setIp(cursor.getString(cursor.getColumnIndexOrThrow("ip")));
				message.setCONTENTOWNER(cursor.getInt(cursor.getColumnIndexOrThrow("CONTENTOWNER")));
				message.setLocation(cursor.getString(cursor.getColumnIndexOrThrow("location")));
				message.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
				message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("read")));
				message.setTag(cursor.getInt(cursor.getColumnIndexOrThrow("TAG")));
				message.setSavePath(cursor.getString(cursor.getColumnIndexOrThrow("savePath")));
				// ME is stored as a number and read back as true for any nonzero value.
				message.setMe(cursor.getInt(cursor.getColumnIndexOrThrow("ME")) != 0);
				lists.add(message);
			}

		}
		cursor.close();
		db.close();
		return lists;
	}
    
	/**
	 * Runs the given statement on msg.db with no bound arguments and no result, then closes the
	 * database.
	 */
	public void rawOperator(String sql){
		SQLiteDatabase db = new DatabaseHelper1(context).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

}
