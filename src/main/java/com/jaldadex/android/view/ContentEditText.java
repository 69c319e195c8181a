/*
 * A FaceEditText whose constructor sets the shared text paint to red strokes; drawing itself is
 * left to the superclass.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ContentEditText extends FaceEditText {
	private Paint paint=getPaint();

	public ContentEditText(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);
	}
	

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
