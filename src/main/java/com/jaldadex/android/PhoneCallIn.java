package com.jaldadex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jaldadex.android.view.MusicButton;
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
			// is running. As the play buttons do, it then marks nothing as playing.
			if (player!= null && player.isPlaying() == true) {
				MusicButton.setPosition(-1);
				player.stop();
				MusicButton.setType(-1);
				MusicButton.refreshListView();
			}
			break;
		default :
			break;
		}
	}

}
