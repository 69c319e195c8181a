/*
 * Returns the built-in ad drawable, R.drawable.adview, for any caller with a Context.
 */
package com.jaldadex.android;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorrorex.android.R;

public class adInfo {
	public static Drawable getadImage(Context c){
		return c.getResources().getDrawable(R.drawable.adview);
	}

}
