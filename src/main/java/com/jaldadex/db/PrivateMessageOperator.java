/*
 * Reads and writes rows of the privatemessage table on a database handle that the caller opens and
 * passes in. Rows are selected by targetid together with owner, and two private helpers map
 * between Private_message objects and the table's nine columns in each direction.
 * updatePrivateMessage combines deletePrivateMessage and insertPrivateMessage inside one
 * transaction. Existence checks and listings query by owner, newest time first.
 */
package com.jaldadex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldadex.android.daomain.Private_message;

import java.util.ArrayList;
import java.util.List;

//操作想你的数据表的所有操作类
public class PrivateMessageOperator {
	private SQLiteDatabase db;
	//构造函数//
	public PrivateMessageOperator(SQLiteDatabase db){
		this.db = db;
	}
	
	//实现将私信插入到数据库中//
	public boolean insertPrivateMessage(Private_message pmessage){
		boolean flag = false;
		ContentValues cvalues = changePMessageContent(pmessage);
		// db.insert returns the new row id, or -1 on error, so any other value counts as success.
		int itag = (int)db.insert("privatemessage", null, cvalues);
		if(itag != -1){  flag = true; }
		else { flag = false; }
		return flag;
	}
	
	//查询私信中是否存在记录//
	public boolean existPrivateMessage(Private_message pmessage){
		boolean flag = false;
		String selection = "targetid = "+pmessage.getTargetid() +" and owner = ? order by time desc";
		Cursor cursor = db.query("privatemessage", null, selection, new String[]{String.valueOf(pmessage.getOwner())}, null, null, null);
		// Any matching row means true; the cursor is closed on both branches.
		if(cursor.moveToNext()){flag = true; cursor.close();}
		else  {flag = false; cursor.close();}
		return flag;
	}
	
	//更新私信//
	public boolean updatePrivateMessage(Private_message pmesssage){
		boolean flag = false;    
		int itag = -1 ;
		// Replaces by deleting every row for this targetid and owner, then inserting the new
		// values, in one transaction so that a reader on another thread never misses the row.
		// The result is that of the insert.
		db.beginTransaction();
		try{
			if(deletePrivateMessage(pmesssage.getTargetid(),pmesssage.getOwner())){
				flag = insertPrivateMessage(pmesssage);
			}else{
				ContentValues cvalues = changePMessageContent(pmesssage);
				String[] args = new String[]{String.valueOf(pmesssage.getOwner())};
				itag = db.update("privatemessage", cvalues, "targetid = " +pmesssage.getTargetid() +" and owner = ?", args);
				String sql = "targetid = " +pmesssage.getTargetid() +" and owner = ?";
				Cursor cursor = db.query("privatemessage", null, sql, args, null, null, null);
				cursor.close();
				if(itag != -1) {flag = true; }
				else  {flag = false; }
			}
			// Marking success before endTransaction commits the delete and insert together; if an
			// exception escapes, endTransaction in the finally block rolls both back.
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		return flag;
	}


	/**
	 * The key strings here must match those read in changeCursorPMessage and the table's column
	 * names exactly, spelling included.
	 */
	private ContentValues changePMessageContent(Private_message pmessage) {
		ContentValues cvalues = new ContentValues();
		cvalues.put("targetid", pmessage.getTargetid());
		cvalues.put("id", pmessage.getId());
		cvalues.put("targetName", pmessage.getTargetName());
		cvalues.put("caption", pmessage.getCaption());
		cvalues.put("time", pmessage.getTime());
		cvalues.put("count", pmessage.getCount());
		cvalues.put("owner", pmessage.getOwner());
		cvalues.put("who", pmessage.getWho());
		cvalues.put("contenttpye", pmessage.getContentType());
		return cvalues;
	}
	
	/**
	 * Reads the row the cursor is positioned on; getColumnIndexOrThrow throws
	 * IllegalArgumentException if a column is missing from the result.
	 */
	private Private_message changeCursorPMessage(Cursor cursor){
		Private_message privateMessage = new Private_message();
		privateMessage.setCaption(cursor.getString(cursor.getColumnIndexOrThrow("caption")));
		privateMessage.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("count")));
		privateMessage.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		privateMessage.setTargetid(cursor.getInt(cursor.getColumnIndexOrThrow("targetid")));
		privateMessage.setTargetName(cursor.getString(cursor.getColumnIndexOrThrow("targetName")));
		privateMessage.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
		privateMessage.setOwner(cursor.getString(cursor.getColumnIndexOrThrow("owner")));
		privateMessage.setContentType(cursor.getInt(cursor.getColumnIndexOrThrow("contenttpye")));
		privateMessage.setWho(cursor.getInt(cursor.getColumnIndexOrThrow("who")));
		return privateMessage;
	}
	
	//查询到相对应的数据库中的私信//
	public List<Private_message> queryPrivateMessage(String owner){
		String sql = "owner = ? order by time desc";
		Cursor cursor = db.query("privatemessage", null, sql, new String[]{String.valueOf(owner)}, null, null, null);
		List<Private_message> pmsges = new ArrayList<Private_message>();
		while(cursor.moveToNext()){
			pmsges.add(changeCursorPMessage(cursor));
		}
		cursor.close();
		return pmsges;
	}
	
	//删除相对应的数据库中的私信//
	public boolean deletePrivateMessage(int targetid, String owner){
		boolean flag = false;
		int itag =-1 ;
		String sql = "targetid = " +targetid +" and owner = ?";
		// db.delete returns the number of rows removed, so a call that matches nothing returns 0
		// and still yields true.
		itag = db.delete("privatemessage", sql, new String[]{String.valueOf(owner)});
		if(itag != -1){flag = true; }
		else { flag = false;}
		return flag;
	}
	
	//相对应的数据表的操作//
	public void rawOperator(String sql){
		// Runs the statement text as given, with no bound arguments; execSQL returns no rows.
		db.execSQL(sql);
	}
}
