/*
 * Stand-in for the Tencent Weibo demo helpers (cn.com.opda.tencent.weibo.utils): SyncHttp, a
 * blocking multipart/form-data POST. Each name=value pair of the query (values percent-encoded) is
 * sent decoded as a text part; each Paramter of files is sent as a file part named
 * Paramter.getName() with the contents of the file at Paramter.getValue(). Returns the response
 * body (also for an HTTP error status).
 */
package cn.com.opda.tencent.weibo.utils;

import com.jaldadex.android.daomain.Paramter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class SyncHttp {
	private static final String CRLF = "\r\n";

	public String postWithFile(String url, String query, List<Paramter> files) throws IOException {
		String boundary = "----SyncHttp" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			try {
				if (query != null && query.length() > 0) {
					for (String pair : query.split("&")) {
						int eq = pair.indexOf('=');
						String name = eq < 0 ? pair : pair.substring(0, eq);
						String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
						write(out, "--" + boundary + CRLF
								+ "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
								+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
								+ value + CRLF);
					}
				}
				if (files != null) {
					for (Paramter file : files) {
						File f = new File(file.getValue());
						write(out, "--" + boundary + CRLF
								+ "Content-Disposition: form-data; name=\"" + file.getName()
								+ "\"; filename=\"" + f.getName() + "\"" + CRLF
								+ "Content-Type: application/octet-stream" + CRLF + CRLF);
						InputStream in = new FileInputStream(f);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
						write(out, CRLF);
					}
				}
				write(out, "--" + boundary + "--" + CRLF);
			} finally {
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
