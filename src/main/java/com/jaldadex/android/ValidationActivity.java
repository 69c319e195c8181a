/*
 * Shows a screen where the user picks a friend-verification mode and sends it to the server.
 * onCreate binds the views, hides the group panel and the first divider, and ticks the box that
 * matches the stored mode. Ticking a box runs a shared listener that unticks the others by tag.
 * The update button stores the choice in Configuration and, only when it differs from the stored
 * value, starts updateSetting to send it with the message and push settings.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Configuration;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class ValidationActivity extends Activity implements View.OnClickListener {
	public static ValidationActivity instance;
	private TextView textView; //标题标签
	private TextView vali_text1;
	private TextView vali_text2;
	private TextView vali_text3;
	private TextView vali_text4;
	private ImageView Validation_line1,Validation_line2,Validation_line3;//间隔线
	private CheckBox va_ck1,va_ck2,va_ck3,va_ck4;
	private CheckBox box=null;
	/**
	 * Holds two things in turn: the tag index last applied by the listener, or, after the update
	 * button is pressed, the mode that was stored before this save.
	 */
	private int current=0;
	private Button update_button; 
	private ImageButton validation_return_button;
	private LinearLayout duo_linearlayout;
	
	/**
	 * Mode code written by the listener; setValidType builds its own local value from the boxes
	 * instead.
	 */
	private String result="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.validationactivity);
		getViews();
		textView.setText(getString(R.string.friendvalid));
		instance=this;
		
		Validation_line1.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		Validation_line2.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		Validation_line3.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
		
		vali_text1.setText(getString(R.string.friendnovalid));
		vali_text2.setText(getString(R.string.fiendfriendnoval));
		vali_text3.setText(getString(R.string.needfriendvalid));		
		vali_text4.setText(getString(R.string.denyanyonefirend));
		
		duo_linearlayout=(LinearLayout) findViewById(R.id.duo_linearlayout);
		duo_linearlayout.setVisibility(View.GONE);
		Validation_line1.setVisibility(View.GONE);
		// Ticking a box here also fires the shared listener, because getViews attached it first.
		refreshValidCheckBox();
		validation_return_button.setOnClickListener(this);
		update_button.setOnClickListener(this);		
	}
	private int first=2;
	private void updateSetting(){
		// Configuration has already been given the new mode by setValidType, so valid is the value
		// being sent. The two other settings are read back unchanged so that one request carries
		// all three.
		int valid=Integer.parseInt(Configuration.getValid(getBaseContext()));
		int msgsetting=Integer.parseInt(Configuration.getMessageSetting(getBaseContext()));
		int pushsetting=Integer.parseInt(Configuration.getMessagePush(this));
		final Lorrorex_Http_service service = new Lorrorex_Http_service();
		// doService runs on doHttp's worker, and onFinish gets its String result. That result is
		// the service return value passed through String.valueOf.
		new doHttp().execute(new doHttpObj() {
			public String doService() {
				return String.valueOf(service.setSoftSetting(LoginData.Lorrorex.readToken(getBaseContext()), valid+"", msgsetting+"", pushsetting+""));
			}
			public void onFinish(String result) {
				// Boolean.parseBoolean is true only for "true" in any letter case, so any other
				// reply takes the failure branch.
				if(Boolean.parseBoolean(result)){
					Toast.makeText(ValidationActivity.this, getString(R.string.settingok), Toast.LENGTH_SHORT).show();
				}else{
					// The previous choice goes back, so that a retry sends it again.
					Configuration.setValid(getBaseContext(), String.valueOf(current));
					Toast.makeText(ValidationActivity.this, getString(R.string.settinglose), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return ;
	}
	private void getViews(){
		textView=(TextView) findViewById(R.id.textView);//设置标题
		Validation_line1=(ImageView) findViewById(R.id.Validation_line1);//间隔线
		Validation_line2=(ImageView) findViewById(R.id.Validation_line2);
		Validation_line3=(ImageView) findViewById(R.id.Validation_line3);
		vali_text1=(TextView) findViewById(R.id.vali_text1);
		vali_text2=(TextView) findViewById(R.id.vali_text2);
		vali_text3=(TextView) findViewById(R.id.vali_text3);
		vali_text4=(TextView) findViewById(R.id.vali_text4);
		va_ck1=(CheckBox) findViewById(R.id.va_ck1);
		va_ck2=(CheckBox) findViewById(R.id.va_ck2);
		va_ck3=(CheckBox) findViewById(R.id.va_ck3);
		va_ck4=(CheckBox) findViewById(R.id.va_ck4);
		update_button=(Button) findViewById(R.id.upward_button);
		validation_return_button=(ImageButton)findViewById(R.id.validation_return_button);//返回
		va_ck1.setOnCheckedChangeListener(listener);
		va_ck2.setOnCheckedChangeListener(listener);
		va_ck3.setOnCheckedChangeListener(listener);
		va_ck4.setOnCheckedChangeListener(listener);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.upward_button:
			// Read before setValidType overwrites the stored mode, so current keeps the old value
			// for the comparison and for the restore on failure.
			current=Integer.parseInt(Configuration.getValid(getBaseContext()));
			setValidType();
			break;
		case R.id.validation_return_button:
			finish();
			break;
		}		
	}
	/**
	 * 设置好友验证
	 */
	private void setValidType(){
		// With no box ticked, nothing is stored and the screen stays open with a warning.
		if(va_ck1.isChecked()||va_ck2.isChecked()||va_ck3.isChecked()||va_ck4.isChecked()){	
			String result="";
			// Boxes are checked in a fixed order: va_ck1 gives "0", then va_ck3 gives "2", then
			// va_ck4 gives "1". For example, with va_ck4 alone ticked the stored mode becomes "1".
			if(va_ck1.isChecked()) result="0";
			else {
				if(va_ck3.isChecked()){
					result="2";
				}else{
					if(va_ck4.isChecked()){
						 result="1";
					}
				}
			}
			Configuration.setValid(getBaseContext(), result);
			// An unchanged choice sends no request and only shows the success toast.
			if(current!=Integer.parseInt(result)){
				updateSetting();
			}else{
				Toast.makeText(this, getString(R.string.upateok), Toast.LENGTH_SHORT).show();
			}
			// Runs even while the request is still pending, so its toast comes after the screen
			// has closed.
			finish();
		}else{
			Toast.makeText(this, this.getString(R.string.zhxg), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 初始化控件状态
	 */
	private void refreshValidCheckBox(){
		int type=Integer.parseInt(Configuration.getValid(getBaseContext()));
		first=type;
		// A stored -1 is shown like 0. Any value other than -1, 0, 1 or 2 leaves every box
		// unticked.
		if(type==-1)va_ck1.setChecked(true);
		else{
			switch(type){
			case 0: va_ck1.setChecked(true);break;
			case 1: va_ck4.setChecked(true);break;
			case 2: va_ck3.setChecked(true);break;
			}
		}
	}
	private CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener() {	
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The branch is chosen only by the box's tag and by current, not by isChecked. The
			// setChecked calls inside it fire this listener again for each box they change.
			String tag=((CheckBox)buttonView).getTag().toString().trim();
			if(tag.equals("0")&&current!=0){
				va_ck2.setChecked(false);
				va_ck3.setChecked(false);
				va_ck4.setChecked(false);
				va_ck1.setChecked(true);
				current=0;
				result="0";
			}else if(tag.equals("1")&&current!=1){
				va_ck1.setChecked(false);
				va_ck3.setChecked(false);
				va_ck4.setChecked(false);
				va_ck2.setChecked(true);
				current=1;
			}else if(tag.equals("2")&&current!=2){
				va_ck1.setChecked(false);
				va_ck2.setChecked(false);
				va_ck4.setChecked(false);
				va_ck3.setChecked(true);
				current=2;
				result="2";
			}else if(tag.equals("3")&&current!=3){
				va_ck1.setChecked(false);
				va_ck2.setChecked(false);
				va_ck3.setChecked(false);
				va_ck4.setChecked(true);
				current=3;
				result="1";
			}
		}
	};
}
