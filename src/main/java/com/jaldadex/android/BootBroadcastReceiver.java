/*
 * Starts or stops PushService in response to boot and network-change broadcasts, always passing
 * the extra "force" set to true.
 */
package com.jaldadex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, PushService.class);
		service.putExtra("force", true);

		final String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connmanager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// An active network starts the service and no active network stops it; after boot the
			// service is always started.
			if (connmanager.getActiveNetworkInfo() != null) {
				context.startService(service);
			} else {
				context.stopService(service);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			context.startService(service);
		}
	}

}
