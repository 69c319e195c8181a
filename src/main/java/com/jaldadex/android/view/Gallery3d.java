package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery that shrinks and fades items the further they are from its centre, so the selected
 * item stands out.
 */
public class Gallery3d extends Gallery {

	public Gallery3d(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public Gallery3d(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		if (width == 0 || getWidth() == 0) {
			return false;
		}
		float center = getWidth() / 2f;
		float childCenter = child.getLeft() + width / 2f;
		// 0 at the centre, 1 or more one item width away.
		float offset = Math.min(Math.abs(childCenter - center) / width, 1f);
		float scale = 1f - 0.2f * offset;
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - 0.4f * offset);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, width / 2f, child.getHeight() / 2f);
		return true;
	}
}
