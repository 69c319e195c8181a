/*
 * Builds a push notification from JSON: alert text, sound, vibrate flag, notify, activity, URL and
 * activity parameters. getInstance also works out the chat target, setting chatWith to Member for
 * activity "Chat" or Group for "Group" and parsing activityparams into chatTarget. Those two
 * fields have no setters, so only getInstance fills them, and isEmpty, isChatMessage and isChating
 * then read this state.
 */
package com.jaldadex.android.daomain;

import com.jaldadex.android.TalkActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息. activity 为 Chat 或 Group 时, activityparams 为成员 id 或群组 id.
 */
public class Push implements Serializable {

	private static final long serialVersionUID = 1L;
	private String alert;
	private String sound;
	private boolean vibrator;
	private String notify;
	private String activity;
	private String url;
	private String activityparams;
	/**
	 * 0 means no chat target, and isChatMessage needs a value above 0.
	 */
	private int chatTarget = 0;
	private TalkActivity.ChatWith chatWith = TalkActivity.ChatWith.None;

	public boolean isEmpty() {
		// activityparams is not checked, so a push carrying only parameters still counts as empty.
		return (alert == null || alert.length() == 0) && (sound == null || sound.length() == 0) && !vibrator
				&& (notify == null || notify.length() == 0) && (activity == null || activity.length() == 0)
				&& (url == null || url.length() == 0);
	}

	public static Push getInstance(JSONObject json) {
		Push push = new Push();
		// Passing null as the fallback leaves absent keys null instead of an empty string.
		push.setActivity(json.optString("activity", null));
		push.setActivityparams(json.optString("activityparams", null));
		push.setAlert(json.optString("alert", null));
		push.setNotify(json.optString("notify", null));
		push.setSound(json.optString("sound", null));
		push.setUrl(json.optString("url", null));
		push.setVibrator(json.optBoolean("vibrator", false));
		if ("Chat".equals(push.activity)) {
			push.chatWith = TalkActivity.ChatWith.Member;
			try {
				// Integer.parseInt throws for null or non-numeric parameters such as "abc", and
				// the catch sets 0, so such a push is not a chat message even though chatWith is
				// set.
				push.chatTarget = Integer.parseInt(push.activityparams);
			} catch (Exception e) {
				push.chatTarget = 0;
			}
		} else if ("Group".equals(push.activity)) {
			push.chatWith = TalkActivity.ChatWith.Group;
			try {
				push.chatTarget = Integer.parseInt(push.activityparams);
			} catch (Exception e) {
				push.chatTarget = 0;
			}
		}
		return push;
	}

	public static Push getInstance(String json) {
		JSONObject j;
		try {
			// Returns null only on a JSONException; otherwise the parsed object goes through the
			// JSONObject overload.
			j = new JSONObject(json);
			return getInstance(j);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public boolean isVibrator() {
		return vibrator;
	}

	public void setVibrator(boolean vibrator) {
		this.vibrator = vibrator;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getActivity() {
		return this.activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActivityparams() {
		return this.activityparams;
	}

	public void setActivityparams(String activityparams) {
		this.activityparams = activityparams;
	}

	public int getChatTarget() {
		return chatTarget;
	}

	public TalkActivity.ChatWith getChatWith() {
		return chatWith;
	}

	public boolean isChating() {
		return TalkActivity.isChatWith(chatWith, chatTarget);
	}

	/**
	 * 判断是否为聊天消息,和目标对象无关
	 * 
	 * @return true 聊天消息 or false 不是
	 */
	public boolean isChatMessage() {
		return chatWith != TalkActivity.ChatWith.None && chatTarget > 0;
	}

}
