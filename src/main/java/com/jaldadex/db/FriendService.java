/*
 * Keeps friends in the friend table of DBOpenHelper and ties each read to the login id that
 * LoginData.readID returns, which is stored as owner. insert replaces a row by deleting that id
 * first, and friend.getD() decides whether the row is only removed and whether the cached icon
 * file is dropped as well. Each read maps rows to Friend objects, newest time first, and closes
 * the cursor and database before it returns.
 */
package com.jaldadex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldadex.android.daomain.Friend;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FriendService {

	DBOpenHelper dbOpenHelper;
	Context context;
	
	public FriendService(Context context) {
		super();
		dbOpenHelper = new DBOpenHelper(context);
		this.context = context;
	}

	/**
	 * getD() picks one of three cases: 1 deletes the row only; 2 deletes the file BaseCache keeps
	 * for that id's icon URL under the Permanent save time and then rewrites the row; any other
	 * value just rewrites the row.
	 */
	public void insert(Friend friend) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		//删除cache
		if(friend.getD() == 2){
			int id = friend.getId();
			String url = Utils.getUser_icon_path(id+"");
			String path = BaseCache.getFilePath(url, Cache.SaveTime.Permanent, context);
			File file = new File(path);
			BaseCache.deleteFile(file);
		}
		if(friend.getD() == 1)
			delete(friend.getId());
		else{
			// Deleting first lets the insert reuse the id primary key rather than fail on a
			// duplicate id.
			delete(friend.getId());
			// owner is set to the current login id so that the owner-filtered reads below find
			// this row.
			db.execSQL(
					"insert into friend(id, nickname,x,y,accuracy,location,time,owner)values(?,?,?,?,?,?,?,?)",
					new Object[] {
							friend.getId(),
							friend.getNickName(),
							friend.getX(),
							friend.getY(),
							friend.getAccuracy(),
							friend.getLocation(),
							friend.getTime(),
							LoginData.readID(context)});
			db.close();
		}
	}

	public void delete(int id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Matches on id alone, so a row with this id is removed whichever owner it has.
		db.execSQL("delete from friend where id=" + id);
	}

	/**
	 * bno is wrapped in % wildcards for a substring match, so "an" matches both "Dan" and "Annie",
	 * because SQLite LIKE ignores case for ASCII letters.
	 */
	public List<Friend> getFriendsByNick(String bno){
		List<Friend> lFriend = new ArrayList<Friend>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from friend where nickname like ? and owner = "
				+LoginData.readID(context) + " order by time desc", new String[] { "%" + bno + "%" });
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			double x = cursor.getDouble(cursor.getColumnIndex("x"));
			double y = cursor.getDouble(cursor.getColumnIndex("y"));
			int accuracy = cursor.getInt(cursor.getColumnIndex("accuracy"));
			String location = cursor.getString(cursor.getColumnIndex("location"));
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			Friend friend = new Friend();
			friend.setId(id);
			friend.setNickName(nickname);
			friend.setX(x);
			friend.setY(y);
			friend.setAccuracy(accuracy);
			friend.setLocation(location);
			friend.setTime(time);
			lFriend.add(friend);
		}
		cursor.close();
		db.close();
		return lFriend;
	}
	
	public void update(Friend friend) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.close();
	}

	/**
	 * Uses the same row-to-Friend mapping as getFriendsByNick but applies no nickname filter.
	 */
	public List<Friend> getAll() {
		List<Friend> lFriend = new ArrayList<Friend>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from friend where owner="+LoginData.readID(context)+" order by time desc", null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			double x = cursor.getDouble(cursor.getColumnIndex("x"));
			double y = cursor.getDouble(cursor.getColumnIndex("y"));
			int accuracy = cursor.getInt(cursor.getColumnIndex("accuracy"));
			String location = cursor.getString(cursor.getColumnIndex("location"));
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			Friend friend = new Friend();
			friend.setId(id);
			friend.setNickName(nickname);
			friend.setX(x);
			friend.setY(y);
			friend.setAccuracy(accuracy);
			friend.setLocation(location);
			friend.setTime(time);
			lFriend.add(friend);
		}
		cursor.close();
		db.close();
		return lFriend;
	}
     
	//查看朋友是否存在
	public boolean exist(int id) {
		// Returns true when at least one row with this id belongs to the current owner; the first
		// row decides, so the ordering has no effect on the answer.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select  * from friend where id = ? and owner = "+LoginData.readID(context)+" order by time desc",new String[] { id + "" });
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
}
