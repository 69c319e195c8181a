/*
 * Stand-in for the MapABC map SDK (com.mapabc.mapapi): MapView. No map tiles are rendered. It is a
 * plain ViewGroup that keeps a centre, a zoom level and its overlays; projects points with
 * Projection (Web-Mercator around the centre); lays out each child at the projected
 * LayoutParams.point (the map centre when null), aligned by LayoutParams.alignment; draws the
 * overlays under the children; pans with a one-finger drag and passes a tap to the overlays,
 * topmost first.
 */
package com.mapabc.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	/**
	 * Places a child at a GeoPoint. alignment uses android.view.Gravity bits for how the child sits
	 * on the point; 81 (BOTTOM | CENTER_HORIZONTAL) puts its bottom centre on it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;
	private final List<Overlay> overlays = new ArrayList<Overlay>() {
		// The map redraws whenever its overlays change.
		@Override
		public boolean add(Overlay overlay) {
			boolean added = super.add(overlay);
			postInvalidate();
			return added;
		}

		@Override
		public void clear() {
			super.clear();
			postInvalidate();
		}
	};
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context, String apiKey) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** The stand-in shows no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	int getZoomLevel() {
		return zoomLevel;
	}

	void moveTo(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	void zoomTo(int zoom) {
		zoomLevel = zoom;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			GeoPoint point = null;
			int alignment = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				point = lp.point;
				alignment = lp.alignment;
			}
			projection.toPixels(point != null ? point : center, p);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = p.x;
			int y = p.y;
			switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x -= w / 2;
				break;
			case Gravity.RIGHT:
				x -= w;
				break;
			}
			switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y -= h / 2;
				break;
			case Gravity.BOTTOM:
				y -= h;
				break;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging && event.getPointerCount() == 1) {
				// The map follows the finger: the new centre is the point now under the middle
				// after moving back by the finger's step.
				moveTo(projection.fromPixels(getWidth() / 2.0 - (x - lastX),
						getHeight() / 2.0 - (y - lastY)));
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).tapAt((int) x, (int) y, this)) {
						break;
					}
				}
				invalidate();
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			dragging = true;
			break;
		}
		return true;
	}
}
