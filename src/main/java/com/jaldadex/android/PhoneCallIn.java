package com.jaldadex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jaldadex.android.view.MusicPlayer;

/**
 * Stops the given player when the phone starts ringing. Every other call state is ignored.
 */
public class PhoneCallIn extends BroadcastReceiver {
	private MusicPlayer player = null;
	private Context context = null;

	public PhoneCallIn(Context context, MusicPlayer player) {
		this.context = context;
		this.player = player;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telemanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telemanager.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			// The receiver may be built with a null player, and stop is only called while playback
			// is running.
			if (player!= null && player.isPlaying() == true) {
				player.stop();
			}
			break;
		default :
			break;
		}
	}

}
