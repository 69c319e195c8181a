/*
 * An AsyncTask that downloads para[0] into the file at para[1] and shows progress on a
 * MusicButton's progress bar. On success it gives the path to the MusicPlayer singleton. The
 * static flags isdownloading and isException are shared by all instances and can be read from
 * outside. setCurrentButton must be called before execute, because onPreExecute and the progress
 * updates use currentbutton. It can also be called again during a download to attach a different
 * button.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorrorex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownLoadMusic extends AsyncTask<String, Integer, Boolean> {
	private MusicButton currentbutton;
	private Context context;
	private static boolean isdownloading = false;
	private static DownLoadMusic downloadmusic = null;
	private String path;
	private File file;
	private int readed;
	private int count;
	private static boolean isException = false;

	/**
	 * Each call makes a new task, because an AsyncTask can run only once. The static field keeps
	 * only the newest one.
	 */
	public static DownLoadMusic getInstance(Context con) {
		downloadmusic = new DownLoadMusic();
		downloadmusic.setContext(con);
		return downloadmusic;
	}

	private void setContext(Context con) {
		this.context = con;
	}

	/**
	 * count and readed let a newly attached button catch up with the total and the bytes already
	 * downloaded.
	 */
	public void setCurrentButton(MusicButton mb) {
		this.currentbutton = mb;
		currentbutton.getProgressBar().setMax(count);
		currentbutton.getProgressBar().setProgress(readed);
		setDownLoadState();
	}

	private void setDownLoadState() {
		currentbutton.getPlayButton().setText(currentbutton.getDefaultText());
		currentbutton.getPlayButton().setBackgroundDrawable(
				currentbutton.getDefaultBackground());
		currentbutton.getProgressBar().setVisibility(ProgressBar.VISIBLE);
		currentbutton.getPlayButton().setVisibility(Button.VISIBLE);
	}

	public static boolean isDownLoading() {
		return isdownloading;
	}

	public static void setDownLoading(boolean is) {
		isdownloading = is;
	}

	public static void clear() {
		downloadmusic = null;
	}

	@Override
	protected void onPreExecute() {
		currentbutton.getPlayButton().setText(
				currentbutton.getDownLoadingText());
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... para) {

		try {
			// Both flags are reset at the start of every run. The outcome is reported through
			// isException, not through the return value, which is always null.
			isException = false;
			isdownloading = true;
			URL url = new URL(para[0]);
			Log.d("down", "URL  " + para[0]);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(4000);
			con.setReadTimeout(4000);
			this.count = con.getContentLength();
			// The -2 marker tells this message apart from a byte count, which is never negative.
			// values[1] then carries the total length.
			this.publishProgress(new Integer[] { -2, count });
			InputStream is = con.getInputStream();
			readed = 0;
			// The file is read in 250-byte chunks with one progress update per chunk. A 1000-byte
			// file gives a max of 1000 and updates at 250, 500, 750 and 1000.
			byte[] buffer = new byte[250];
			path = para[1];
			file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (is != null) {

				int temp = 0;

				// read returns -1 at the end of the stream, which ends the loop.
				while ((temp = is.read(buffer, 0, 250)) > 0) {
					fos.write(buffer, 0, temp);

					readed += temp;
					this.publishProgress(new Integer[] { readed });

				}

				fos.close();
				is.close();
			} else {
				// If there is no stream, the empty file is removed and the list is reset to no
				// selected position.
				file.delete();
				MusicButton.setPosition(-1);
				MusicButton.refreshListView();

			}

		} catch (MalformedURLException e) {
			isdownloading = false;
			isException = true;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			isdownloading = false;
			isException = true;

		}

		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// onPostExecute runs on the UI thread, so it can touch the list and show a Toast.
		isdownloading = false;
		super.onPostExecute(result);
		if (isException == true) {
			if (file != null && file.exists())
				file.delete();
			MusicButton.setType(-1);
			MusicButton.setPosition(-1);
			MusicButton.refreshListView();
			Toast.makeText(context, context.getString(R.string.geterror),
					Toast.LENGTH_LONG).show();
		} else {
			// On success, the byte counter is reset, the list is refreshed, the saved path goes to
			// the player and the static reference is dropped.
			readed = 0;
			MusicButton.refreshListView();
			MusicPlayer mp = MusicPlayer.getInstance();
			mp.setUrl(path);
			clear();
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// The -2 message sets the bar's max and resets it to 0. Any other value is the running
		// byte total.
		if (values[0] == -2) {
			currentbutton.getProgressBar().setMax(values[1]);
			currentbutton.getProgressBar().setProgress(0);
		} else {
			Log.d("down", "current " + values[0]);
			currentbutton.getProgressBar().setProgress(values[0]);
		}
	}

	public static boolean isException() {
		return isException;
	}

	public static void setException(boolean isException) {
		DownLoadMusic.isException = isException;
	}
}
