/*
 * An EditText that inserts faces at the cursor. appendFaceText inserts the text name from
 * Utils.indexToFaceName. setContentImage inserts an image span loaded from assets through
 * imageGetter2. Both follow the same three cases: append when the cursor is at the end, insert at
 * the cursor otherwise, and replace a selection.
 */
package com.jaldadex.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jaldadex.android.Application;
import com.jaldadex.utils.Utils;

import java.io.IOException;

public class FaceEditText extends EditText implements DrawFaceable {
	Context context;

	public FaceEditText(Context context) {
		super(context);
		this.context = context;

	}

	public FaceEditText(Context context, AttributeSet ats) {
		super(context, ats);
		this.context = context;
	}

	public FaceEditText(Context context, AttributeSet ats, int style) {
		super(context, ats, style);
		this.context = context;
	}

	@Override
	public void appendFaceText(int id) {
		int start = this.getSelectionStart();
		int end = this.getSelectionEnd();
		
		// When the cursor sits at the end of the text, the face is appended instead of inserted.
		if (start == end && start == this.getText().length()) {

			getText().append(Utils.indexToFaceName(id));

		} else if (start == end) {

			getText().insert(end,Utils.indexToFaceName(id));

		} else {

			// A selection made backwards has start greater than end, so the two are swapped. For
			// example, start 7 and end 3 replaces characters 3 to 7.
			if (start > end) {
				int temp = start;
				start = end;
				end = temp;
			}

			getText()
					.replace(start, end, Utils.indexToFaceName(id));

		}

	}

	
	@Override
	public void setContentImage(int id) {
		int start = this.getSelectionStart();
		int end = this.getSelectionEnd();
		if (start == end && start == this.getText().length()) {

			// Html.fromHtml passes the id string to imageGetter2 as the source, so the span shows
			// that face's asset image.
			getText().append(Html.fromHtml("<img src='" + id + "'/>", imageGetter2, null));

		} else if (start == end) {
			
			getText().insert(end, Html.fromHtml("<img src='" + id + "'/>", imageGetter2, null));

		} else {

			if (start > end) {
				int temp = start;
				start = end;
				end = temp;
			}

			getText().replace(start, end,
					Html.fromHtml("<img src='" + id + "'/>", imageGetter2, null));

		}

	}
	/**
	 * This loads face/<source>.png from assets. If the file cannot be opened, the IOException is
	 * caught and the drawable stays null.
	 */
	private Html.ImageGetter imageGetter2 = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {			
			Drawable drawable = null;
			try {
				drawable = new BitmapDrawable(
						BitmapFactory.decodeStream(context.getAssets().open(
								"face/" + source + ".png")));
				// Faces are 20 units square scaled by the display zoom, so a zoom of 1.5 gives 30
				// by 30 pixels.
				drawable.setBounds(0, 0, (int) (20.0f * Application.DISPALY_ZOOM),
						(int) (20.0f * Application.DISPALY_ZOOM));
			} catch (IOException e) {
				e.printStackTrace();
			}

			return drawable;
		};
	};
	/**
	 * This treats the source string as a resource id and sizes the drawable to its intrinsic
	 * dimensions. A non-numeric source throws NumberFormatException.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);

			Drawable drawable = getResources().getDrawable(rId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		};
	};

}
