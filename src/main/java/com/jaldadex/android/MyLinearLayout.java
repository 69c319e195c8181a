/*
 * Draws a LinearLayout with a white rounded background and a 1dp grey border, and clips its
 * children to the same rounded shape. onSizeChanged rebuilds the clip path to match the current
 * size, and dispatchDraw applies it only while the children draw.
 */
package com.jaldadex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaldadex.utils.Utils;

public class MyLinearLayout extends LinearLayout {

	/**
	 * Corner radius in pixels, used by both the background and the clip path.
	 */
	private static final float RADIUS = 8;
	private Path mClip;
	private Context context;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {

		GradientDrawable gd = null;
		gd = new GradientDrawable();
		gd.setCornerRadius(RADIUS);
		gd.setColor(Color.parseColor("#FFFFFF"));
		// The 1dp stroke is converted to pixels for this screen's density.
		gd.setStroke(Utils.dip2px(context, 1), Color.parseColor("#B0B1B1"));
		// 设置LinearLayout背景
		setBackgroundDrawable(gd);
		setVerticalFadingEdgeEnabled(false);
		StateListDrawable sdl = new StateListDrawable();
		gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xffa58cf5, 0xffa13f99 });
		sdl.addState(PRESSED_ENABLED_STATE_SET, gd);
		gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xff058cf5, 0xff013f99 });
		sdl.addState(EMPTY_STATE_SET, gd);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilt so the clip always matches the view's current width and height.
		mClip = new Path();
		RectF rect = new RectF(0, 0, w, h);
		mClip.addRoundRect(rect, RADIUS, RADIUS, Path.Direction.CW);
	}

	protected void dispatchDraw(Canvas canvas) {
		// Save and restore keep the clip limited to drawing the children.
		canvas.save();
		canvas.clipPath(mClip);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
