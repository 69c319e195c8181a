package com.jaldadex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorex.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView whose first row is the pull_to_refresh_header. The header is hidden by a negative top
 * padding. Pulling the list down while it shows its first row uncovers it; letting go once it is
 * fully uncovered starts a refresh, which shows the spinner until onRefreshComplete is called.
 * List positions count the header as row 0.
 */
public class PullToRefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves by half the finger's distance. */
	private static final float RESISTANCE = 2f;

	private OnRefreshListener onRefreshListener;
	private View headView;
	private ImageView arrow;
	private View progress;
	private TextView text;
	private TextView updatedAt;
	private int headHeight;
	private int state = -1;
	/** Y of the touch where the pull started, or -1 when no pull is possible. */
	private float startY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) headView.findViewById(R.id.pull_to_refresh_image);
		progress = headView.findViewById(R.id.pull_to_refresh_progress);
		text = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		updatedAt = (TextView) headView
				.findViewById(R.id.pull_to_refresh_updated_at);
		arrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		updatedAt.setVisibility(View.GONE);
		measureHead();
		setHeadPadding(-headHeight);
		addHeaderView(headView, null, false);
		showState(DONE);
	}

	private void measureHead() {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headView.measure(spec, spec);
		headHeight = headView.getMeasuredHeight();
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top,
				headView.getPaddingRight(), headView.getPaddingBottom());
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public View getHeadView() {
		return headView;
	}

	/**
	 * Shows the header in its loading state, scrolls to the top and calls the listener at once, on
	 * the calling thread. It runs on every call, even while a refresh is showing.
	 */
	public void onRefresh() {
		showState(REFRESHING);
		setHeadPadding(0);
		setSelection(0);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Hides the header and stamps it with the current time as the last update.
	 */
	public void onRefreshComplete() {
		onRefreshComplete(getContext().getString(R.string.lastupdatetime)
				+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	/**
	 * Hides the header. A non-null lastUpdated is shown under the header text from now on.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			updatedAt.setText(lastUpdated);
			updatedAt.setVisibility(View.VISIBLE);
		}
		showState(DONE);
		setHeadPadding(-headHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			// A scroll that reaches the top mid-gesture starts the pull from there.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				if (headHeight == 0) {
					measureHead();
				}
				int pull = (int) ((ev.getY() - startY) / RESISTANCE);
				if (pull > 0 && getFirstVisiblePosition() == 0) {
					setHeadPadding(pull - headHeight);
					showState(pull >= headHeight ? RELEASE_TO_REFRESH
							: PULL_TO_REFRESH);
				} else if (state != DONE) {
					showState(DONE);
					setHeadPadding(-headHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH
					&& ev.getAction() == MotionEvent.ACTION_UP) {
				onRefresh();
			} else if (state != REFRESHING && state != DONE) {
				showState(DONE);
				setHeadPadding(-headHeight);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void showState(int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		switch (newState) {
		case DONE:
		case PULL_TO_REFRESH:
			progress.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			arrow.animate().rotation(0).setDuration(150);
			text.setText(R.string.dragrefresh);
			break;
		case RELEASE_TO_REFRESH:
			arrow.animate().rotation(180).setDuration(150);
			text.setText(R.string.uprefresh);
			break;
		case REFRESHING:
			arrow.animate().cancel();
			arrow.setRotation(0);
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			text.setText(R.string.loading);
			break;
		}
	}
}
