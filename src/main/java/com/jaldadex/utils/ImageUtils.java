package com.jaldadex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lorrorex.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Static bitmap helpers.
 */
public class ImageUtils {

	/** Gap between an image and its reflection, in pixels. */
	private static final int REFLECTION_GAP = 4;

	/**
	 * Dotted divider line, as wide as the screen and 1dp high, used as a view background.
	 */
	public static Bitmap getLine(Context context) {
		int width = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
		int height = Math.max(1, Utils.dip2px(context, 1));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#B0B1B1"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(height);
		float dash = Utils.dip2px(context, 2);
		paint.setPathEffect(new DashPathEffect(new float[] { dash, dash }, 0));
		canvas.drawLine(0, height / 2f, width, height / 2f, paint);
		return bitmap;
	}

	/**
	 * Solid line under a search box, as wide as the screen and 2dp high.
	 */
	public static Bitmap getSearchBottomLine(Context context) {
		int width = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
		int height = Math.max(1, Utils.dip2px(context, 2));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.parseColor("#B0B1B1"));
		return bitmap;
	}

	/**
	 * Repeats src side by side until width is filled (the last copy is cut off).
	 */
	public static Bitmap createRepeater(int width, Bitmap src) {
		int count = (width + src.getWidth() - 1) / src.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int idx = 0; idx < count; ++idx) {
			canvas.drawBitmap(src, idx * src.getWidth(), 0, null);
		}
		return bitmap;
	}

	/**
	 * The image with a fading mirror image of its lower half below it.
	 */
	public static Drawable createReflectedImages(Bitmap originalImage) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width,
				height - height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
				height + REFLECTION_GAP + reflectionImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		canvas.drawBitmap(reflectionImage, 0, height + REFLECTION_GAP, null);

		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, height, 0,
				bitmapWithReflection.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(), paint);
		reflectionImage.recycle();

		return new BitmapDrawable(bitmapWithReflection);
	}

	/**
	 * Downloads and decodes an image. null when the data is not an image.
	 */
	public static BitmapDrawable getBitmapDrawableFromURL(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream is = conn.getInputStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				return null;
			}
			return new BitmapDrawable(bitmap);
		} finally {
			is.close();
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
	}

	/**
	 * Decodes the stream subsampled by a power of two, so that the image is still at least about
	 * height x width (either orientation).
	 */
	public static Bitmap decodeImageFromStream(InputStream inputStream, int height, int width)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int wantLong = Math.max(height, width);
		int wantShort = Math.min(height, width);
		int sample = 1;
		if (wantLong > 0 && wantShort > 0) {
			while (longSide / (sample * 2) >= wantLong && shortSide / (sample * 2) >= wantShort) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * Encodes the bitmap, first scaled down (keeping its aspect ratio) to fit width x height. When
	 * bitmap is null it is decoded from srcPath. When saveFile is given the bytes are also written
	 * there.
	 */
	public static byte[] GetImageData(Bitmap bitmap, String srcPath,
			Bitmap.CompressFormat format, int quality, int width, int height, File saveFile)
			throws IOException {
		if (bitmap == null && srcPath != null) {
			bitmap = BitmapFactory.decodeFile(srcPath);
		}
		if (bitmap == null) {
			return null;
		}
		Bitmap scaled = fitInto(bitmap, width, height);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaled.compress(format, quality, baos);
		if (scaled != bitmap) {
			scaled.recycle();
		}
		byte[] data = baos.toByteArray();
		if (saveFile != null) {
			OutputStream os = new FileOutputStream(saveFile);
			try {
				os.write(data);
			} finally {
				os.close();
			}
		}
		return data;
	}

	/**
	 * Scales down to fit inside width x height, keeping the aspect ratio. A bitmap that already
	 * fits (or a size of 0) is returned as it is.
	 */
	private static Bitmap fitInto(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		// A portrait box also takes landscape images turned sideways.
		int boxLong = Math.max(width, height);
		int boxShort = Math.min(width, height);
		float scale = Math.min((float) boxLong / Math.max(w, h), (float) boxShort / Math.min(w, h));
		if (scale >= 1f) {
			return bitmap;
		}
		int nw = Math.max(1, Math.round(w * scale));
		int nh = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
	}

	/**
	 * Writes the bitmap to file as a JPEG.
	 */
	public static void createFileFromBitmap(Context context, Bitmap bitmap, File file)
			throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream os = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
		} finally {
			os.close();
		}
	}

	/**
	 * An opaque copy of the bitmap on a white background, so transparent parts do not turn black
	 * when it is saved as a JPEG.
	 */
	public static Bitmap createBitmap(Bitmap bitmap, Context context) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return result;
	}

	/**
	 * Decodes an image from the app's assets, e.g. "face/13.png".
	 */
	public static Bitmap ass_imgTobmp(String assetPath, Context context) throws IOException {
		InputStream is = context.getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			is.close();
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Scales to exactly newWidth x newHeight. The same object comes back when it already has that
	 * size or a size is 0 or less.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
		if (newWidth <= 0 || newHeight <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Turned 90 degrees clockwise.
	 */
	public static Bitmap Rotation(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
	}

	/**
	 * Scaled to the given width, keeping the aspect ratio.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (width <= 0 || w == width) {
			return bitmap;
		}
		float scale = (float) width / w;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Selector for grid items: transparent, so a touched item is not highlighted.
	 */
	public static int getGridViewItemBg() {
		return R.drawable.transparent;
	}
}
