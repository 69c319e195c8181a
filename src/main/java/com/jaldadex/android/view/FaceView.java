/*
 * Shows a horizontally scrolling single row of face icons and forwards a tapped face's number to a
 * DrawFaceable target. init builds a 90-column GridView inside a LinearLayout, faceAdapter loads
 * each cell's icon from the assets, and faceNum maps a grid position to the face number used both
 * for the click and for the asset name. Taps do nothing until bulidView supplies the target.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jaldadex.utils.ImageUtils;

/**
 * 表情View
 */
public class FaceView extends HorizontalScrollView {

	DrawFaceable editText;
	Context context;
	GridView gridView = null;
	int color = Color.parseColor("#7f7f7f");
	
	public FaceView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public FaceView(Context context, int color) {
		super(context);
		this.context = context;
		this.color = color;
		init();
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void bulidView(DrawFaceable editText) {
		this.editText = editText;
	}

	/**
	 * Face number shown at each grid position; its 90 entries must stay in step with getCount and
	 * the 90 columns, or a position past its end would throw. Position 0 shows face 14.
	 */
	int[] faceNum = { 14, 80, 43, 21, 19, 28, 22, 6, 7, 4,
			79, 53, 18, 2, 25, 62, 3, 20, 8, 58, 61, 64, 51, 50, 40,
			45, 52, 13, 29, 26, 46, 47, 66, 67, 78, 69, 1, 9,
			10, 11, 12, 5, 23, 24, 27, 15, 16, 17, 31,
			32, 33, 34, 35, 36, 37, 38, 39, 30, 41, 42, 44, 48, 49, 63, 54,
			55, 56, 57, 81, 82, 83, 84, 59, 60, 85, 70, 71, 72, 73, 74,
			75, 76, 77, 68, 65, 86, 87, 88, 89, 90};
	
	public static final float FACE_ZOOM = 1.0F;

	private void init() {
		// 去掉scroll View 的滚动条
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		gridView = new GridView(context);
		gridView.setColumnWidth(40);
		gridView.setNumColumns(18 * 5);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(0);
		gridView.setSelected(true);
		gridView.setAdapter(new faceAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps made before bulidView is called are ignored.
				if (editText != null)
					editText.appendFaceText(faceNum[position]);
			}
		});

		LinearLayout layout = new LinearLayout(context);
		// The row is 90 cells of 40 × density px, so at density 2.0 it is 7200 px wide and 80 px
		// tall, wider than the screen, which is what gives the scroll view something to scroll.
		layout.addView(gridView, new LinearLayout.LayoutParams(
				(int) (40 * 90 * context.getResources().getDisplayMetrics().density),
				(int) (40 * context.getResources().getDisplayMetrics().density)));
		addView(layout, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				(int) (40 * context.getResources().getDisplayMetrics().density)));
	}

	private class faceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 18 * 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContentImageView img = null;
			// Recycled cells can be cast back because this adapter only ever creates
			// ContentImageView cells.
			if (convertView != null) {
				img = (ContentImageView) convertView;
			} else {
				img = new ContentImageView(context, color,
						26);
			}
			try {
				// Assets are numbered one below the face number: position 0 holds face 14 and
				// loads "face/13.png".
				int index = faceNum[position] - 1;
				img.setImageBitmap(ImageUtils.ass_imgTobmp("face/"
						+ index + ".png", context));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return img;
		}

	}

}
