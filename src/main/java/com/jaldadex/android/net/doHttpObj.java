/*
 * Unit of work for doHttp: doService runs in background, onFinish gets its result.
 */
package com.jaldadex.android.net;

public interface doHttpObj {
	String doService(); //调用接口执行的任务
	void onFinish(String result);                //任务执行完成后的回调
}
