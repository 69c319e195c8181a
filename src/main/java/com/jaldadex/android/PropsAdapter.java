/*
 * Binds a list of string maps to rows of one layout, where position 0 is a summary row and every
 * later position is a prop row. The summary row shows the "Points" value and hides the prop
 * section. Prop rows hide the summary section and show the Name, Has, Description, Usage and
 * MyPoints values. Every call inflates a new row, and the button on each prop row starts
 * ExchangeActivity from the supplied context.
 */
package com.jaldadex.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropsAdapter extends BaseAdapter {
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context context;
	private int resource;
	/**
	 * Image resources indexed by list position. When non-null, this array must have an entry for
	 * every prop row's position.
	 */
	private int[] to;
	private LayoutInflater layoutInflater;
	
	public PropsAdapter(Context context, List<Map<String, String>> list,
			int resource, String[] form, int[] to) {
		this.context = context;
		this.list = list;
		this.resource = resource;
		this.to = to;
		// The inflater comes from the context's system service, so rows inflate with that
		// context's theme.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView still index the list directly.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row ID is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call inflates a fresh row. The root of resource
		// must be a LinearLayout for this cast.
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(resource, null);
		
		LinearLayout pop_linear1 = (LinearLayout) linearLayout.findViewById(R.id.pop_linear1);
		LinearLayout pop_linear2 = (LinearLayout) linearLayout.findViewById(R.id.pop_linear2);
		TextView pop_score_text1 = (TextView) linearLayout.findViewById(R.id.pop_score_text1);
		TextView pop_score_text2 = (TextView) linearLayout.findViewById(R.id.pop_score_text2);
		ImageView pop_image = (ImageView) linearLayout.findViewById(R.id.pop_image);
		TextView pop_text1 = (TextView) linearLayout.findViewById(R.id.pop_text1);
		TextView pop_text2 = (TextView) linearLayout.findViewById(R.id.pop_text2);
		TextView pop_text3 = (TextView) linearLayout.findViewById(R.id.pop_text3);
		TextView pop_text4 = (TextView) linearLayout.findViewById(R.id.pop_text4);
		TextView pop_text5 = (TextView) linearLayout.findViewById(R.id.pop_text5);
		Button pop_button1 = (Button) linearLayout.findViewById(R.id.pop_button1);
		
		// Only the first map is read as the summary, so the caller must put the points total at
		// index 0 and the props after it.
		if(position==0){
			pop_linear2.setVisibility(View.GONE);
			String points = list.get(position).get("Points");
			pop_score_text1.setText(points);
		}else{
			
			String a = list.get(position).get("Name");
			Log.d("debug",
					"list.get(1).getName===" + a );
			
			// The summary section is hidden on prop rows, mirroring the hidden pop_linear2 on the
			// summary row.
			pop_linear1.setVisibility(View.GONE);
			String name = list.get(position).get("Name");
			String has = list.get(position).get("Has");
			String description = list.get(position).get("Description");
			String usage = list.get(position).get("Usage");
			String myScore = list.get(position).get("MyPoints");
			// The Has value is framed between the havetotal and ge strings; a missing key shows as
			// "null".
			pop_score_text2.setText(context.getResources().getString(R.string.havetotal) 
					+ has + context.getResources().getString(R.string.ge));
			pop_text1.setText(name);
			pop_text2.setText(context.getResources().getString(R.string.exchangescore));
			pop_text3.setText(myScore);
			pop_text4.setText(description);
			pop_text5.setText(usage);
			

			// Without a to array, the image keeps whatever the layout defines.
			if (to != null ) {
				
				pop_image.setImageResource(to[position]);
			}
			pop_button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No extra is attached, so ExchangeActivity is not told which prop was tapped.
					Intent intent = new Intent();
					intent.setClass(context, ExchangeActivity.class);
					context.startActivity(intent);
				}
			});
			
		}
		
		
		
		return linearLayout;
	}

}
