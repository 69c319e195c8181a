/*
 * A vertical LinearLayout that keeps its Context so init can build a Button and a ProgressBar
 * later. Neither constructor calls init. init adds only the full-width button, 40dp high. The
 * class registers itself as a click listener and declares a three-value state enum.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaldadex.utils.Utils;

public class AudioButton extends LinearLayout implements View.OnClickListener {
	private ProgressBar progressBar;
	private Button button;
	LinearLayout.LayoutParams params;

	/**
	 * Both constructors store the Context because init needs it to create children and to convert
	 * dp to pixels.
	 */
	Context context=null;
	
	public enum state
	{
		downloading,
		playing,
		stop
	}
	
	public AudioButton(Context context) {
		super(context);
		this.context=context;
	}

	public AudioButton(Context context, AttributeSet aset) {
		super(context, aset);
		this.context=context;
	}

	/**
	 * Call this only after construction, since it reads the stored context. The first params puts
	 * the button at full width and 40dp high.
	 */
	void init() {
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 40));
		progressBar = new ProgressBar(context);
		button = new Button(context);
		setOrientation(LinearLayout.VERTICAL);
		addView(button, params);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 10));
		
	}
	

	
	@Override
	public void onClick(View view) {
		
	}

}
