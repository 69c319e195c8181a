/*
 * A FrameLayout that stacks a PullToRefreshListView under a full-size progress overlay inflated
 * from R.layout.progress; most methods delegate straight to the list. The overlay is visible from
 * construction until setAdapter or disPro hides it. A "more" footer from R.layout.listmore is
 * added by showMore. Clicking it swaps its text for a spinner and calls OnMoreListener, and the
 * caller must then call onMoreComplete to make it clickable again.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaldadex.utils.ImageUtils;
import com.lorrorex.android.R;

import java.lang.reflect.Field;

public class ProcessList extends FrameLayout {
	PullToRefreshListView listView = null;
	Context context;
	LinearLayout pro;
	LinearLayout more;

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

	@Override
	public void removeViewAt(int index) {
		listView.removeViewAt(index);
	}

	public void removeHeaderView() {
		// Removes whatever view PullToRefreshListView returns from getHeadView.
		listView.removeHeaderView(listView.getHeadView());
	}

	public void setOnRefreshListener(
			PullToRefreshListView.OnRefreshListener onRefreshListener) {
		listView.setOnRefreshListener(onRefreshListener);
	}

	public void onRefreshComplete() {
		listView.onRefreshComplete();
	}

	public void onRefreshComplete(CharSequence lastUpdated) {
		listView.onRefreshComplete(lastUpdated);
	}

	public void addFooterView(View v) {
		listView.addFooterView(v);
	}

	public void addHeaderView(View v) {
		listView.addHeaderView(v);
	}

	/**
	 * Uses reflection to read AbsListView's private mFastScroller from the list, then replaces
	 * that object's mThumbDrawable with the given resource. Any failure, such as a missing field
	 * or a null scroller, is swallowed and the thumb stays unchanged.
	 */
	public void setFastScrollResource(int resourcesId) {
		try {
			Field field = AbsListView.class.getDeclaredField("mFastScroller");
			field.setAccessible(true);
			Object afastScroller = field.get(listView);
			field = field.getType().getDeclaredField("mThumbDrawable");
			field.setAccessible(true);
			Drawable drawable = (Drawable) field.get(afastScroller);
			Drawable drawableToSet = getResources().getDrawable(resourcesId);
			field.set(afastScroller, drawableToSet);
		} catch (Exception e) {
		}
	}

	public void setFastScrollEnabled(boolean enabled) {
		listView.setFastScrollEnabled(enabled);
		if (enabled) {
			// The thumb is replaced only after enabling because the scroller object exists only
			// once fast scrolling is on; before that, field.get would fail and the catch would
			// swallow it.
			setFastScrollResource(R.drawable.icon);
		}
	}

	public void showMore() {
		addFooterView(more);
	}

	public void setOnMorelistener(final OnMoreListener onMoreListener) {
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicks are ignored while the spinner shows, so onMore runs once per load until
				// onMoreComplete. If onMore throws, the footer is restored immediately.
				if (more.findViewById(R.id.more_text).getVisibility() == View.VISIBLE) {
					more.findViewById(R.id.more_progress).setVisibility(View.VISIBLE);
					more.findViewById(R.id.more_text).setVisibility(View.GONE);
					try {
						onMoreListener.onMore();
					} catch (Exception e) {
						onMoreComplete();
					}

				}
			}
		});
	}

	public void setSelector(int id) {
		listView.setSelector(id);
	}

	public interface OnMoreListener {
		public void onMore();
	}

	/**
	 * The listener's owner must call this when loading ends; otherwise the footer keeps its
	 * spinner and, per the click guard, ignores taps.
	 */
	public void onMoreComplete() {
		more.findViewById(R.id.more_progress).setVisibility(View.GONE);
		more.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
	}

	public ProcessList(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ProcessList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void setListBackgroundResource(int resid) {
		listView.setBackgroundResource(resid);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		listView.setOnScrollListener(l);
	}

	void init() {
		// Inflated with no parent, so it gets its layout params when added as a footer. The
		// spinner starts hidden, so the text shows first.
		more = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listmore, null);
		more.findViewById(R.id.more_progress).setVisibility(View.GONE);
		setBackgroundResource(R.color.content_bg);
		listView = new PullToRefreshListView(context);
		setListBackgroundResource(R.color.content_bg);
		// A transparent cache hint keeps the list from painting a solid colour behind items while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setDivider(new BitmapDrawable(ImageUtils.getLine(context)));
		listView.setFocusable(true);
		listView.setFadingEdgeLength(0);
		listView.setBackgroundResource(R.color.content_bg);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		addView(listView, new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// Added after the list, so the overlay draws on top of it and covers it until disPro.
		pro = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.progress, null);

		addView(pro, new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	public void showPro() {
		pro.setVisibility(View.VISIBLE);
	}

	public void disPro() {
		pro.setVisibility(View.GONE);
	}

	public void setEmptyView(View emptyView) {
		listView.setEmptyView(emptyView);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * A null adapter keeps the current one but still hides the overlay, so passing null simply
	 * ends the loading state.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		disPro();
	}

	public ListView getContentView() {
		return listView;
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener l) {
		listView.setOnItemLongClickListener(l);
	}

	public void setItemsCanFocus(boolean b) {
		listView.setItemsCanFocus(b);
	}

	public void onRefresh() {
		if (listView != null) {
			listView.onRefresh();
		}
	}
}
