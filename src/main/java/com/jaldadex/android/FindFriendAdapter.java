/*
 * List adapter for the find-friend rows. Each entry is a map whose "title" value fills the row's
 * text, and the int array passed as to gives an image resource for each position. getView inflates
 * the given layout on every call and expects it to contain views with the ids text and image.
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

public class FindFriendAdapter extends BaseAdapter {


	
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private int resource;
	private LayoutInflater layoutInflater;
	private int[] to;
	/**
	 * Row images are taken from to by position, so to must be in the same order as list.
	 */
	public FindFriendAdapter(Context context, List<Map<String, String>> list, int resource, String[] from, int[] to) {
		this.list = list;
		this.resource = resource;
		this.to = to;
		layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}



	public int getCount() {
		// A null list reports zero rows.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	/**
	 * convertView is ignored, so a new row is inflated each time a row is displayed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayout = (LinearLayout)layoutInflater.inflate(resource,null);
		
		String textString = list.get(position).get("title");
		TextView textView = (TextView)linearLayout.findViewById(R.id.text);
		
		ImageView imageView = (ImageView)linearLayout.findViewById(R.id.image);

		textView.setText(textString);

		if (to != null) {
			imageView.setImageResource(to[position]);
		}
		
		return linearLayout;
	}
}
