/*
 * Builds a segmented row of equally weighted buttons where one item is shown as selected, using
 * left, center and right drawables by position. setButtonNames builds Buttons from labels (init2)
 * and also swaps text colour; setContent takes caller-supplied views (init) and swaps only
 * backgrounds. A click on an unselected item gives it the selected drawable, restores the old item
 * through change or change2 while selected still holds the old index, notifies itemSelectListener,
 * and only then stores the new index.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorrorex.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelectButton extends LinearLayout{

	public SelectButton(Context context) {
		super(context);
		this.context = context;
	}
	List<View> views;
	public void setContent(List<View> views){
		this.views = views;
		init();
	}
	/**
	 * Index of the item shown as selected; change and change2 read it, so it must still name the
	 * previous item when they run.
	 */
	int selected = 0;
	String[] names = null;
	public SelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setButtonNames(String[] names ){
		this.names = names;
		init2();
	}
	void init2(){
		views = new ArrayList<View>();
		for (int i = 0; i < names.length; i++) {
			Button b = new Button(context);
			b.setText(names[i]);
			views.add(b);

		}
		setWeightSum(views.size());
		for (int i = 0; i < views.size(); i++) {
			final int position  = i;
			// With a single item this branch wins, so a one-item row uses the left drawables even
			// though it is also the last item.
			if(i == 0){
				views.get(i).setBackgroundResource(R.drawable.button_left);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The comparison stops a click on the current item from re-notifying the
						// listener or re-drawing it.
						if(selected !=position){
						((Button) v).setTextColor(Color.WHITE);
						v.setBackgroundResource(R.drawable.button_left_selected);
						change2();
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
							((Button) v).setTextColor(Color.WHITE);
						v.setBackgroundResource(R.drawable.button_right_selected);
						change2();
						itemSelectListener.onClick(position);
						selected = position;
						}
						
					}
				});
			}else{
				views.get(i).setBackgroundResource(R.drawable.button_center);
				views.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(selected !=position){
						((Button) v).setTextColor(Color.WHITE);
						v.setBackgroundResource(R.drawable.button_center_selected);
						change2();
						itemSelectListener.onClick(position);
						selected = position;
						}
						
					}
				});
			}
			addView(views.get(i), new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Sets selected to 0 and gives button 0 the selected look with white text.
		selected = 0;
		// setSelection reads names and casts items to Button, so it fits only the setButtonNames
		// path.
		setSelection(0);
	}
	void init(){
		// The weight sum equals the item count and each item has weight 1, so items split the
		// width evenly.
		setWeightSum(views.size());
		for (int i = 0; i < views.size(); i++) {
			final int position  = i;
			if(i == 0){
				views.get(i).setBackgroundResource(R.drawable.button_left);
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
	/**
	 * Restores the item at the old selected index to black text and its unselected drawable; items
	 * must be Buttons.
	 */
	void change2(){
		((Button) views.get(selected)).setTextColor(Color.BLACK);
		if (selected == 0) {
			((Button) views.get(selected)).setBackgroundResource(R.drawable.button_left);
		} else if (selected == (views.size() - 1)) {
			views.get(selected).setBackgroundResource(R.drawable.button_right);
		} else {
			views.get(selected).setBackgroundResource(R.drawable.button_center);
		}
	}
	/**
	 * Applies the selected look to the item at selected; setSelection calls it only after updating
	 * the index.
	 */
	private void select2(){
		((Button) views.get(selected)).setTextColor(Color.WHITE);
		if (selected == 0) {
			views.get(selected).setBackgroundResource(R.drawable.button_left_selected);
		} else if (selected == (views.size() - 1)) {
			views.get(selected).setBackgroundResource(R.drawable.button_right_selected);
		} else {
			views.get(selected).setBackgroundResource(R.drawable.button_center_selected);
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
	/**
	 * A no-op default means the click handlers can call the listener without a null check until a
	 * caller replaces it.
	 */
	onItemSelectListener itemSelectListener = new onItemSelectListener() {
		
		@Override
		public void onClick(int position) {

		}
	};
	public void setOnItemSelectListener(onItemSelectListener itemSelectListener){
		this.itemSelectListener = itemSelectListener;
	}
	/**
	 * 0..names.lenght-1
	 * @param position
	 */
	public void setSelection(int position){
		if(position >=0 && position <names.length){
			change2();
			selected = position;
			select2();
		}else{
			try {
				throw new Exception("position must >0 &  < nemes.length");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface onItemSelectListener{
		public void onClick(int position);
	}
}
