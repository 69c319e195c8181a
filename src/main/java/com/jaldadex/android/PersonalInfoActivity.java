/*
 * Shows another member's profile and lets the user keep a private name for that member. onCreate
 * sends a Task with code 515, the member id and the login token to MainService, and refreshUI with
 * code 515 fills gender, birthday, the matching R.array.xinzuo entry, location and description
 * from the first map of the reply. The name field is loaded from and saved to the local database
 * through InformationOperator, keyed by the same member id.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Information;
import com.jaldadex.db.DatabaseHelper1;
import com.jaldadex.db.InformationOperator;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInfoActivity extends Activity implements LorrorexUiInter{

	private TextView ps_sex_text,ps_birth_text,ps_xingzuo_text,ps_info_text;
	private EditText ps_realname_edit;
	private ImageView line4;
	private Button realname_but;
	private Spinner sex_spinner;
	String sex="man";
	String birth="2011.1.1";
	String xingzuo="水瓶座";
	String info="aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
	private ImageView ps_line,ps_line1,ps_line2,ps_line3;
	private List<String> lists;
	/**
	 * Last created instance; registered with MainService and used as the toast context for
	 * results.
	 */
	public static PersonalInfoActivity instance;
	private Context context;
	/**
	 * Member shown, from the "id" extra; -1 when absent, which blocks saving the name.
	 */
	private int targetid;
	private TextView suozaidi;
	String realNameString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies when the window is built.
		super.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.personal_info_activity);
		
		instance = this;
		MainService.addLorrorexUiInter(instance);
		getViews();
		
		Intent in=getIntent();
		if(in!=null){
			targetid=in.getIntExtra("id", -1);
			final String token = com.jaldadex.db.LoginData.Lorrorex
					.readToken(this);
			final Map<String, Object> param = new HashMap<String, Object>();
			param.put("id", targetid);
			param.put("token", token);
			// Task 515 asks for this member's profile; the reply comes back to refreshUI under the
			// same code.
			Task task = new Task(515,
					param, this);
			MainService.sendTask(task);
		}
		// Prefills the name from the database before realNameString is read a few lines below.
		setInfo();
		suozaidi=(TextView) findViewById(R.id.suozaidi);
		line4=(ImageView) findViewById(R.id.ps_line4);
		ps_line.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		ps_line1.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		ps_line2.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		ps_line3.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		line4.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		
		realNameString=ps_realname_edit.getText().toString();
		
		realname_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					
					// Saves only a non-blank, trimmed name and only when a member id was given;
					// any other press does nothing.
					if(!ps_realname_edit.getText().toString().trim().equals("")&&targetid!=-1){
						Information in=new Information();
						in.setTargetId(targetid);
						in.setName(ps_realname_edit.getText().toString().trim());
						
						DatabaseHelper1 databaseHelper1 = new DatabaseHelper1(
								PersonalInfoActivity.this);
						SQLiteDatabase database = databaseHelper1
								.getWritableDatabase();
						
						InformationOperator informationOperator = new InformationOperator(
								context, database);
						boolean re=informationOperator.modifyInformation(in);
						
						if(re){
							Toast.makeText(instance, getString(R.string.summery)+" "+realNameString+" "+getString(R.string.alredysaved), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(PersonalInfoActivity.this, getString(R.string.modifylose), Toast.LENGTH_SHORT).show();
						}
						// The database opened for this save is closed whether or not the update
						// succeeded.
						database.close();
						
					}
			}
		});
	}


	private void getViews() {
		ps_line=(ImageView) findViewById(R.id.ps_line);
		ps_line1=(ImageView) findViewById(R.id.ps_line1);
		ps_line2=(ImageView) findViewById(R.id.ps_line2);
		ps_line3=(ImageView) findViewById(R.id.ps_line3);
		ps_realname_edit=(EditText) findViewById(R.id.ps_realname_edit);
		ps_sex_text=(TextView) findViewById(R.id.ps_sex_text);
		ps_birth_text=(TextView) findViewById(R.id.ps_birth_text);
		ps_xingzuo_text=(TextView) findViewById(R.id.ps_xingzuo_text);
		ps_info_text=(TextView) findViewById(R.id.ps_info_text);
		
		realname_but=(Button) findViewById(R.id.realname_but);
		sex_spinner=(Spinner) findViewById(R.id.sex_spinner);
		lists=new ArrayList<String>();
		lists.add(getString(R.string.male));
		lists.add(getString(R.string.female));
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(PersonalInfoActivity.this, android.R.layout.simple_spinner_item,lists);
		sex_spinner.setAdapter(adapter);
	}
	
	/**
	 * Opens the database, reads the Information row for targetid, puts its name into the edit box,
	 * then closes the database.
	 */
	private void setInfo(){
		
		
		DatabaseHelper1 databaseHelper1 = new DatabaseHelper1(this);
		SQLiteDatabase database = databaseHelper1
				.getWritableDatabase();
		
		InformationOperator informationOperator = new InformationOperator(
				this, database);
		Information inforamtion = informationOperator.getInformationBy(targetid);
		
		ps_realname_edit.setText(inforamtion.getName());
		database.close();
	}

	@Override
	public void init() {
		
	}


	@Override
	public void refreshUI(Object... obj) {
		int ID = (Integer) obj[0];
		switch (ID) {
		case 515: // 获取名片返回
			List<Map<String,String>> list= (List<Map<String, String>>) obj[1];
			// A null list shows a toast and leaves every field as it was.
			if(list==null){
				Toast.makeText(instance, getString(R.string.nofriendlosecontrol), Toast.LENGTH_SHORT).show();
				break;
			}
			String gender=list.get(0).get("Gender");
			String birth=list.get(0).get("Birthday");
			String suozidis=list.get(0).get("Living");
			// An empty birthday skips the date, the xinzuo entry and the location, which keep
			// their layout text.
			if(!birth.toString().trim().equals("")){
				try {
					// The value is in milliseconds; 8 hours (28,800,000 ms) are added before
					// formatting in the device time zone, so 0 is shown as 1970-01-01 on a device
					// set to UTC.
					Date de=new Date(Long.parseLong(birth)+8*60*60*1000);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String dateString = formatter.format(de);
					ps_birth_text.setText(dateString);
					
					String xinzuo=getXingZuo(de);
					ps_xingzuo_text.setText(xinzuo);
					suozaidi.setText(suozidis);
				} catch (Exception e) {
					// A non-numeric birthday clears the date and xinzuo texts; the location is not
					// set on this path.
					e.printStackTrace();
					ps_birth_text.setText("");
					ps_xingzuo_text.setText("");
				}
			}
			
			String info=list.get(0).get("Description");
			// "1" and "2" select the male and female strings; any other value leaves the text
			// unchanged.
			if(gender.equals("1")){
				ps_sex_text.setText(getString(R.string.male));
			}else if(gender.toString().trim().equals("2")){
				ps_sex_text.setText(getString(R.string.female));
			}
			ps_info_text.setText(info);
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Maps month and day to an index of R.array.xinzuo, which needs at least 12 entries; each
	 * month splits at a cut-off day, e.g. 25 April is on or after day 20 and gives index 1, while
	 * 10 March gives the last entry.
	 */
	private String getXingZuo(Date de) {
		final String xinzuo[]=getResources().getStringArray(R.array.xinzuo);
		// Date months count from 0, so 1 is added to get 1 to 12.
		int mon=de.getMonth()+1;
		int day=de.getDate();
		String result="";
		switch (mon) {
		case 1:
			if(day<20){
				result=xinzuo[9];
			}else{
				result=xinzuo[10];
			}
			break;
		case 2:
			if(day<19){
				result=xinzuo[10];
			}else{
				result=xinzuo[11];
			}
			break;
		case 3:
			if(day<21){
				result=xinzuo[xinzuo.length-1];
			}else{
				result=xinzuo[0];
			}
			break;
		case 4:
			if(day<20){
				result=xinzuo[0];
			}else{
				result=xinzuo[1];
			}
			break;
		case 5:
			if(day<21){
				result=xinzuo[1];
			}else{
				result=xinzuo[2];
			}
			break;
		case 6:
			if(day<22){
				result=xinzuo[2];
			}else{
				result=xinzuo[3];
			}
			break;
		case 7:
			if(day<23){
				result=xinzuo[3];
			}else{
				result=xinzuo[4];
			}
			break;
		case 8:
			if(day<23){
				result=xinzuo[4];
			}else{
				result=xinzuo[5];
			}
			break;
		case 9:
			if(day<23){
				result=xinzuo[5];
			}else{
				result=xinzuo[6];
			}
			break;
		case 10:
			if(day<24){
				result=xinzuo[6];
			}else{
				result=xinzuo[7];
			}
			break;
		case 11:
			if(day<23){
				result=xinzuo[7];
			}else{
				result=xinzuo[8];
			}
			break;
		case 12:
			if(day<22){
				result=xinzuo[8];
			}else{
				result=xinzuo[9];
			}
			break;

		default:
			break;
		}
		return result;
	}


	@Override
	public void finish() {
		// Unregisters from MainService before closing, pairing with the add in onCreate.
		MainService.romoveLorrorexUiInter(this);
		super.finish();
	}

}
