/*
 * Shows an image in an ImageView without blocking the UI thread. doInBackground decodes the cached
 * file for the URL if it exists; otherwise it downloads the image, writes it to that cache path as
 * PNG, and returns it. onPostExecute then scales the bitmap and shows it. The URL goes to
 * Application.addDowning when the task is built and to removeDowning when it finishes. The view is
 * stored in the background step and read in the post step.
 */
package com.jaldadex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

// AsyncTask<Params, Progress, Result>
public class ImageAsync extends AsyncTask<ImageView, Integer, BitmapDrawable> {
	private String url = null;
	private ImageView view = null;
	private Context context = null;

	public ImageAsync(String url, Context context) {
		this.url = url;
		Application.addDowning(url);
		this.context = context;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageView... params) {
		// execute must be given at least one view, because this line runs outside the try; only
		// the first view is used.
		view = params[0];
		BitmapDrawable bitmap = null;
		try {
			String path = BaseCache.getFilePath(url, Cache.SaveTime.cache, context);
			File file = new File(path);
			if (file.exists()) {
				bitmap = new BitmapDrawable(BitmapFactory.decodeFile(path));
			} else {
				bitmap = ImageUtils.getBitmapDrawableFromURL(new URL(url));
				if (bitmap != null) {
					// The cache directory is created before the stream is opened, because
					// FileOutputStream cannot create missing parent folders.
					File pardir = new File(file.getParent());
					if (!pardir.exists()) {
						pardir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return bitmap;

	}

	@Override
	protected void onPostExecute(BitmapDrawable result) {
		Application.removeDowning(url);
		if (view != null) {
			if (result != null) {
				int zoom = Utils.dip2px(context, 300);
				view.setImageBitmap(ImageUtils.zoomBitmap(result.getBitmap(),
						zoom));
			}
		}

	}

}
