/*
 * Builds a segmented row of buttons with one selected item, like SelectButton, but labels are
 * rendered as HTML through Utils.changeName with inline images from imageGetter2. Clicks and
 * setSelection both go through click0, click1 or clickOther, chosen by whether the item is first,
 * last or middle. These set the selected look, restore the previous item through change2, notify
 * itemSelectListener and store the index. A repeated click on the selected item still notifies the
 * listener. Once built, a later setButtonNames only relabels the existing buttons.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaldadex.android.Application;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectButton2 extends LinearLayout{

	public SelectButton2(Context context) {
		super(context);
		this.context = context;
	}
	List<View> views;
	public void setContent(List<View> views){
		this.views = views;
		init();
	}
	/**
	 * Starts at -1 so the first setSelection(0) has no previous item to restore; change2 skips any
	 * index outside the list.
	 */
	int selected = -1;
	String[] names = null;
	public SelectButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	private boolean init = false;
	public void setButtonNames(String[] names ){
		this.names = names;
		// After the first build, only labels change: names must not be longer than views, and
		// button count and selection are kept.
		if(init){
			for (int i = 0; i < names.length; i++) {
			   ((Button) views.get(i)).setText(Html.fromHtml(Utils.changeName(names[i], null), imageGetter2, null));
			}
		}else{
		init2();
		}
	}
	
	/**
	 * Handles the first item. Unlike the handlers in init, a click on the already-selected item
	 * still calls the listener, so callers can react to a re-tap.
	 */
	void click0(int position,View v) {
		if (selected != position) {
			((Button) v).setTextColor(Color.WHITE);
			v.setBackgroundResource(R.drawable.button_left_selected);
			change2();
			itemSelectListener.onClick(position);
			selected = position;
		}else{
			itemSelectListener.onClick(position);
		}

	}
	
   void click1(int position,View v) {
		if (selected != position) {
			((Button) v).setTextColor(Color.WHITE);
			v.setBackgroundResource(R.drawable.button_right_selected);
			change2();
			itemSelectListener.onClick(position);
			selected = position;
		}else{
			itemSelectListener.onClick(position);
		}

	}
					
	void clickOther(int position,View v) {
		if (selected != position) {
			((Button) v).setTextColor(Color.WHITE);
			v.setBackgroundResource(R.drawable.button_center_selected);
			change2();
			itemSelectListener.onClick(position);
			selected = position;
		}else{
			itemSelectListener.onClick(position);
		}

	}
	
	/**
	 * Builds one Button per name, lays them out, then selects item 0 through click0, which calls
	 * itemSelectListener with 0. A listener set after setButtonNames misses that first call.
	 */
	void init2(){
		views = new ArrayList<View>();
		for (int i = 0; i < names.length; i++) {
			Button b = new Button(context);
			b.setText(Html.fromHtml(Utils.changeName(names[i], null), imageGetter2, null));

			 // Item 0 starts white because setSelection(0) below makes it the selected item; the
			 // rest start black, the unselected colour.
			 if(i == (0) ){
					b.setTextColor(Color.WHITE);
				}else{
					b.setTextColor(Color.BLACK);
				}
			 
			views.add(b);

		}
		setWeightSum(views.size());
		for (int i = 0; i < views.size(); i++) {
			final int position  = i;
			if(i == 0){
				views.get(i).setBackgroundResource(R.drawable.button_left);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						click0(position, v);

					}
				});
			}else if(i == views.size()-1){
				views.get(i).setBackgroundResource(R.drawable.button_right);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						click1(position, v);
						
					}
				});
			}else{
				views.get(i).setBackgroundResource(R.drawable.button_center);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickOther(position, v);
						
					}
				});
			}
			addView(views.get(i), new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		setSelection(0);
		// Set only after a full build, so later setButtonNames calls take the relabel path.
		init = true;

	} 
	public View getItem(int index){
		return views.get(index);
	}
	void init(){
		// Item 0 is marked selected and gets left_selected right away, so the caller's views start
		// with the first item highlighted.
		selected = 0;
		setWeightSum(views.size());
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setPadding(3, 3, 3, 3);
			final int position  = i;
			if(i == 0){
				views.get(i).setBackgroundResource(R.drawable.button_left_selected);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(selected !=position){
						v.setBackgroundResource(R.drawable.button_left_selected);
						change();

						itemSelectListener.onClick(position);
						selected = position;
						}

					}
				});
			}else if(i == views.size()-1){
				views.get(i).setBackgroundResource(R.drawable.button_right);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(selected!=position){
						v.setBackgroundResource(R.drawable.button_right_selected);
						change();
						itemSelectListener.onClick(position);
						selected =position;
						}
						
					}
				});
			}else{
				views.get(i).setBackgroundResource(R.drawable.button_center);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(selected !=position){
						v.setBackgroundResource(R.drawable.button_center_selected);
						change();
						itemSelectListener.onClick(position);
						selected = position;
						}
						
					}
				});
			}
			addView(views.get(i), new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}
	Context context;
	void change2(){
		// The range check lets the first selection run while selected is still -1.
		if(selected < views.size() && selected >=0){
		((Button) views.get(selected)).setTextColor(Color.BLACK);
		if (selected == 0) {
			((Button) views.get(selected)).setBackgroundResource(R.drawable.button_left);
		} else if (selected == (views.size() - 1)) {
			views.get(selected).setBackgroundResource(R.drawable.button_right);
		} else {
			views.get(selected).setBackgroundResource(R.drawable.button_center);
		}
		}
	}
	void change(){
		
		if (selected == 0) {
			views.get(selected).setBackgroundResource(R.drawable.button_left);
		} else if (selected == (views.size() - 1)) {
			views.get(selected).setBackgroundResource(R.drawable.button_right);
		} else {
			views.get(selected).setBackgroundResource(R.drawable.button_center);
		}
	}
	onItemSelectListener2 itemSelectListener = new onItemSelectListener2() {
		
		@Override
		public void onClick(int position) {

		}
	};
	public void setOnItemSelectListener(onItemSelectListener2 itemSelectListener){
		this.itemSelectListener = itemSelectListener;
	}
	/**
	 * 0..names.lenght-1
	 * @param position
	 */
	public void setSelection(int position){
		// Goes through the same handlers as a tap, so the listener is notified even when position
		// is already selected.
		if(position >=0 && position <views.size()){
			if(position == 0){
				click0(position,   views.get(position));
			} else if(position == (views.size()-1) ){
				click1(position,   views.get(position));
			}else{
				clickOther(position,  views.get(position));	
			}
		}else{
			try {
				throw new Exception("position must >0 &  < nemes.length");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface onItemSelectListener2{
		public void onClick(int position);
	}
	
	private Html.ImageGetter imageGetter2 = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {

			Drawable drawable = null;
			try {
				// Sources starting with face are GIFs in the app assets, e.g. face01 loads
				// face01.gif; other sources are looked up as permanently cached files from the URL
				// Utils.getPropPath builds.
				if(source.startsWith("face")){
			    drawable = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open(source+".gif")));
			    // Inline images are a square of 20 scaled by Application.DISPALY_ZOOM, e.g. zoom
			    // 1.5 gives 30 by 30 px.
			    drawable.setBounds( 0, 0, (int)(20 * Application.DISPALY_ZOOM), (int) (20 * Application.DISPALY_ZOOM)); 
					 
				}else{
					String url = Utils.getPropPath(source);
					String path = BaseCache.getFilePath(url, Cache.SaveTime.Permanent, context);
					File file = new File(path);
					if (file.exists()) {
						InputStream in = new FileInputStream(file);
						drawable = new BitmapDrawable(in);
						drawable.setBounds(0, 0, (int) (20 * Application.DISPALY_ZOOM),
								(int) (20 * Application.DISPALY_ZOOM));
					} else {
						// An uncached image is replaced by the blank drawable, so the text still
						// renders.
						drawable = getResources().getDrawable(R.drawable.blank);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// After an IOException this returns whatever was assigned before the failure, null if
			// the read failed first.
			return drawable;
		}
	};
}
