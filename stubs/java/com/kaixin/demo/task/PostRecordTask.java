/*
 * Stand-in for the Kaixin001 SDK demo (com.kaixin.demo.task): PostRecordTask, which posts a record
 * (text and optional picture) to Kaixin001. Parameters: Kaixin, Handler, String content,
 * InputStream picture (may be null), Context. There is no Kaixin service behind it: it reads and
 * closes the picture stream and, when the session is valid, logs (tag "PostRecordTask") the record
 * it would post and replies to the handler with what 4 (sent), else with 5 (failed).
 */
package com.kaixin.demo.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.kaixin.connect.Kaixin;

import java.io.IOException;
import java.io.InputStream;

public class PostRecordTask extends AsyncTask<Object, Void, Integer> {
	private static final int SENT = 4;
	private static final int FAILED = 5;
	private Handler handler;

	@Override
	protected Integer doInBackground(Object... params) {
		Kaixin kaixin = (Kaixin) params[0];
		handler = (Handler) params[1];
		InputStream pic = (InputStream) params[3];
		int bytes = 0;
		if (pic != null) {
			try {
				bytes = pic.readAllBytes().length;
				pic.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (kaixin == null || !kaixin.isSessionValid()) {
			return FAILED;
		}
		Log.i("PostRecordTask", "post " + params[2] + (pic == null ? "" : " with a picture of " + bytes + " bytes"));
		return SENT;
	}

	@Override
	protected void onPostExecute(Integer what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
