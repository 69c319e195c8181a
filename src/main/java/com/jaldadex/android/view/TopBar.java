/*
 * Builds a title bar in code: a back ImageButton pinned to the left, a refresh Button pinned to
 * the right, and a centered horizontal LinearLayout holding a logo ImageView followed by a
 * FaceTextView. Every constructor stores the context before calling init, because init creates
 * each child view from that field. The public setters forward visibility, text and click listeners
 * to those children, so they depend on init having run first. Key events are not passed down to
 * the children.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class TopBar extends RelativeLayout {

	private int topviewsize;
	Button refButton;
	ImageButton backButton;
	ImageView imageView;
	String title;
	/**
	 * Used by init and by setTitle(int) to reach resources, so it must be assigned before init
	 * runs.
	 */
	Context context;
	FaceTextView contentText;

	public TopBar(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public TopBar(Context context, String title) {
		super(context);
		this.context = context;
		init(title);
	}

	public TopBar(Context context, int title) {
		super(context);
		this.context = context;
		// The resource id is resolved to text first, so init takes the same path as with the
		// String constructor.
		init(context.getResources().getString(title));
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(null);
	}

	public Button getRefButton() {
		return refButton;
	}

	/**
	 * flag goes straight to View.setVisibility, so it takes VISIBLE, INVISIBLE or GONE.
	 */
	public void setTopImageVisible(int flag) {
		if (imageView != null) {
			imageView.setVisibility(flag);
		}

	}

	public void setContentText(String textString) {
		// The text is passed through Utils.changeName together with the target view and context,
		// and that result is what setContent receives.
		contentText.setContent(Utils.changeName(textString, null, contentText,
				context));
	}

	public void setContentVisible(int VISIBLE) {
		contentText.setVisibility(VISIBLE);
	}

	/**
	 * Adds the children and is meant to run once, from a constructor; a second call would add a
	 * second set of views.
	 */
	@SuppressWarnings("deprecation")
	void init(String title) {
		setPadding(5, 3, 5, 0);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.lorrorex_top_bg);

		backButton = new ImageButton(context);
		backButton.setPadding(3, 0, 0, 0);
		backButton.setImageResource(R.drawable.but_back_img);
		backButton.setBackgroundResource(R.drawable.lorrorex_button);
		backButton.setId(1);
		backButton.setMinimumWidth(Utils.dip2px(context, 55));

		backButton.setBackgroundResource(R.drawable.lorrorex_button);
		backButton.setImageResource(R.drawable.but_back_img);

		// Back button: 35 dp high and aligned to the parent's left edge; -1 is RelativeLayout.TRUE
		// for the rule.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(context,
						35));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		refButton = new Button(context);
		refButton.setText(getResources().getString(R.string.shuaxin));
		refButton.setId(2);
		refButton.setTextSize(12F);
		refButton.setTextColor(-1);
		refButton.setMinimumWidth(Utils.dip2px(context, 55));
		refButton.setBackgroundResource(R.drawable.lorrorex_button);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(context,
						35));
		// The same params2 object is passed for the logo inside the LinearLayout and for the
		// refresh button, which it pins to the right edge.
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		params2.setMargins(0, 0, 0, 0);

		refButton.setPadding(0, 1, 0, 0);

		LinearLayout content = new LinearLayout(context);
		contentText = new FaceTextView(context);
		contentText.setTextSize((float) 18);
		contentText.setTextColor(Color.parseColor("#FFFFFF"));

		content.setOrientation(LinearLayout.HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.amlogo);

		content.addView(imageView, params2);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(contentText, lp3);

		// A null or empty title goes through setTitle(0), which substitutes R.string.app_name; any
		// other text goes to setTitle(String) directly.
		if (title == null || title.length() == 0) {
			setTitle(0);
		} else {
			setTitle(title);
		}
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);

		addView(backButton, params);
		addView(refButton, params2);
		// Added last, so the centered title group is drawn above the buttons where they overlap.
		addView(content, params3);

		backButton.setFocusable(false);
		refButton.setFocusable(true);
	}

	public void setBackButtonText(String text) {

	}

	/**
	 * Returning false without calling super means no key event reaches the buttons or the title
	 * group; the event is reported as unhandled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public void setRefButtonText(String text) {
		refButton.setText(text);
	}

	public void setBackButtonVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	public void setRefButtonVisibility(int visibility) {
		refButton.setVisibility(visibility);
	}

	public void setBackListener(View.OnClickListener backClickListener) {
		backButton.setOnClickListener(backClickListener);
	}

	public void setRefListener(View.OnClickListener backClickListener) {
		refButton.setOnClickListener(backClickListener);
	}

	/**
	 * Only a title that is non-blank after trimming re-applies the logo image; a blank one changes
	 * nothing, and a null one throws at the trim call.
	 */
	public void setTitle(String title) {
		if (!title.toString().trim().equals("")) {
			imageView.setImageResource(R.drawable.amlogo);
		}
	}

	public void setTitle(int rsId) {
		// Example: setTitle(0) looks up R.string.app_name and passes that text to
		// setTitle(String).
		if (rsId == 0) {
			rsId = R.string.app_name;
		}

		setTitle(context.getResources().getString(rsId));

	}

	/**
	 * Only clicks on the logo image reach this listener, not clicks elsewhere on the bar.
	 */
	public void setOnTopClickListener(OnClickListener onClickListener) {
		imageView.setOnClickListener(onClickListener);
	}

}
