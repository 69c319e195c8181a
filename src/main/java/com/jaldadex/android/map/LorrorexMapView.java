/*
 * Subclasses MapView to record its on-screen bounds on each size change and to check, when a touch
 * ends, whether the map moved or zoomed enough to notify a listener. On ACTION_UP or
 * ACTION_POINTER_UP it turns the view corners into GeoPoints and measures the diagonal in meters
 * with MapUtils.gps2m. It reads the map center and passes both values to canRef against the
 * previous ones. Size changes are also forwarded to an optional OnSizeChangeListener.
 */
package com.jaldadex.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;

public class LorrorexMapView extends MapView {
	/**
	 * Filled by getLocationOnScreen in onSizeChanged; it stays {0, 0} until the first size change,
	 * and the touch handler adds it to every corner.
	 */
	public int[] mapView_location = new int[2]; // 获取MapView所在的坐标位置
	public int[] top_Lift; // 存放top left 的坐标
	public int[] bottom_Right; // 存放bottom Right 的坐标
	/**
	 * Diagonal in meters from the previous gesture end; canRef compares it with the new diagonal
	 * to detect a zoom change.
	 */
	public double last_Distance; // 上一次的距离
	public GeoPoint last_geoPoint; // 上一个Geopoint
	/**
	 * 当前触屏的点的个数状态，分别为0，1，2三种状态
	 * 
	 */
	private static final int ONE = 1;
	private static final int TWO = 2;
	private float startDist; // 双指 起始长度
	/**
	 * Set to ONE on ACTION_DOWN and to TWO on ACTION_POINTER_DOWN, and reset to 0 when any finger
	 * lifts.
	 */
	private int state = 0; // 判断1指 还是多指 初始值为0

	private OnMovedListener movedListener; //移动之后的监听者

	private OnSizeChangeListener onSizeChangeListener; //大小变化监听者
	public int h;
	public int w;

	public LorrorexMapView(Context context, String mapKey) {
		super(context, mapKey);
	}

	public LorrorexMapView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public LorrorexMapView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.w = w;
		this.h = h;
		getLocationOnScreen(mapView_location);
		// For example, a view at screen (0, 100) of size 480x700 gives top_Lift {0, 100} and
		// bottom_Right {480, 800}.
		top_Lift = new int[] { mapView_location[0], mapView_location[1] };
		bottom_Right = new int[] { mapView_location[0] + w,
				mapView_location[1] + h };
		if (onSizeChangeListener != null) {
			onSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}

	}

	public void setOnsizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
		this.onSizeChangeListener = onSizeChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking strips the pointer index bits, so a second finger's down or up matches
		// ACTION_POINTER_DOWN or ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			state = ONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			state = 0;

			GeoPoint geoPoint1 = this.getProjection().fromPixels(
					mapView_location[0] + getLeft(),
					mapView_location[1] + getTop());// 获取经纬度坐标点
			GeoPoint geoPoint2 = this.getProjection().fromPixels(
					mapView_location[0] + getRight(),
					mapView_location[1] + getBottom());// 获取经纬度坐标点
			GeoPoint geoPoint = this.getMapCenter();// 获取中心点
			// The distance between opposite corners, in meters, stands for the visible extent; it
			// changes when the zoom level changes.
			double Distance = MapUtils.gps2m(geoPoint1, geoPoint2);// 获取最大的可用距离
			// 移动之后的结束接口回调
			if (canRef(geoPoint, Distance)) {
				movedListener.onMove(geoPoint, Distance);
				last_geoPoint = geoPoint;

			}
			// last_Distance is updated on every gesture end, but last_geoPoint only when the
			// listener is notified, so small pans add up until their sum passes the threshold in
			// canRef.
			last_Distance = Distance;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == TWO) {
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			state = TWO;

			break;
		}
		// Always delegates to MapView, so its own panning and zooming still run and its result is
		// returned.
		return super.onTouchEvent(event);
	}

	/**
	 * 移动之后结束的接口回调
	 * @param movedListener
	 */
	public void setOnMovedListener(OnMovedListener movedListener) {
		this.movedListener = movedListener;
	}
	/**
	 * 进行移动之后的接口抽象
	 */
	public  interface OnMovedListener
	{
		void onMove(GeoPoint geoPoint, double distance);
	}
	
	public interface OnSizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	/**
	 * 判断是否需要刷新
	 * 
	 * @param geoPoint
	 * @param Distance
	 * @return
	 */
	boolean canRef(GeoPoint geoPoint, double Distance) {
		// m is the change in visible diagonal and n is how far the center moved since the last
		// notification, both in meters. If neither changed it returns false. With the same
		// diagonal it returns true only when the shift is over half the diagonal: with a 2000 m
		// diagonal, 1200 m gives 0.6 and true, 800 m gives 0.4 and false. Any diagonal change
		// returns true.
		double m = Math.abs(Distance - last_Distance);
		double n = MapUtils.gps2m(geoPoint, last_geoPoint);
		if (m == 0 && n == 0)// 屏幕没动
		{
			return false;
		}
		if (m == 0) {
			if (n / Distance > 0.5)
				return true;
			return false;
		}
		return true;
	}

}
