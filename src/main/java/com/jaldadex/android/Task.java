/*
 * A Serializable value that pairs an integer task id with a parameter map and the Context that
 * made it. The id is normally one of the constants below. The constructor sets all three fields,
 * but only the id and the parameters have setters afterwards. Because the context is transient, it
 * is dropped on serialization and comes back null after deserialization. Tasks are told apart only
 * by the id number, so any new constant needs a value that no existing constant uses.
 */
package com.jaldadex.android;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public class Task implements Serializable {
	/**
	 * Fixed at 1, so serialized Task objects stay readable only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The ids from 1 to 30 run in sequence, and later groups are spread over the hundreds and
	 * beyond. As declared, every value is distinct.
	 */
	public static final int TASK_GET_NEWS_IMG = 1;
	public static final int TASK_GET_MORE = 2;
	public static final int TASK_MAP = 3;
	public static final int TASK_MAP_CLOSE = 4;
	public static final int TASK_NEWS_NAV_BACK = 5;
	public static final int TASK_FRIEND_NAV_BACK = 6;
	public static final int TASK_MESSAGE_NAV_BACK = 7;
	public static final int TASK_MORE_NAV_BACK = 8;
	public static final int TASK_MAIN_BACK = 9;
	public static final int TASK_SINA_LOGIN = 10;
	public static final int TASK_SINA_SEND_MESSAGE = 11;
	public static final int TASK_SINA_SEND_PHOTO = 12;
	public static final int TASK_FORWARD_TO_CONTACT = 13;
	public static final int TASK_FORWARD_TO_LORROREX = 14;
	public static final int TASK_LOGIN = 15;
	public static final int TASK_REGISTER = 16;
	public static final int TASK_SEND_MESSAGE = 17;
	public static final int TASK_GET_ALBUMS = 18;
	public static final int TASK_REVIEW = 19;
	public static final int TASK_SIGNIN = 20;
	public static final int TASK_FIND = 21;
	public static final int TASK_GETREVIEWS = 22;
	public static final int TASK_GETMYRECORDS = 23;
	public static final int TASK_GETNEWSBYID = 24;
	public static final int TASK_GETPHOTOID = 25;
	public static final int TASK_GET_MEMBERALBUMS = 26;
	public static final int TASK_GETMORE_BYID = 27;
	public static final int TASK_VISIT = 28;
	public static final int TASK_CRUCH = 29;
	public static final int TASK_BLOCK = 30;
	/**
	 * 用户更多，上拉更多
	 */
	public static final int TASK_GET_FRIEND_NEWS = 200;
	public static final int TASK_GET_FRIEND_MORE = 201;
	/**
	 * 参与，上拉更多
	 */
	public static final int TASK_GET_CANYU_NEWS = 300;
	public static final int TASK_GET_CANYU_MORE = 301;
	/**
	 * 他社好友
	 */
	public static final int TASK_FRIEND = 302;
	/**
	 * 我的记录
	 */
	public static final int TASK_GET_MYSELF_MORE = 303;
	public static final int TASK_GET_TOP10 = 400;
	/*** 系统消息通知 */
	public static final int TASK_MSG_Notifications = 402;

	/*** 确认 拒绝 加好友 */
	public static final int TASK_ACCEPT = 403;
	/*** 获取私信 */
	public static final int TASK_GET_PRIVATE_MESSAGE = 404;
	/**
	 * 他社好友请求
	 */
	public static final int TASK_RequestFriend = 401;
	/**
	 * 应用修改密码
	 */
	public static final int TASK_MODIFY_PASSWORD = 500;
	/**
	 * 应用修改个人信息
	 */
	public static final int TASK_MODIFY_PERSONALINFO = 501;
	/**
	 * 应用更换头像
	 */
	public static final int TASH_CHANGE_PHOTO = 502;
	public static final int TASK_GET_ALL = 503;

	/**
	 * 他社最新图片
	 */
	public static final int TASK_GET_NEWS = 1000;
	/**
	 * 他社跟进图片
	 */
	public static final int TASK_TO_ZUIXIN_TOP = 100;
	/**
	 * 我的相册 图片
	 */
	public static final int TASK_GET_ALBUMS_IMG = 102;
	/**
	 * 我的相册 精选图片
	 */
	public static final int TASK_GET_IMAGE = 101;
	/**
	 * This is an arbitrary, distinct value that sits outside the grouped ranges.
	 */
	public static final int TASK_REGISTER2 = 1622;
	/**
	 * 获取我的群组
	 */
	public static final int TASK_MY_GROUP = 508;
	/**
	 * 全部群组
	 */
	public static final int TASK_ALL_GROUP = 507;
	/**
	 * 获取好友的资料
	 */
	public static final int TASK_FRIEND_INFO = 515;

	/*** 获取群信息 */
	public static final int TASK_GET_GROUPINFO = 509;
	/*** 更换群信息 */
	public static final int TASK_CHANGE_GROUPINFO = 510;
	/*** 退出或解散群 */
	public static final int TASK_KILL_GROUP = 511;

	/*** 添加、退出、解散群组发消息 */
	public static final int TASK_MESSAGE_GROUP = 512;

	/** 修改我的资料 step1 */
	public static final int TASK_CHANGE_MYINFO1 = 5041;
	/** 修改我的资料 step2 */
	public static final int TASK_CHANGE_MYINFO2 = 5042;

	/** 积分道具商店 */
	public static final int TASK_PROPS_STORE = 516;
	/** 我的群 */
	public static final int TASK_SEARCH_MYGROUP = 513;
	/** 群搜索 点击群，获取群信息 */
	public static final int TASK_SEARCH_ALLGROUP = 514;
	/** 获取我的设置和应用信息 */
	public static final int TASK_GET_PREFERENCES = 517;
	/**
	 * The values 518 and 522 continue the 5xx group, which also holds the group and profile ids
	 * declared nearby.
	 */
	public static final int TASK_REQUESTFRIEND_TOP10_ACTIVITY = 518;

	public static final int TASK_READMYSELF = 522;
	/** 群名称检查 */
	public static final int TASK_CHECK_GROUPNAME = 505;
	/** 创建我的群 */
	public static final int TASK_CREATE_GROUP = 506;

	private int taskID;
	/**
	 * The map is stored by reference. Serializing a Task fails with NotSerializableException if
	 * the map holds a value that is not serializable at that moment.
	 */
	private Map<String, Object> taskParam;
	/**
	 * It is transient because a Context cannot be serialized.
	 */
	private transient Context context;

	/**
	 * Nothing is checked, so a null map or a null context is accepted as given.
	 */
	public Task(int taskID, Map<String, Object> taskParam, Context context) {
		this.taskID = taskID;
		this.taskParam = taskParam;
		this.context = context;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public Map<String, Object> getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map<String, Object> taskParam) {
		this.taskParam = taskParam;
	}

	/**
	 * Returns null on a Task that was rebuilt by deserialization.
	 */
	public Context getContext() {
		return context;
	}

}
