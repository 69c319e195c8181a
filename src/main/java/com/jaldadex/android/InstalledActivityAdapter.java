/*
 * Builds the rows of a settings-style list from maps holding "text1" and "text2" strings,
 * inflating a fresh row layout on every getView call. Rows 3 and 4 carry a toggle bound to the
 * "VOICE" and "VIBRTOR" keys of the private "setting" SharedPreferences, which hold "y" or "n" and
 * read as on when the key is absent. Rows 0, 1, 2 and 5 hide the toggle, and every other row hides
 * its image. The from and to arrays given to the constructor are not kept.
 */
package com.jaldadex.android;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.List;
import java.util.Map;

public class InstalledActivityAdapter extends BaseAdapter {

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private int resource;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * These four fields are overwritten on each getView call, so they only ever point at the views
	 * of the row built last.
	 */
	private TextView text1;
	private TextView text2;
	private ToggleButton toggleButton;
	private ImageView imageView;

	public InstalledActivityAdapter(Context context,
			List<Map<String, String>> data, int resource, String[] from, int[] to) {
		this.context = context;
		this.list = data;
		this.resource = resource;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as zero rows; getItem and getView still index the list directly.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not used and the row is inflated with no parent, so every call returns a
		// newly built row.
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(resource,
				null);
		text1 = (TextView) layout.findViewById(R.id.text1);
		text2 = (TextView) layout.findViewById(R.id.text2);
		toggleButton = (ToggleButton) layout.findViewById(R.id.toggleButton1);
		// A focusable toggle inside a list row would take the touch, so it is made unfocusable to
		// keep row clicks reaching the list.
		toggleButton.setFocusable(false);
		imageView = (ImageView) layout.findViewById(R.id.imageView);
		if (position == 0 || position == 1 || position == 2 || position == 5)
			toggleButton.setVisibility(View.GONE);
		else {
			toggleButton.setVisibility(View.VISIBLE);
			if (position == 3) {// voice
				// Each click writes the toggle's new checked state straight to the preferences.
				toggleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ToggleButton button = (ToggleButton) v;
						if (button.isChecked()) {
							setEnableVoice(true);
						} else {
							setEnableVoice(false);
						}
					}
				});
				// setChecked does not fire the OnClickListener, so restoring the stored state here
				// never writes it back.
				if (getEnableVoice()) {
					toggleButton.setChecked(true);
				} else {
					toggleButton.setChecked(false);
				}
			} else if (position == 4) {// vibration
				toggleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ToggleButton button = (ToggleButton) v;
						if (button.isChecked()) {
							setEnableViber(true);
						} else {
							setEnableViber(false);
						}
					}
				});
				if (getEnableViber()) {
					toggleButton.setChecked(true);
				} else {
					toggleButton.setChecked(false);
				}
			}
			imageView.setVisibility(View.GONE);
		}
		// A map without the key yields null, which is passed to setText as is.
		String textStr1 = list.get(position).get("text1");
		String textStr2 = list.get(position).get("text2");
		text1.setText(textStr1);
		text2.setText(textStr2);
		return layout;
	}

	private boolean getEnableVoice() {
		// The stored value is trimmed, and anything other than "y" reads as off; an absent key
		// defaults to "y", so voice starts enabled.
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getString("VOICE", "y").toString().trim().equals("y");
	}

	private boolean getEnableViber() {
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE)
				.getString("VIBRTOR", "y").toString().trim().equals("y");
	}

	private void setEnableVoice(boolean voice) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		if (voice) {
			// commit writes synchronously, so the next getEnableVoice call already sees the new
			// value.
			sp.edit().putString("VOICE", "y").commit();
		} else {
			sp.edit().putString("VOICE", "n").commit();
		}
	}

	private void setEnableViber(boolean voice) {
		SharedPreferences sp = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		if (voice) {
			sp.edit().putString("VIBRTOR", "y").commit();
		} else {
			sp.edit().putString("VIBRTOR", "n").commit();
		}
	}
}
