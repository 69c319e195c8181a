package com.jaldadex.android;

import android.content.Context;
import android.util.Log;

/**
 * Logs uncaught exceptions and then hands them on to the handler that was installed before, so
 * the platform still ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private String versionName = "";

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Installs this handler as the default one. Calling it again keeps the first previous handler.
	 */
	public void init(Context context) {
		versionName = Application.getVersionName(context);
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread \"" + thread.getName() + "\" (version "
				+ versionName + ")", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else if (!(ex instanceof ThreadDeath)) {
			// With no platform handler, end the process as the platform would; a stopped thread
			// (TcpClient's disable) is no crash.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
