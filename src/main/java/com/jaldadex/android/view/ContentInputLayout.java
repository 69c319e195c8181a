/*
 * A vertical white panel with a centred ContentEditText, transparent and showing a hint from
 * resources, above a "search" button. No listener is attached to the button here.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrorex.android.R;

public class ContentInputLayout extends LinearLayout {
	private EditText testBox = null;

	public ContentInputLayout(Context context) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(VERTICAL);
		testBox = new ContentEditText(context);
		testBox.setBackgroundColor(Color.TRANSPARENT);
		// The width is 300 raw pixels, not converted from dp, so the box looks narrower on denser
		// screens.
		LayoutParams sbLp = new LayoutParams(300,
				LayoutParams.WRAP_CONTENT);
		sbLp.topMargin = 5;
		sbLp.gravity = Gravity.CENTER;
		testBox.setLayoutParams(sbLp);
		testBox.setHint(context.getString(R.string.inputhere));
		addView(testBox);
		Button b = new Button(context);
		b.setText("search");
		b.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(b);
	}

}
