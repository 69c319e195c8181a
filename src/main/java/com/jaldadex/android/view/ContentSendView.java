/*
 * A compose bar: a 30dp FaceView row sits above a row holding a single-line ContentEditText and a
 * Send button on the right. Both constructors build it through init. The final send listener turns
 * the text into HTML, passes it through Utils.htmlToFaceName, shows the result as a toast and
 * hides the panel. setOnSendListener replaces that behaviour.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

public class ContentSendView extends LinearLayout {
	Button button=null;
	Context context;

	/**
	 * The button needs a known id so the edit text can be laid out LEFT_OF it in the same
	 * RelativeLayout.
	 */
	class id {
		static final int SEND_BUTTON = 8;
	}

	public ContentSendView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ContentSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	void init()
	{
		this.setPadding(2, 2, 2, 2);
		this.setOrientation(VERTICAL);
		// These are final because the send listener created below reads contentEditText. faceView
		// is linked to the edit text through bulidView once both are built.
		final FaceView faceView=new FaceView(context,Color.GRAY);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		final ContentEditText contentEditText = new ContentEditText(context);
		contentEditText
				.setBackgroundResource(R.drawable.talk_edit_normal);
		LinearLayout.LayoutParams sbLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentEditText.setLines(1);
		sbLp.gravity = Gravity.CENTER;
		contentEditText.setSingleLine(true);
		contentEditText.setLayoutParams(sbLp);
		contentEditText.setHint(context.getString(R.string.isay));
		button = new Button(context);
		button.setText("Send");
		button.setId(id.SEND_BUTTON);
		button.setBackgroundResource(R.drawable.button_normal);
		button.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
			}		
        });
		RelativeLayout.LayoutParams bLp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Utils.dip2px(
						context, 33));
		// The button is pinned to the right edge and fixed at 33dp high.
		bLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		relativeLayout.addView(button, bLp);
		RelativeLayout.LayoutParams tLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The edit text runs from the left edge up to the button, so typed text never goes under
		// it.
		tLp.addRule(RelativeLayout.LEFT_OF, id.SEND_BUTTON);
		tLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		relativeLayout.addView(contentEditText, tLp);
		android.widget.LinearLayout.LayoutParams lpp=new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				Utils.dip2px(context, 30));
		// The face row is added first, so it sits above the input row in this vertical layout.
		this.addView(faceView, lp);
		this.addView(relativeLayout, lpp);
		faceView.bulidView(contentEditText);
		faceView.setBackgroundResource(R.drawable.white);
		// This listener replaces the one set earlier, because a View keeps a single click
		// listener.
		button.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Html.toHtml writes image spans as img tags, so faces that setContentImage
				// inserted still appear in the text handed to htmlToFaceName.
				String text=	Html.toHtml(contentEditText.getText());

				Toast.makeText(context, Utils.htmlToFaceName(text), Toast.LENGTH_LONG).show();
				// The whole panel hides after sending.
				setVisibility(View.GONE);
			}		
        });
		
	}

	/**
	 * The given listener replaces the built-in toast-and-hide behaviour entirely. button is set by
	 * init in both constructors.
	 */
	public void setOnSendListener(OnClickListener onClickListener) {
		if (button != null) {
			button.setOnClickListener(onClickListener);
		}
	}



}
