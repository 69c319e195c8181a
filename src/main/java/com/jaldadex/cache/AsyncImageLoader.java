/*
 * Loads images into ImageViews from a soft-reference memory cache, then a file on disk, and
 * otherwise from the network, showing a fallback picture in the meantime. loadDrawable tags the
 * view with the image URL and registers its parent; the download runs on Cache.exec, stores the
 * result in imageCache and posts a message whose handler searches every registered parent for a
 * view with that tag. The download tasks and the handler lock on the loader instance around
 * imageCache. A separate thread fetches splash images sized to the display into the splash
 * directory.
 */
package com.jaldadex.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;

import com.jaldadex.android.Application;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class AsyncImageLoader {
	static AsyncImageLoader asyncImageLoader;
	private List<String> saveImage = new ArrayList<String>();
	/**
	 * Maps an image URL to its decoded drawable; soft references let the VM drop entries under
	 * memory pressure, so a present key can still yield null.
	 */
	public HashMap<String, SoftReference<Drawable>> imageCache = 
				new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Every ViewGroup passed to loadDrawable is kept here as a search root for the handler.
	 * Entries are only ever added; they are held weakly so closed screens can be collected.
	 */
	Set<ViewGroup> parents = Collections
			.newSetFromMap(new WeakHashMap<ViewGroup, Boolean>());
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * first calls getInstances; that has to be the UI thread for the view updates below.
	 */
	final Handler UI = new Handler() {
		public void handleMessage(Message msg) {
			try {
				@SuppressWarnings("unchecked")
				KV<ImageView, String> kv = (KV<ImageView, String>) msg.obj;
				// In the messages sent here the KV key is null; only the value, the URL, is used.
				String imageUrl = kv.getV();
				Drawable drawable;
				synchronized (AsyncImageLoader.this) {
					drawable = imageCache.get(imageUrl).get();
				}
				for (ViewGroup p : parents) {
					if (p == null) {
						continue;
					}
					// The tag set in loadDrawable is the lookup key, so a view rebound to another
					// URL in the meantime is not found and keeps its new image.
					View view = p.findViewWithTag(imageUrl);

					if (view != null) {
						switch (msg.what) {
						// what 1 is sent for reflected loads: the drawable's bitmap goes through
						// ImageUtils.createReflectedImages before display.
						case 1:// 有倒影
							((ImageView) view)
									.setImageDrawable(ImageUtils
											.createReflectedImages(((BitmapDrawable) drawable)
													.getBitmap()));
							break;

						default:// 无倒影
							((ImageView) view).setImageDrawable(drawable);
							break;
						}

					}
				}
			} catch (Exception e) {
				// An exception, such as a tagged view that is not an ImageView, ends the loop over
				// the remaining parents and is only printed.
				e.printStackTrace();
			}
		};
	};

	private AsyncImageLoader() {

	}

	public String getSplashPath(String splash) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.splashhost.example/app/splashes/");
		sb.append(splash);
		sb.append("/");
		String splashFileName = "default.jpg";

		// Conditions use OR, so either dimension can pick a size. Example: 480 wide by 640 high
		// gives 480x800.jpg; 300 wide by 500 high gives 320x480.jpg; 200 by 300 stays default.jpg.
		if (Application.DISPLAY_HEIGHT >= 800
				|| Application.DISPLAY_WIDTH >= 480) {
			splashFileName = "480x800.jpg";

		} else if (Application.DISPLAY_HEIGHT >= 480
				|| Application.DISPLAY_WIDTH >= 320) {
			splashFileName = "320x480.jpg";

		} else if (Application.DISPLAY_HEIGHT >= 320
				|| Application.DISPLAY_WIDTH >= 240) {
			splashFileName = "240x320.jpg";
		}

		sb.append(splashFileName);
		return sb.toString();
	}

	public void loadSplash(final String splashName, final Context context) {

		if (!TextUtils.isEmpty(splashName)) {
			new Thread() {

				@Override
				public void run() {

					String splash = BaseCache.getSplashDir(context);
					String filePath = null;
					if (splash != null) {
						File file = new File(splash);
						File[] files = file.listFiles();
						// Skips the download when a file in the splash directory has splashName as
						// its base name, the part between the last slash and the last dot; for
						// example a file summer.jpg matches summer.
						for (File f : files) {
							String name = f.getAbsolutePath();
							name = name.substring(name.lastIndexOf("/") + 1);
							name = name.substring(0, name.lastIndexOf("."));
							if (name.equals(splashName)) {
								return;
							}
						}
						String url = getSplashPath(splashName);
						Drawable drawable = loadImageFromUrl(url);

						StringBuilder sb = new StringBuilder();
						sb.append(file.getAbsolutePath());
						sb.append("/");
						sb.append(splashName);
						sb.append(".jpg");
						filePath = sb.toString();

						// saveDrawable writes PNG data even though the name ends in .jpg; a null
						// drawable saves nothing.
						saveDrawable(drawable, new File(filePath));

					}
				}

			}.start();

		}

	}

	/**
	 * Creates the shared instance on the first call and returns it afterwards.
	 */
	public static AsyncImageLoader getInstances() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}

		return asyncImageLoader;
	}

	public void loadDrawable(final Cache.CacheFile cacheFile, ImageView imageView,
			ViewGroup parent, int defaultres_Id, boolean reflected) {
		// The overloads wrap the fallback as a Re: an int becomes a resource id, a String a file
		// path; reflection is off unless requested.
		loadDrawable(cacheFile, imageView, parent, new Re(
				Re.TYPE.resId, defaultres_Id), reflected);
	}

	public void loadDrawable(final Cache.CacheFile cacheFile, ImageView imageView,
			ViewGroup parent, int defaultres_Id) {
		loadDrawable(cacheFile, imageView, parent, new Re(
				Re.TYPE.resId, defaultres_Id), false);
	}

	public void loadDrawable(final Cache.CacheFile cacheFile, ImageView imageView,
			ViewGroup parent, String defaultres_Path) {

		loadDrawable(cacheFile, imageView, parent, new Re(Re.TYPE.path,
				defaultres_Path), false);

	}

	/**
	 * 
	 * @param cacheFile
	 *            真实URL
	 * @param imageView
	 * @param parent
	 * @param re
	 * @param reflected
	 *            是否要倒影
	 */
	public synchronized void loadDrawable(final Cache.CacheFile cacheFile,
			final ImageView imageView, final ViewGroup parent,
			Re re, final boolean reflected) {

		// The tag is the file name, which is also the URL fetched below, so the handler can find
		// this view later by tag.
		imageView.setTag(cacheFile.getFileName());
		if (parent != null) {
			// With a null parent nothing is registered for this call, so the handler only reaches
			// this view if another registered parent contains it.
			parents.add(parent);
		}
		String path = BaseCache.getFilePath(cacheFile.getFileName(),
				cacheFile.getSaveTime(), imageView.getContext());

		final File file = new File(path);
		Drawable drawable = null;
		// Memory hit: the cached drawable is shown, reflected if asked, and no download starts. A
		// cleared soft reference falls through to the disk check.
		if (imageCache.containsKey(cacheFile.getFileName())) {
			SoftReference<Drawable> softReference = imageCache.get(cacheFile
					.getFileName());
			drawable = softReference.get();
			if (drawable != null) {
				if (!reflected) {
					imageView.setImageDrawable(drawable);
				} else {
					imageView.setImageDrawable(ImageUtils
							.createReflectedImages(((BitmapDrawable) drawable)
									.getBitmap()));
				}

				return;
			}
		}
		// Disk hit: the decoded file is shown and put into imageCache. A file that exists but
		// fails to decode falls through to the fallback and a new download.
		if (file.exists()) {
			drawable = Drawable.createFromPath(path);
			if (drawable != null) {

				if (!reflected) {
					imageView.setImageDrawable(drawable);
				} else {
					imageView.setImageDrawable(ImageUtils
							.createReflectedImages(((BitmapDrawable) drawable)
									.getBitmap()));
				}
				imageCache.put(cacheFile.getFileName(),
						new SoftReference<Drawable>(drawable));

				return;
			}
		}

		// Nothing cached: the fallback from re is shown until the download arrives; a Re whose
		// type matches neither case uses R.drawable.pic.
		if (drawable == null) {
			switch (re.getType()) {
			case path:
				if (!reflected) {
					imageView.setImageDrawable(Drawable.createFromPath(re
							.getValueStr()));
				} else {
					imageView.setImageDrawable(ImageUtils
							.createReflectedImages(BitmapFactory
									.decodeFile(re.getValueStr())));
				}

				break;
			case resId:
				if (!reflected) {
					imageView.setImageResource(re.getValueInt());
				} else {
					imageView.setImageDrawable(ImageUtils
							.createReflectedImages(BitmapFactory
									.decodeResource(imageView.getResources(),
											re.getValueInt())));
				}

				break;
			default:
				if (!reflected) {
					imageView.setImageResource(R.drawable.pic);
				} else {
					imageView.setImageDrawable(ImageUtils
							.createReflectedImages(BitmapFactory
									.decodeResource(imageView.getResources(),
											R.drawable.pic)));
				}

				break;
			}
		}
		Cache.exec.submit(new Runnable() {

			public void run() {
				// Skipped while Application.isDownLoading reports this URL as in progress;
				// loadImageFromUrl marks and clears that state.
				if (!Application.isDownLoading(cacheFile.getFileName())) {
					try {
						File parentFile = new File(file.getParent());
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}
						// The target file is created empty before the fetch; saveDrawable later
						// overwrites it with the image.
						if (!file.exists()) {
							file.createNewFile();
						}
						Drawable drawable = loadImageFromUrl(cacheFile
								.getFileName());
						if (drawable != null) {
							synchronized (AsyncImageLoader.this) {
								imageCache.put(cacheFile.getFileName(),
										new SoftReference<Drawable>(drawable));
							}
							// what 0 asks the handler for plain display, what 1 for a reflected
							// one.
							if (!reflected) {
								Message message = UI.obtainMessage(0, new KV(
										null, cacheFile.getFileName()));
								UI.sendMessage(message);
							} else {
								Message message = UI.obtainMessage(1, new KV(
										null, cacheFile.getFileName()));
								UI.sendMessage(message);
							}
							saveDrawable(drawable, file);
						}
					} catch (Exception e) {

					}
				}

			}

		});

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams; an exception
	 * from read or write leaves them open.
	 */
	synchronized private static void copyStream(InputStream inStream,
			OutputStream outStream) throws Exception {
		byte[] buffer = new byte[1024];
		while (true) {
			int len = inStream.read(buffer);
			if (len == -1) {
				break;
			}

			outStream.write(buffer, 0, len);
		}

		outStream.close();
		inStream.close();
	}

	/**
	 * Writes a BitmapDrawable's bitmap to file as PNG at quality 100, creating parent folders and
	 * the file first. A null drawable writes nothing, and any exception, including a
	 * ClassCastException for another Drawable type, is discarded.
	 */
	public void saveDrawable(Drawable drawable, File file) {
		if (drawable != null) {
			try {
				File parentFile = new File(file.getParent());
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream stream2 = new FileOutputStream(file);
				Bitmap bitmap2 = ((BitmapDrawable) drawable).getBitmap();
				bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream2);
				stream2.flush();
				stream2.close();
			} catch (Exception e) {

			}

		}

	}

	// 下载图片
	public Drawable loadImageFromUrl(String url) {
		// Returns null at once if the URL is already marked as downloading; otherwise marks it
		// through Application.addDowning while fetching. The read timeout is 15000 ms, and
		// connection errors are printed, leaving the input stream null before decoding.
		Drawable drawable = null;
		if (Application.isDownLoading(url)) {
			return null;
		}
		Application.addDowning(url);

		InputStream inStream = null;
		HttpURLConnection httpConnection = null;
		try {
			URL m = new URL(url);
			httpConnection = (HttpURLConnection) m.openConnection();
			httpConnection.setReadTimeout(15000);

			httpConnection.connect();

			inStream = httpConnection.getInputStream();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
		drawable = Drawable.createFromStream(inStream, "src");
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		// Cleared after decoding so a later call for the same URL can fetch again.
		Application.removeDowning(url);
		return drawable;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	class tagList<V> {
		String key;
		List<V> vs = new ArrayList<V>();

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public List<V> getVs() {
			return vs;
		}

		public void setVs(List<V> vs) {
			this.vs = vs;
		}

	}

	/**
	 * Pairs a key with a value; the handler's messages carry the URL as the value.
	 */
	class KV<K, V> {
		K k;
		V v;

		public KV(K k, V v) {
			super();
			this.k = k;
			this.v = v;
		}

		public K getK() {
			return k;
		}

		public V getV() {
			return v;
		}

	}

	/**
	 * The icon view itself is the parent the handler searches, with its inner ImageView as the
	 * target.
	 */
	public void loadDrawable(Cache.CacheFile cacheFile, UserIconView iconView,
			ViewGroup parent, int userIco) {
		loadDrawable(cacheFile, iconView.getView(), iconView, userIco);

	}

	/**
	 * Fallback picture for loadDrawable: type says whether valueStr holds a file path or valueInt
	 * a resource id, and each constructor fills only that field.
	 */
	static class Re {
		public enum TYPE {
			path, resId
		}

		TYPE type;
		String valueStr;
		int valueInt;

		public Re(TYPE type, String path) {
			super();
			this.type = type;
			this.valueStr = path;
		}

		public Re(TYPE type, int resId) {
			super();
			this.type = type;
			this.valueInt = resId;
		}

		public TYPE getType() {
			return type;
		}

		public void setType(TYPE type) {
			this.type = type;
		}

		public String getValueStr() {
			return valueStr;
		}

		public void setValueStr(String valueStr) {
			this.valueStr = valueStr;
		}

		public int getValueInt() {
			return valueInt;
		}

		public void setValueInt(int valueInt) {
			this.valueInt = valueInt;
		}

	}

	public void loadDrawable(Cache.CacheFile cacheFile,
			Adapter commentContent, int pic) {

	}

}
