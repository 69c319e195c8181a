/*
 * Runs the first doHttpObj's doService on a background thread, then passes its string result to
 * onFinish on the UI thread.
 */
package com.jaldadex.android.net;

import android.os.AsyncTask;

public class doHttp extends AsyncTask<doHttpObj, Object,  String> {

	doHttpObj httpObj;
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		httpObj.onFinish(result);
	}

	@Override
	protected String doInBackground(doHttpObj... params) {
		httpObj =  params[0];
		return params[0].doService();
	}
}
