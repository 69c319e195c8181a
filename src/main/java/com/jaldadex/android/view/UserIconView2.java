/*
 * Shows an avatar as the background of an ImageView, with the bg_avatar frame as its foreground
 * image. Bitmaps, drawables and resource ids given to the setters all go to the background; only
 * the AttributeSet constructor applies the frame at construction.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrorex.android.R;

public class UserIconView2 extends ImageView {
	ImageView img;
	Context context ;
	Bitmap bitmap=null;
	private int id;
	public UserIconView2(Context context) {
		super(context);
		this.context=context;
	}

	public UserIconView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init(context);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A null bitmap keeps the previous one; either way the background and frame are re-applied.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = bitmap;
		}
		init(context);
	}

	public void setImageDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}

	private void init(Context context) {
		setBackgroundDrawable(new BitmapDrawable(bitmap));
		super.setImageResource(R.drawable.bg_avatar);
	}

	
	public void setImageResource(int resId) {
		super.setBackgroundResource(resId);
	}

}
