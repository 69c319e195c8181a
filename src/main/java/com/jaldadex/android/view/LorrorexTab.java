/*
 * Builds a horizontal tab strip: a row of equally weighted text labels over a sliding indicator
 * image that marks the selected tab. Labels come from a string-array resource named by the content
 * XML attribute (four numbered labels when none is given) or from setTexts, which builds the
 * views. A tap, setIndex or Moveto swaps which label is non-clickable (the selected one), slides
 * the indicator from oldPosition to selectedPosition and records the index in
 * Application.INDEX[1]. A tap and setIndex also notify the registered OnItemClickLisener.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldadex.android.Application;
import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;

public class LorrorexTab extends FrameLayout {
	private Context context;
	private LinearLayout layout;
	private List<TextView> tvs;
	private int selectedPosition = 0;
	/**
	 * Index the indicator currently rests at; each selection path animates from it and then copies
	 * selectedPosition into it, so the two differ only during a switch.
	 */
	private int oldPosition = selectedPosition;
	private ImageView iv;

	private OnItemClickLisener onItemClickLisener;
	/**
	 * Width in pixels of one tab slot and of the indicator, set in initView.
	 */
	private int iv_width;
	private LinearLayout.LayoutParams params;
	private static final String tag = "TabSwitcher";
	private String[] texts;
	private int arrayId;

	public int getSelectedPosition() {
		return this.selectedPosition;
	}

	public void initPosition(int selectedPosition) {
		this.selectedPosition = 0;
		oldPosition = this.selectedPosition;
	}

	public LorrorexTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Resource id of a string array given by the custom content attribute, or 0 when the
		// attribute is absent; onFinishInflate then falls back to the four default labels.
		this.arrayId = attrs.getAttributeResourceValue("http://android.tashequ.com", "content", 0);
	}

	public LorrorexTab(Context context) {
		super(context);
		tvs = new ArrayList<TextView>();
	}

	/**
	 * texts must be set before this runs, because initView sizes every tab and the indicator from
	 * texts.length; setTexts sets it first.
	 */
	private void init() {
		this.context = getContext();
		setBackgroundResource(R.drawable.lorrorex_tab_bg_long);
		initView();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (arrayId != 0)
			texts = getResources().getStringArray(arrayId);
		else
			texts = new String[] { "1", "2", "3", "4" };
		// tvs is created here for inflated instances and in the context-only constructor otherwise.
		tvs = new ArrayList<TextView>();
	}

	void initView() {
		layout = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < texts.length; i++) {
			TextView child = new TextView(context);
			child.setTag(i);
			child.setText(texts[i]);
			child.setTextSize(15);
			child.setTextColor(Color.parseColor("#666666"));
			child.setGravity(Gravity.CENTER);
			child.setOnClickListener(listener);
			// The selected tab is made non-clickable, and every selection path checks isClickable,
			// so choosing the tab that is already selected does nothing.
			if (i == selectedPosition) {
				child.setClickable(false);
			} else {
				child.setClickable(true);
			}
			// Removing the old entry at i before inserting keeps tvs at one TextView per index
			// when views are rebuilt; on the first build the list is shorter and the out-of-range
			// exception is swallowed.
			try {
				tvs.remove(i);
			} catch (Exception e) {
			}
			tvs.add(i, child);
			layout.addView(child, params);
		}
		oldPosition = selectedPosition;

		// Integer division splits the screen width evenly, e.g. 720 px over 4 tabs gives 180 px
		// per slot; 1080 px over 7 gives 154.
		iv_width = Application.DISPLAY_WIDTH / texts.length;
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				iv_width, ViewGroup.LayoutParams.MATCH_PARENT);

		iv = new ImageView(context);
		iv.setImageResource(R.drawable.lorrorex_tab_bg);
		iv.setBackgroundResource(R.drawable.lorrorex_tab);
		iv.setOnTouchListener(touchListener);
		iv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				long_state = true;
				return false;
			}
		});
		iv.setClickable(true);
		// The indicator is added before the label row, so the FrameLayout draws it underneath the
		// text.
		addView(iv, params2);
		addView(layout, params);
	}
	
	/**
	 * Selects a tab as a tap would, listener callback included. Application.INDEX[1] is written
	 * even when the tab is already selected, and an index outside tvs throws from tvs.get.
	 */
	public void setIndex(int index){
		Application.INDEX[1] = index;
		View v = tvs.get(index);
		if(v.isClickable()){
			selectedPosition = index;
			tvs.get(oldPosition).setClickable(true);
			tvs.get(selectedPosition).setClickable(false);
			doAnimation2();
			oldPosition = selectedPosition;

			if (onItemClickLisener != null) {
				onItemClickLisener.onItemClickLisener(tvs.get(selectedPosition),
						selectedPosition);
			}
		}
	}
	
	/**
	 * Same steps as setIndex, but the listener is not called, so a caller can move the indicator
	 * without triggering its own callback.
	 */
	public void Moveto(int index){
		Application.INDEX[1] = index;
		View v = tvs.get(index);
		if(v.isClickable()){
			selectedPosition = index;
			tvs.get(oldPosition).setClickable(true);
			tvs.get(selectedPosition).setClickable(false);
			doAnimation2();
			oldPosition = selectedPosition;

		}
	}
	
	

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the tab's index, set in initView.
			selectedPosition = (Integer) v.getTag();
			View view = tvs.get(selectedPosition);
			if (view.isClickable()) {
				tvs.get(oldPosition).setClickable(true);
				view.setClickable(false);
				doAnimation2();
				oldPosition = selectedPosition;

				if (onItemClickLisener != null) {
					onItemClickLisener.onItemClickLisener(view,
							selectedPosition);
				}
			}

		}
	};
	boolean long_state = false;

	/**
	 * Returning false leaves the touch unconsumed, so the indicator's long-click listener still
	 * fires and can set long_state.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		int temp[] = new int[2];

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	};

	public void setOnItemClickLisener(OnItemClickLisener onItemClickLisener) {
		this.onItemClickLisener = onItemClickLisener;
	}

	public interface OnItemClickLisener {
		public void onItemClickLisener(View view, int position);
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Guards the invariant that selectedPosition names an existing tab once the view has a
		// size.
		if (selectedPosition > texts.length - 1) {
			throw new IllegalArgumentException(
					"The selectedPosition can't be > texts.length.");
		}
	}

	private void doAnimation2() {
		Application.INDEX[1] = selectedPosition;
		// Offsets are measured from the indicator's laid-out left edge at slot 0. With 720 px and
		// 4 tabs, moving from 1 to 3 animates from 180 to 540.
		int fromXDelta = oldPosition * (Application.DISPLAY_WIDTH / texts.length);
		int toXDelta = selectedPosition * (Application.DISPLAY_WIDTH / texts.length);
		TranslateAnimation ta = new TranslateAnimation(fromXDelta, toXDelta, 0,
				0);

		ta.setDuration(200);
		// The indicator is never re-laid-out here, so fill-after is what keeps it drawn at
		// toXDelta; the next animation starts from oldPosition's offset, which matches.
		ta.setFillAfter(true);
		iv.startAnimation(ta);
	}

	private void doAnimation() {
		// Moves the indicator's real layout to the target slot, then animates from the old slot
		// back to 0 offset. Example: width 180, old 3, new 1 puts left at 180 and starts the
		// animation 360 px to the right, at 540.
		int left_position = selectedPosition * iv_width;
		int top = iv.getTop();
		int right = selectedPosition * iv_width + iv.getWidth();
		int bottom = iv.getBottom();
		iv.layout(left_position, top, right, bottom);
		TranslateAnimation ta = new TranslateAnimation((oldPosition -
		selectedPosition) * iv_width, 0, 0, 0);
		ta.setInterpolator(new LinearInterpolator());
		ta.setDuration(200);
		ta.setFillAfter(true);
		iv.startAnimation(ta);
	}

	private void setBestPosition() {
		int left_position = iv.getLeft();
		// Snaps to the nearest slot: left 250 with width 180 gives round(1.39) = 1, so the
		// indicator is laid out at 180 and slides the remaining 70 px in 100 ms.
		selectedPosition = Math.round(1.0f * left_position / iv_width);
		int point_position = selectedPosition * iv_width;

		iv.layout(selectedPosition * iv_width, iv.getTop(),
				selectedPosition * iv_width + iv.getWidth(), iv.getBottom());

		TranslateAnimation ta = new TranslateAnimation(
				(left_position - point_position), 0, 0, 0);
		ta.setInterpolator(new LinearInterpolator());
		ta.setDuration(100);
		ta.setFillAfter(true);
		iv.startAnimation(ta);
		postInvalidate();

	}
}
