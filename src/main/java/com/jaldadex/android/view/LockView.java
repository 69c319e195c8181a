/*
 * Toggles a stored drag lock with one tap. init reads LoginData.Lorrorex.isDrag to choose the
 * starting icon and listener; each listener flips the stored state, swaps the icon and installs
 * the other listener, so taps alternate between locking and unlocking.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jaldadex.db.LoginData;
import com.lorrorex.android.R;

public class LockView extends ImageView{
	private Context context = null;
	public LockView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	void init(Context context){
		this.context = context;
		setBackgroundResource(R.drawable.lock_bg);
		if(LoginData.Lorrorex.isDrag(context)){
			setImageResource(R.drawable.lock);
			setOnClickListener(unlocklistener);
		}else{
			setImageResource(R.drawable.unlock);
			setOnClickListener(locklistener);
		}
	}
	
	
	OnClickListener locklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LoginData.Lorrorex.lockDrag(context);
			setImageResource(R.drawable.lock);
			setOnClickListener(unlocklistener);
			new Thread(runnable).start();
		}
	};
	
	OnClickListener unlocklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LoginData.Lorrorex.openDrag(context);
			setImageResource(R.drawable.unlock);
			setOnClickListener(locklistener);
			new Thread(runnable).start();
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides the whole view when a message reaches this handler.
			setVisibility(View.GONE);
		}
	};
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on the new thread each tap starts, sleeping 3000 ms and then ending.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
}
