package com.jaldadex.android.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP into saveDir, naming it after the last segment of the URL path.
 * The download runs on a single connection on the caller's thread; threads is accepted for the
 * callers (who pass 1) and not used to split the transfer.
 */
public class FileDownloader {

	private static final int TIMEOUT = 15000;

	private final String downloadUrl;
	private final File saveFile;
	private int fileSize = -1;

	/**
	 * Asks the server for the file size (Content-Length; -1 when it gives none) and creates
	 * saveDir if it is missing.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threads)
			throws IOException {
		this.downloadUrl = downloadUrl;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		this.saveFile = new File(saveDir, fileName(downloadUrl));

		HttpURLConnection conn = open();
		try {
			conn.connect();
			checkStatus(conn);
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Downloads the whole file, reporting the bytes written so far and the file name (inside
	 * saveDir) to listener, which may be null. The last report carries the full size. Returns the
	 * number of bytes written.
	 */
	public int download(DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = open();
		int downloaded = 0;
		try {
			conn.connect();
			checkStatus(conn);
			if (conn.getContentLength() > 0) {
				fileSize = conn.getContentLength();
			}
			// Reports at every whole percent, or every 64 KB when the size is unknown.
			int step = fileSize > 0 ? Math.max(fileSize / 100, 1) : 64 * 1024;
			int nextReport = step;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(saveFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downloaded += len;
					if (listener != null && downloaded >= nextReport) {
						listener.onDownloadSize(downloaded, saveFile.getName());
						nextReport = downloaded + step;
					}
				}
				out.flush();
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			fileSize = downloaded;
		}
		if (listener != null) {
			listener.onDownloadSize(downloaded, saveFile.getName());
		}
		return downloaded;
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Content-Length has to be the real size of the file.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " for " + conn.getURL());
		}
	}

	/**
	 * Last segment of the URL path, without query; "download.apk" when there is none.
	 */
	private static String fileName(String url) throws IOException {
		String path = new URL(url).getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			name = "download.apk";
		}
		return name;
	}
}
