/*
 * Fills an ImageView with a bitmap that ImageUtils.createRepeater builds from the line_dot
 * drawable at a given width: 500 from every constructor, or the value passed to setWidthLine. Each
 * call decodes the resource again.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

public class XunxianView extends ImageView {

	public XunxianView(Context context) {
		super(context);
		DrawLine();
	}
	public XunxianView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DrawLine();
	}

	public XunxianView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DrawLine();
	}
	public void DrawLine(){
		setImageBitmap( ImageUtils.createRepeater(500, BitmapFactory
				.decodeResource(getResources(), R.drawable.line_dot)));
	}
	public void setWidthLine(int width){
		setImageBitmap( ImageUtils.createRepeater(width, BitmapFactory
				.decodeResource(getResources(), R.drawable.line_dot)));
	}
	
}
