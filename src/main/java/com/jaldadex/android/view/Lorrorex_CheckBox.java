/*
 * A CheckBox whose three constructors all call init, so every instance, inflated or built in code,
 * gets the checkbox_bg drawable as its background.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lorrorex.android.R;

public class Lorrorex_CheckBox extends CheckBox{

	public Lorrorex_CheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public Lorrorex_CheckBox(Context context, AttributeSet attrs  ) {
		super(context, attrs);
		init();
	}
	public Lorrorex_CheckBox(Context context  ) {
		super(context);
		init();
	}
	void init(){
		setBackgroundResource(R.drawable.checkbox_bg);
	}

}
