/*
 * Two operations that put a face into text by id, either as a face name or as an inline image;
 * FaceEditText implements them.
 */
package com.jaldadex.android.view;

public interface DrawFaceable {
	public void appendFaceText(int resourceId);
	public void setContentImage(int resourceId);
}
