/*
 * A horizontal tab bar. setContent builds one equal-width cell per name, with a highlight image
 * layered beneath the labels. setIndex slides that highlight to a cell, recolours the labels and
 * reports the choice. The class shares state between these methods: names, textViews in cell
 * order, index, and FROM_X, which is the highlight's last pixel offset. setContent must run before
 * setIndex or doAnimation, because both read names and navImg. Every width is
 * Application.DISPLAY_WIDTH divided evenly by the number of names.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldadex.android.Application;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;

public class CateNavView extends FrameLayout {

	/**
	 * setContent creates this highlight image; doAnimation moves it.
	 */
	ImageView navImg = null;
	Context context;
	OnNavItemClickListener listener = null;
	/**
	 * This is where the next slide starts. It holds the offset the highlight was last moved to,
	 * and 0 matches the first cell.
	 */
	int FROM_X = 0;
	String[] names = null;
	/**
	 * Labels are added in the same order as names, so position i here belongs to names[i].
	 */
	List<TextView> textViews = new ArrayList<TextView>();
	int index = 0;

	public CateNavView(Context context) {
		super(context);
		this.context = context;
	}

	public CateNavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public CateNavView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	public int getSelecton() {
		return index;
	}

	/**
	 * The cell's offset is the display width times index divided by the cell count. For example,
	 * width 480 with 4 names and index 2 gives 480*2/4 = 240 px. Multiplying first keeps the
	 * integer division from dropping to 0 for every index.
	 */
	public void setIndex(int index) {
		doAnimation(Application.DISPLAY_WIDTH * index / names.length);
		
		// This is updated after the animation starts, because doAnimation reads FROM_X as its
		// start point.
		this.FROM_X = Application.DISPLAY_WIDTH * index / names.length;
		// Label colours, the callback and Application.setNavIndex run only when a listener is set.
		// The index field below is updated either way.
		if (listener != null) {
			changeTetxColor(index);
			this.listener.onClick(index);
			Application.setNavIndex(index);
		}
		this.index = index;
	}

	/**
	 * This must run before setIndex. An empty array makes the int division by names.length throw
	 * ArithmeticException. The highlight is one cell wide minus 2dp, so 4 names on a 480 px
	 * display give 120 px minus 2dp.
	 */
	public void setContent(String[] names) {

		this.names = names;
		this.setBackgroundResource(R.drawable.lorrorex_tab_long_bg);
		navImg = new ImageView(context);
		navImg.setBackgroundResource(R.drawable.lorrorex_tab_long_seleter_bg);
		// The highlight is added first so that FrameLayout draws it beneath the label layer added
		// at the end.
		this.addView(navImg, new FrameLayout.LayoutParams(
				Application.DISPLAY_WIDTH / names.length
						- Utils.dip2px(context, 2),
				android.view.ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout linearLayout = new LinearLayout(context);
		// A weight sum of names.length, with weight 1 per cell, makes the cells share the width
		// equally.
		linearLayout.setWeightSum(names.length);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		for (int i = 0; i < names.length; i++) {
			RelativeLayout relativeLayout = new RelativeLayout(context);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					Utils.dip2px(context, 2),
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// lp pins a 2dp divider to the cell's right edge. lp2 pins the badge to the left edge,
			// and only the first cell uses lp2.
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					Utils.dip2px(context, 2),
					android.view.ViewGroup.LayoutParams.FILL_PARENT);

			lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			LinearLayout linearLayout2 = new LinearLayout(context);
			linearLayout2.setGravity(Gravity.CENTER);
			TextView t = new TextView(context);
			t.setPadding(0, 4, 0, 0);
			TextView t2 = (TextView) LayoutInflater.from(context).inflate(
					R.layout.category_text, null);
			textViews.add(t2);
			// The first cell starts highlighted, which matches index 0 and FROM_X 0.
			if (i == 0) {
				t2.setTextColor(Color.parseColor("#2073D3"));
				textViews.get(i).setShadowLayer(10, 2, 2,
						Color.parseColor("#00DEFF"));

			} else
				t2.setTextColor(Color.BLACK);
			t2.setText(names[i]);

			// i is copied into a final for the click listener, so a tap goes through setIndex just
			// like a call from code.
			final int y = i;
			relativeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setIndex(y);
				}
			});
			linearLayout2.addView(t2, new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView line = new ImageView(context);
			line.setBackgroundResource(R.drawable.lorrorex_tab_long_line);
			line.setImageResource(R.drawable.lorrorex_tab_long_line2);

			// The divider in every cell gets id 33, and lp3 aligns the label container's right
			// edge to it. Each cell is its own RelativeLayout, so the rule finds that cell's own
			// divider.
			line.setId(33);
			if (i == 0) {
				textViews.get(i).setTextColor(Color.parseColor("#2073D3"));
				ImageView img = new ImageView(context);
				img.setImageResource(R.drawable.badge_bg);
				relativeLayout.addView(img, lp2);
				relativeLayout.addView(line, lp);

				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				lp3.addRule(RelativeLayout.ALIGN_RIGHT, 33);
				relativeLayout.addView(linearLayout2, lp3);
			} else {
				relativeLayout.addView(line, lp);
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				lp3.addRule(RelativeLayout.ALIGN_RIGHT, 33);
				relativeLayout.addView(linearLayout2, lp3);
			}
			linearLayout.addView(relativeLayout,
					new FrameLayout.LayoutParams(Application.DISPLAY_WIDTH
							/ names.length,
							android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));

		}

		// The label layer goes on top, so it is drawn over the highlight.
		addView(linearLayout, new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * The selected label turns blue with a cyan glow of radius 10. All the others turn black with
	 * radius 0, which removes any glow. This relies on textViews having at least names.length
	 * entries.
	 */
	private void changeTetxColor(int ind) {
		for (int i = 0; i < names.length; i++) {
			if (i == ind) {
				textViews.get(ind).setTextColor(Color.parseColor("#2073D3"));
				textViews.get(ind).setShadowLayer(10, 2, 2,
						Color.parseColor("#00DEFF"));

			} else {
				textViews.get(i).setTextColor(Color.BLACK);
				textViews.get(i).setShadowLayer(0, 0, 0,
						Color.parseColor("#00DEFF"));
			}
		}
	}

	/**
	 * The highlight slides horizontally from FROM_X to TO_X over 100ms. fillAfter keeps it drawn
	 * at the end point, because the animation does not move the view's layout position. The caller
	 * must set FROM_X afterwards.
	 */
	public void doAnimation(int TO_X) {
		TranslateAnimation anim = new TranslateAnimation(FROM_X, TO_X, 0, 0);
		anim.setDuration(100);
		anim.setFillAfter(true);
		navImg.startAnimation(anim);
	}

	public void setOnNavItemClickListener(OnNavItemClickListener listener) {
		this.listener = listener;

	}

	/**
	 * Receives the index of the cell that was chosen.
	 */
	public interface OnNavItemClickListener {

		void onClick(int index);

	}

}
