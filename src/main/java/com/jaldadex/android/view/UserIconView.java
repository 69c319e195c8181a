/*
 * Draws an avatar as three stacked layers in a FrameLayout: the picture, a pressed overlay that is
 * shown only while a finger is down, and a frame image on top. The optional margin insets the
 * picture and overlay but never the frame. Each image setter hides the overlay first, and the
 * bitmap and drawable setters fall back to the default user icon when given null.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class UserIconView extends FrameLayout {
	ImageView img, roundView, touchImg;
	Context context;
	/**
	 * Inset in dp around the picture and overlay; 0 means none. Only the two-argument constructor
	 * sets it, before init reads it.
	 */
	int margins = 0;
	private int id;

	public UserIconView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public UserIconView(Context context, int margins) {
		super(context);
		this.margins = margins;
		this.context = context;
		init(context);
	}

	public UserIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * The id lives in this private field and super.setId is never called, so View lookups by id
	 * such as findViewById do not see it.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A null bitmap falls back to R.drawable.user_ico through setImageResource.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		touchImg.setVisibility(android.view.View.GONE);
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			setImageResource(R.drawable.user_ico);
		}
	}

	public ImageView getView() {
		return img;
	}

	public void setImageDrawable(Drawable drawable) {
		touchImg.setVisibility(android.view.View.GONE);
		if (drawable != null) {
			img.setImageDrawable(drawable);
		} else {
			setImageResource(R.drawable.user_ico);
		}
	}

	public void setFrame(int resId) {
		roundView.setImageResource(resId);
	}

	private void init(Context context) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Separate params without margins, so the frame always fills the whole view.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		img = new ImageView(context);
		img.setImageResource(R.drawable.user_ico);
		roundView = new ImageView(context);
		roundView.setImageResource(R.drawable.bg_avatar);
		touchImg = new ImageView(context);
		touchImg.setBackgroundResource(R.drawable.user_touch_press);
		touchImg.setVisibility(android.view.View.GONE);
		// Example: margins of 4 insets the picture and overlay by 4 dp, converted through
		// Utils.dip2px, on every side and centers them.
		if (margins != 0) {
			int m = Utils.dip2px(context, margins);
			params.setMargins(m, m, m, m);
			params.gravity = android.view.Gravity.CENTER;
		}
		// Add order is drawing order: picture first, overlay over it, frame on top.
		addView(img, params);
		addView(touchImg, params);
		addView(roundView, params2);
		setOnTouchListener(new android.view.View.OnTouchListener() {

			public boolean onTouch(android.view.View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchImg.setVisibility(android.view.View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touchImg.setVisibility(android.view.View.GONE);
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch and click
				// handling still run after the overlay toggles.
				return false;
			}
		});
	}

	public void setImageResource(int resId) {
		touchImg.setVisibility(android.view.View.GONE);
		img.setImageResource(resId);
	}

}
