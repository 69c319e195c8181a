/*
 * Holds one visit record about a user: who it was, relation and identity codes, a set of yes/no
 * permissions for actions on that user, and location, gender, badges and birthday. Instances are
 * plain mutable beans, filled either through the setters or by getIntance, which reads a JSON
 * object string and copies each known key into the matching field. Parsing never throws and never
 * yields null, so callers can read every getter at once; absent data shows up as default values.
 */
package com.jaldadex.android.daomain;

import org.json.JSONException;
import org.json.JSONObject;

public class Visit {

	/**
	 * Filled from the JSON key "Time" as a long; 0 when the key is missing.
	 */
	private long Time;
	
	private int myId;
	
	private String Nickname;
	
	/**
	 * Filled from the JSON key "Relation"; the getter and setter keep the field's own spelling.
	 */
	private int Reation;
	
	private int Identity;//权威标识
	
	private boolean CanMsg;//可以发私信
	
	private boolean CanBlock;//可以拉黑
	
	private boolean CanCancelBlock;//可以取消拉黑
	
	private boolean CanRequest;//可以订阅
	
	private boolean CanRemove;//可以取消订阅
	
	private boolean Crushed;//是否迷恋
	
	private boolean CanCrush;//可以迷恋
	
	private boolean CanCancelCrush;//可以取消其迷恋
	
	/**
	 * getIntance never sets this flag, so it stays false unless a caller uses setMe.
	 */
	private boolean isMe;//是否是自己
	
	private String Location;//最后位置
	
	private boolean Lucky;//骰子是否命中
	
	private int Gender;//性别

	private int HasBadges;//徽章
	
	private long Birthday;//生日
	
	
	public long getBirthday() {
		return Birthday;
	}

	public void setBirthday(long birthday) {
		Birthday = birthday;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int gender) {
		Gender = gender;
	}

	public int getHasBadges() {
		return HasBadges;
	}

	public void setHasBadges(int hasBadges) {
		HasBadges = hasBadges;
	}

	public long getTime() {
		return Time;
	}

	public void setTime(long time) {
		Time = time;
	}

	
	public boolean isLucky() {
		return Lucky;
	}

	public void setLucky(boolean lucky) {
		Lucky = lucky;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setMe(boolean isMe) {
		this.isMe = isMe;
	}

	public boolean isCanCancelCrush() {
		return CanCancelCrush;
	}

	public void setCanCancelCrush(boolean canCancelCrush) {
		CanCancelCrush = canCancelCrush;
	}

	public boolean isCrushed() {
		return Crushed;
	}

	public void setCrushed(boolean crushed) {
		Crushed = crushed;
	}

	public boolean isCanCrush() {
		return CanCrush;
	}

	public void setCanCrush(boolean canCrush) {
		CanCrush = canCrush;
	}

	public int getMyId() {
		return myId;
	}

	public void setMyId(int myId) {
		this.myId = myId;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public int getReation() {
		return Reation;
	}

	public void setReation(int reation) {
		Reation = reation;
	}

	public int getIdentity() {
		return Identity;
	}

	public void setIdentity(int identity) {
		Identity = identity;
	}

	public boolean isCanMsg() {
		return CanMsg;
	}

	public void setCanMsg(boolean canMsg) {
		CanMsg = canMsg;
	}

	public boolean isCanBlock() {
		return CanBlock;
	}

	public void setCanBlock(boolean canBlock) {
		CanBlock = canBlock;
	}

	public boolean isCanCancelBlock() {
		return CanCancelBlock;
	}

	public void setCanCancelBlock(boolean canCancelBlock) {
		CanCancelBlock = canCancelBlock;
	}

	public boolean isCanRequest() {
		return CanRequest;
	}

	public void setCanRequest(boolean canRequest) {
		CanRequest = canRequest;
	}

	public boolean isCanRemove() {
		return CanRemove;
	}

	public void setCanRemove(boolean canRemove) {
		CanRemove = canRemove;
	}

	/**
	 * Null, empty or the literal text "null" skip parsing entirely. Malformed JSON is caught and
	 * logged, leaving object null. In all these cases the caller gets a Visit with every field at
	 * its default, e.g. getMyId() is 0 and getNickname() is null.
	 */
	public static Visit getIntance(String str) {
		Visit visit = new Visit();
		if (str!=null&&str.length()!=0&&!"null".equals(str)) {
			JSONObject object = null;
			try {
				object = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each opt call falls back instead of throwing when a key is missing or cannot be read
			// as that type: 0 for numbers, false for flags and an empty string for text. A partial
			// object such as {"Myid":7} yields id 7 with all flags false.
			if (object!=null) {
				visit.setMyId(object.optInt("Myid"));
				visit.setNickname(object.optString("Nickname"));
				visit.setBirthday(object.optLong("Birthday"));
				visit.setGender(object.optInt("Gender"));
				visit.setHasBadges(object.optInt("HasBadges"));
				visit.setTime(object.optLong("Time"));
				
				visit.setReation(object.optInt("Relation"));
				visit.setIdentity(object.optInt("Identity"));
				visit.setCanMsg(object.optBoolean("CanMsg"));
				visit.setCanBlock(object.optBoolean("CanBlock"));
				visit.setCanCancelBlock(object.optBoolean("CanCancelBlock"));
				visit.setCanRequest(object.optBoolean("CanRequest"));
				visit.setCanRemove(object.optBoolean("CanRemove"));
				visit.setCrushed(object.optBoolean("Crushed"));
				visit.setCanCrush(object.optBoolean("CanCrush"));
				visit.setCanCancelCrush(object.optBoolean("CanCancelCrush"));
				
				visit.setLucky(object.optBoolean("Lucky"));
				visit.setLocation(object.optString("Location"));
			}
		}
		return visit;
	}
	
	
}
