/*
 * List adapter that turns each map in the given list into a row inflated from resource, showing
 * the map's "text1" and "text2" values. Every getView call builds a new row, hides the row image
 * and makes the toggle unfocusable. getCount reports zero for a null list.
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
import android.widget.ToggleButton;

import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingNewsAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private int count;
	private Map<String, Boolean> seletes;
	private Map<String, String> map = new HashMap<String, String>();
	private Context context;
	private int resource;
	private TextView text1;
	private TextView text2;
	private ToggleButton toggleButton;
	private ImageView imageView;
	private Boolean flag = false;

	public SettingNewsAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.list = data;
		this.resource = resource;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. The view fields are
		// overwritten each time, so they only point at the most recently built row.
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
				resource, null);
		text1 = (TextView) linearLayout.findViewById(R.id.text1);
		text2 = (TextView) linearLayout.findViewById(R.id.text2);
		toggleButton = (ToggleButton) linearLayout
				.findViewById(R.id.toggleButton1);
		// An unfocusable toggle lets taps on the row reach the list instead of being taken by the
		// button.
		toggleButton.setFocusable(false);
		imageView = (ImageView) linearLayout.findViewById(R.id.imageView);
		imageView.setVisibility(View.GONE);
		// A missing key gives null, which setText shows as empty text.
		String text_1 = list.get(position).get("text1");
		String text_2 = list.get(position).get("text2");
		text1.setText(text_1);
		text2.setText(text_2);

		return linearLayout;
	}

}
