/*
 * Stand-in for the ViewFlow widget library (org.taptwo.android.widget): ViewFlow, a horizontal
 * pager. setAdapter builds one full-size page per adapter position at once; a horizontal swipe
 * snaps to the next or previous page (by fling speed, else to the nearest page), setSelection jumps
 * to a page, and each change of page is reported to the ViewSwitchListener. While the LockView set
 * with setLockView is locked (LoginData.Lorrorex.isDrag), swiping is off; setSelection still works.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.jaldadex.android.view.LockView;
import com.jaldadex.db.LoginData;

public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/** Fling speed in pixels per second above which a swipe goes to the neighbouring page. */
	private static final int SNAP_VELOCITY = 1000;
	private static final int SNAP_DURATION = 400;

	private Adapter adapter;
	private int current;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int maximumVelocity;
	private float lastMotionX;
	private float downX;
	private float downY;
	private boolean beingDragged;
	private boolean locked;
	private ViewSwitchListener viewSwitchListener;
	private LockView lockView;

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		current = 0;
		scroller.forceFinished(true);
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(current);
	}

	@Override
	public int getSelectedItemPosition() {
		return current;
	}

	@Override
	public void setSelection(int position) {
		if (getChildCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, getChildCount() - 1));
		scroller.forceFinished(true);
		scrollTo(position * getWidth(), 0);
		switchTo(position);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setLockView(LockView lockView) {
		this.lockView = lockView;
	}

	private boolean isLocked() {
		return lockView != null && LoginData.Lorrorex.isDrag(lockView.getContext());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		if (changed) {
			scroller.forceFinished(true);
			scrollTo(current * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackMovement(ev);
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endGesture();
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackMovement(ev);
			checkStartDrag(ev);
			if (beingDragged) {
				float x = ev.getX();
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				int scrollX = getScrollX() + (int) (lastMotionX - x);
				scrollTo(Math.max(0, Math.min(scrollX, maxScroll)), 0);
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (beingDragged) {
				trackMovement(ev);
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				float velocityX = velocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && current > 0) {
					snapToPage(current - 1);
				} else if (velocityX < -SNAP_VELOCITY && current < getChildCount() - 1) {
					snapToPage(current + 1);
				} else {
					snapToNearestPage();
				}
			}
			endGesture();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				snapToNearestPage();
			}
			endGesture();
			break;
		}
		return !locked && getChildCount() > 0;
	}

	private void startGesture(MotionEvent ev) {
		locked = isLocked();
		downX = lastMotionX = ev.getX();
		downY = ev.getY();
		beingDragged = false;
		// A touch during a snap catches the page where it is and goes on dragging it.
		if (!locked && !scroller.isFinished()) {
			scroller.forceFinished(true);
			beingDragged = true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.clear();
		velocityTracker.addMovement(ev);
	}

	private void trackMovement(MotionEvent ev) {
		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}
	}

	/** A move further sideways than the touch slop, and more sideways than up or down, drags. */
	private void checkStartDrag(MotionEvent ev) {
		if (beingDragged || locked || getChildCount() == 0) {
			return;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (dx > touchSlop && dx > dy) {
			beingDragged = true;
			lastMotionX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endGesture() {
		beingDragged = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void snapToNearestPage() {
		int width = getWidth();
		snapToPage(width == 0 ? current : (getScrollX() + width / 2) / width);
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
		switchTo(page);
	}

	private void switchTo(int page) {
		if (page == current) {
			return;
		}
		current = page;
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(getChildAt(page), page);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
