/*
 * Opens msg.db, or a database at a path the caller gives, at schema version 2, and creates the
 * message, privatemessage and information tables that the message and information operators in
 * this package query.
 */
package com.jaldadex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper1 extends SQLiteOpenHelper { 

    public DatabaseHelper1(Context context) {
        super(context, "msg.db", null, 2);
    }

    public DatabaseHelper1(Context context, String dbpath) {      
        // dbpath is passed as the database name in place of msg.db.
        super(context, dbpath, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // index_ autoincrements and gives MessageOperator its newest-first page order, while id
        // holds the message's own id and is not unique in this table.
        db.execSQL("create table message(index_ integer PRIMARY KEY autoincrement,id,messageId,memberId,status,groupId,from1,to1,targetId,targetName,caption,description,contentId,contnetType,x,y,z,speed,accuracy,ip,location,time,read,"
        		+ "TAG,savePath,ME,CONTENTOWNER,owner)");
        db.execSQL("create table privatemessage(targetid INTEGER,id integer,targetName text,caption text,time long,count integer,owner text,contenttpye,who)");
        db.execSQL("create table information(_id INTEGER primary key autoincrement,targetid INTEGER,inforname text)");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version 1 database gets the who and contenttpye columns added; each ALTER has its own
		// catch so that a column that already exists does not stop the other one from being added.
		if(oldVersion == 1){
			try{
				db.execSQL("ALTER TABLE privatemessage ADD who integer");
			}catch(Exception e){
			}
			try{
				db.execSQL("ALTER TABLE privatemessage ADD contenttpye integer");
			}catch(Exception e){
				
			}
		}
		
	}

  
}
