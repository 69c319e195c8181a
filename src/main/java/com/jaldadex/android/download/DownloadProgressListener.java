/*
 * Callback that reports a download's current size and file name.
 */
package com.jaldadex.android.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size,String filename);
}
