/*
 * Runs once at launch: records the screen height, width and scaled density in Application's static
 * fields, then routes to registration or to Home depending on whether a saved token exists. It
 * finishes itself afterwards so it is not left on the back stack.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

public class splash extends Activity{
    static String URL = "";
    //android2.1以上的手机
    static{
        if(Integer.parseInt(Build.VERSION.SDK)>=8){
            URL = "content://com.android.calendar/calendars";
        }else{
            URL = "content://calendar/calendars";
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();  
		display.getMetrics(d);
		com.jaldadex.android.Application.DISPLAY_HEIGHT = display.getHeight();
		com.jaldadex.android.Application.DISPLAY_WIDTH = display.getWidth();
		com.jaldadex.android.Application.DISPALY_ZOOM = d.scaledDensity;
		String uid = LoginData.Lorrorex.readToken(this);
		// No saved token means a new install: a new token is saved, and registration opens, prefilled when possible.
		if(uid==null){
			LoginData.Lorrorex.saveToken(this, java.util.UUID.randomUUID().toString());
            //尝试读取用户名
            Cursor cursor = this.getContentResolver().query(Uri.parse(URL),
                    null, null, null, null);
            // The first calendar's "name" column prefills the username; no cursor, no rows, a null
            // value or the name "mycalendar" all leave it empty.
            String name ="";
            if(cursor != null){
                if(cursor.getCount()>0){
                    cursor.moveToFirst();
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
            }
            if(name == null || name.equals("mycalendar")){
                name ="";
            }
            Intent in = new Intent();
            in.putExtra("username",name);
			in.setClass(splash.this, ZhuceActivity.class);
			splash.this.startActivity(in);
		}else{
			Intent in = new Intent();
			in.setClass(splash.this, Home.class);
			splash.this.startActivity(in);
		}
		this.finish();
	}
}
