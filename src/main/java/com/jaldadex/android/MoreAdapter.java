/*
 * Fills rows from a list of maps, showing each map's "title" and "num" values in two text views
 * and an icon taken from the to array at the same position. A divider under each row is shown,
 * except on the row whose position equals to.length - 1.
 */
package com.jaldadex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * The constructor replaces this default with the caller's list; the from argument is not kept.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private int[] to;
	private int resource;

	/*
	 * 构造器
	 */
	public MoreAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from, int[] to) {
		this.list = data;
		this.resource = resource;
		this.to = to;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged to redraw.
	 */
	public void SetData(List<Map<String, String>> list) {
		this.list = list;
	}

	public List<Map<String, String>> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView.
		LinearLayout ll = (LinearLayout) layoutInflater.inflate(resource, null);

		String text1_s = list.get(position).get("title");
		String text2_s = list.get(position).get("num");
		TextView text1 = (TextView) ll.findViewById(R.id.text1);
		TextView text2 = (TextView)ll.findViewById(R.id.text2);
		ImageView image = (ImageView) ll.findViewById(R.id.image);

		text1.setText(text1_s);
		text2.setText(text2_s);
		View driver = ll.findViewById(R.id.list_driver);
		driver.setBackgroundResource(R.color.list_divider);
		// With to of length 3, only position 2 hides its divider. to needs an entry for every row,
		// or to[position] below throws.
		if (position == to.length-1) {
			driver.setVisibility(View.GONE);
		}else{
			driver.setVisibility(View.VISIBLE);
		}
		image.setImageResource(to[position]);
		return ll;
	}

}
