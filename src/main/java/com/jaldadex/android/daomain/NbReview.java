/*
 * Declares two private int fields, id and treeId, and nothing else.
 */
package com.jaldadex.android.daomain;

/**
 * 记录评论
 * 
 */

public class NbReview {

	private int id;
	private int treeId;

}
