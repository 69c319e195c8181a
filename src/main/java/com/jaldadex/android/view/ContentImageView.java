/*
 * An ImageView that scales bitmaps to a target width in pixels before showing them, on a selector
 * background. A width of 0 leaves images unscaled.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldadex.utils.ImageUtils;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class ContentImageView extends ImageView {
	public ContentImageView(Context context, AttributeSet atrs) {
		super(context, atrs);
		// The width comes from a custom "Width" attribute in dp. It is 0 when the attribute is
		// absent, and only a non-zero value is converted to pixels.
		width = atrs.getAttributeIntValue("http://android.tashequ.com", "Width",
				0);
		if (width != 0) {
			width = Utils.dip2px(context, width);
		}
		this.setBackgroundResource(R.drawable.photo_seletor);
	}

	public ContentImageView(Context context, int w, int h) {
		super(context);
		this.setBackgroundResource(R.drawable.photo_seletor);
		if (h != 0) {
			this.width = Utils.dip2px(context, h);
		}
	}

	private int width = 0;

	/**
	 * A drawable that is not a BitmapDrawable fails the cast. The exception is caught and the
	 * original drawable is passed through unscaled.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		Bitmap bitmap;
		try {
			if (width != 0) {
				bitmap = ImageUtils.zoomBitmap(
						((BitmapDrawable) drawable).getBitmap(), width);
				drawable = new BitmapDrawable(getResources(), bitmap);
			}
		} catch (Exception e) {

		}

		super.setImageDrawable(drawable);
	}

}
