/*
 * Displays text in which face names become inline images: setContent turns the string into HTML
 * through Utils.faceNameToHtml and parses it with imageGetter2, which loads each image either from
 * the app's assets or from a permanently cached file. The last content is kept so reset can
 * rebuild the spans and load every image again.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 表情TextView
 */
public class FaceTextView extends TextView {

	Context context;
	/**
	 * Last string passed to setContent; reset reuses it.
	 */
	String content;

	public FaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceTextView(Context context) {
		super(context);
		this.context = context;
	}

	public void setContent(String content) {
		this.content = content;
		// Clearing first makes each call replace what was shown before rather than add to it.
		setText("");
		append(Html.fromHtml(
				Utils.faceNameToHtml(content), imageGetter2, null));
	}
	
	/**
	 * 重绘表情
	 */
	public void reset(){
		setContent(content);
	}
	
	public Html.ImageGetter imageGetter2 = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			InputStream is = null;
			try {
				// Sources beginning with "face" are bundled assets, so "face12" opens
				// "face12.png"; both loading branches size the image to a 20 dp square.
				if (source.startsWith("face")) {
					is = context.getAssets().open(source + ".png");
					drawable = new BitmapDrawable(
							BitmapFactory.decodeStream(is));
					drawable.setBounds(0, 0, Utils.dip2px(context, 20), Utils
							.dip2px(context, 20));
				} else {
					// Any other source is looked up as a cached download; while no file exists a
					// blank drawable stands in, and a later reset repeats the lookup.
					String url = Utils.getPropPath(source);
					String filePath = BaseCache.getFilePath(url,
							Cache.SaveTime.Permanent, context);
					File file = new File(filePath);
					if (file.exists()) {
						FileInputStream fis = new FileInputStream(file);
						drawable = new BitmapDrawable(fis);
						drawable.setBounds(0, 0, Utils.dip2px(context, 20),
								Utils.dip2px(context, 20));
					} else {
						drawable = getResources().getDrawable(R.drawable.blank);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				drawable = null;
			}

			return drawable;
		}
	};
}
