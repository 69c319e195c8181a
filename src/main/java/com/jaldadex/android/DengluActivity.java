/*
 * Login screen. The login button reads the account and password, shows a progress dialog and sends
 * MainService a task with id 15 that carries both values and the stored token. MainService later
 * calls refreshUI on this registered instance with the task id and a result code. The register and
 * password-recovery links open other activities. Registration asks for confirmation first when the
 * launching intent passed isLogin as false. The activity registers itself in onCreate and
 * unregisters only in finish. Because finish will not close while the progress dialog is showing,
 * refreshUI dismisses the dialog before acting on the result.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.db.LoginData;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.util.HashMap;
import java.util.Map;

public class DengluActivity extends Activity implements LorrorexUiInter{
	private EditText account_num;
	private EditText pass_num;
	private boolean isLogin;
	private Button denglu_button1;
	private ImageView denglu_line1;
	private ImageButton denglu_return_button;
	private TextView forget_pass;
	private Button zhuce_button1;
	private LinearLayout forget_go;//忘记密码
	String token;
	private String emailOrMobile;
	private String password;
	/**
	 * Static handle to the most recently created instance; the click listeners use it as the
	 * Context for their intents.
	 */
	public static DengluActivity instance;
	ProgressDialog progressDialog=null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.denglu);
        MainService.addLorrorexUiInter(this);
        instance = this;
        getViews();

        try {
            // Defaults to true when the extra is missing, so the register button then goes
            // straight to registration without asking.
            isLogin = getIntent().getBooleanExtra("isLogin", true);
        }catch(Exception e){

        }
        //为登录界面划线
        denglu_line1.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getLine(this)));
        
        //登录按钮
        denglu_button1.setOnClickListener(new OnClickListener() {
        	
			public void onClick(View v) {
				
				//加载对话框
				if (progressDialog==null){
					progressDialog = new ProgressDialog(DengluActivity.this);
				}
				progressDialog.setMessage(getResources().getString(R.string.sending));
				progressDialog.show();
				
				emailOrMobile = account_num.getText().toString();
				password = pass_num.getText().toString();
				// The token saved through LoginData is sent with the credentials; task id 15 must
				// match the case handled in refreshUI.
				token = LoginData.Lorrorex.readToken(DengluActivity.this);

				Map<String, Object> param = new HashMap<String, Object>();
				param.put("emailOrMobile", emailOrMobile);
				param.put("password", password);
				param.put("token", token);
				Task task = new Task(15, param, DengluActivity.this);
				MainService.sendTask(task);

			}
		});
        
        //返回键
        denglu_return_button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				finish();

			}
		});
        
        //忘记密码监听事件
        forget_go.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(DengluActivity.instance, SettingPasswordActivity.class);
				startActivity(intent);
				// The login screen is closed after the password-setting screen starts, so it does
				// not stay on the back stack.
				finish();

			}
		});
        
        //注册按钮
        zhuce_button1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				// When isLogin is false, registration first shows a confirmation dialog; its
				// negative button only closes the dialog.
				if(isLogin) {
					Intent intent = new Intent();
					intent.setClass(DengluActivity.instance, Zhuce2Activity.class);
					startActivity(intent);
					finish();
				}
				else {
					new AlertDialog.Builder(DengluActivity.instance)
					.setMessage(getString(R.string.registertip))
					.setPositiveButton(getString(R.string.goonreg), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent = new Intent();
							intent.setClass(DengluActivity.instance, Zhuce2Activity.class);
							startActivity(intent);
							finish();
						}
					})
					.setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					})
					.show();
				}


			}
		});
        
       

    }
    
    
	private void getViews() {

		account_num = (EditText)findViewById(R.id.account_num);
		pass_num = (EditText)findViewById(R.id.pass_num);
		denglu_button1 = (Button)findViewById(R.id.denglu_button1);
		denglu_line1 = (ImageView)findViewById(R.id.denglu_line1);
		denglu_return_button = (ImageButton)findViewById(R.id.denglu_return_button);
		forget_pass = (TextView)findViewById(R.id.forget_pass);
		forget_go = (LinearLayout)findViewById(R.id.forget_go);
		zhuce_button1 = (Button)findViewById(R.id.zhuce_button1);
		
		// Wrapping the label in <u> makes Html.fromHtml render it underlined.
		forget_pass.setText(Html.fromHtml("<u>"+getString(R.string.forget_pass)+"</u>"));
		forget_pass.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url", "http://m.social.example/app/account/forgot/");
				intent.setClass(DengluActivity.this, WebBrowser.class);
				startActivity(intent);
				
			}
		});
	}
	
	
	/**
	 * While a request's progress dialog is showing, this call only dismisses the dialog and keeps
	 * the activity open. A later call, with no dialog showing, unregisters from MainService and
	 * closes the screen, so a back press during sending first just removes the dialog.
	 */
	public void finish(){
		
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}else{
			MainService.romoveLorrorexUiInter(this);
			super.finish();
		}
		
		
	}



	public void init() {
		
	}

	public void refreshUI(Object... pra) {
		//对话框销毁
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// pra[0] is the task id and pra[1] the result code; for example, a wrong password arrives
		// as (15, 3).
		int ID = (Integer)pra[0];
		switch(ID){
		case 15:
			int code = (Integer)pra[1];
			// Any code other than 1, 2, 3 or -1 shows no message; the dialog has already been
			// dismissed above.
			switch(code){
			case 1:	
				//登陆成功后，置登录标记为true
				LoginData.Lorrorex.setLogined(this, true);
				// After the login flag is stored, MainService.exit and closing the Home instance
				// are attempted, and any exception is ignored so the Home launch below still runs.
				try {
					MainService.exit(this,null);
					((Home)MainService.getActivityByName("Home")).close();
				}catch(Exception e){

				}
				Intent intent = new Intent(this,Home.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Home in the
				// task before Home is shown.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
				break;
			case 2:
				Toast.makeText(this, getString(R.string.yetname), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(this, getString(R.string.pwderror), Toast.LENGTH_SHORT).show();
				// Only the password field is cleared for retyping; the account text stays.
				pass_num.setText("");
				pass_num.setFocusable(true);
				break;
			case -1:
				Toast.makeText(this, getString(R.string.systembusy), Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}
	}

}
