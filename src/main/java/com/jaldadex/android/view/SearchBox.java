/*
 * A horizontal search bar made of a single-line EditText and a search Button. Clicking the button
 * passes the field's current text to the OnSearchListener, if one is set. Text watchers and
 * editor-action listeners are attached straight to the EditText, so the keyboard's search action
 * reaches callers only through setOnEditorActionListener.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrorex.android.R;

public class SearchBox extends LinearLayout {
	EditText editText;
	Button button;
	Context context;

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	OnTextChangeListener changeListener;
	
	public SearchBox(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public EditText getEditBox(){
		return editText;
	}
	
	public String getText() {
		return editText.getText().toString();
	}

	private void initView() {
		// Both children have FILL_PARENT width, so the leftover space is negative (−W), split 2:8.
		// The edit field gets W − 0.2W = 0.8W and the button W − 0.8W = 0.2W, so the smaller
		// weight gets the wider view.
		setWeightSum(10);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.bg_search2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,2f);
		LinearLayout.LayoutParams buttonPerams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,8f);
		editText = new EditText(context);
		// The search key only raises an editor action; it does not trigger the button's listener.
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setBackgroundResource(R.drawable.lorrorex_search_edittext_bg);
		editText.setSingleLine(true);
		editText.setHint(R.string.home_news_ff_search_edit_hint);
		addView(editText, params);
		button = new Button(context);
		button.setTextColor(Color.BLACK);
		button.setBackgroundResource(R.drawable.lorrorex_search_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks do nothing until a listener is set; the text is passed as is and may be
				// empty.
				if (searchListener != null) {
					searchListener.onSearch(editText.getText().toString());
				}
			}
		});
		button.setText(R.string.search);
		addView(button,buttonPerams);
	}

	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(changeListener!=null){
				changeListener.textChanged(s.toString());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * The caller's watcher is attached directly to the edit field.
	 */
	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		editText.setOnEditorActionListener(l);
	}

	public static interface OnTextChangeListener {
		public void textChanged(String keyword);
	}

	public static interface OnSearchListener {
		public void onSearch(String keyword);
	}

	OnSearchListener searchListener;

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.searchListener = onSearchListener;
	}

}
