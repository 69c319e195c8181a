/*
 * Groups the widget references for one post row: the author icon, name and location, the text, a
 * voice button, a timestamp, an image, a comment input and an arrow, plus three fixed comment
 * slots. The fields are public and filled by the caller; position is the only value kept behind
 * accessors.
 */
package com.jaldadex.android.daomain;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.MusicButton;
import com.jaldadex.android.view.UserIconView;

import java.io.File;

/**
 * 微博内容的视图集合
 */
public class ContentView {

	/**
	 * Only stored and returned here; the class itself never reads it.
	 */
	private int position;// 用来标识内容信息的id

	public UserIconView userIcon;// 用户头像圆圈
	public FaceTextView userName;// 用户名字
	public TextView userLocation;// 用户 所在位置
	public TextView content;// 微博内容
	public MusicButton button; // 播放内容语音
	public TextView contentTime;
	public ImageView contentImg;
	public EditText contentinput;// 评论信息
	public ImageView huihuImg;// 点击箭头


	
	/**
	 * The suffixes 1 to 3 pair each play button with the matching layout, file, location, name and
	 * icon field.
	 */
	public MusicButton review_play1;
	public MusicButton review_play2;
	public MusicButton review_play3;

	public LinearLayout user_content;

	public LinearLayout review1;
	public LinearLayout review2;
	public LinearLayout review3;
	public File f1;
	public File f2;
	public File f3;

	public TextView userlocation1;// 评论1 用户 所在位置
	public FaceTextView reviewName1;// 评论child1用户名字
	public UserIconView reviewIcon1; // 每个评论的头像

	public TextView userlocation2;// 评论2 用户 所在位置
	public FaceTextView reviewName2;// 评论child2用户名字
	public UserIconView reviewIcon2; // 每个评论的头像

	public TextView userlocation3;// 评论3 用户 所在位置
	public FaceTextView reviewName3;// 评论child3用户名字
	public UserIconView reviewIcon3; // 每个评论的头像

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

}
