package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat message, stored as a row of the message table (DatabaseHelper1). Tag 1 marks a
 * message from another member, 0 one of our own; status 0 = sending, 1 = sent, 3 = failed.
 */
public class TalkMessage {

	private int id;
	private int messageId;
	private int memberId;
	private int status;
	private int groupId;
	private int from;
	private int to;
	private int targetId;
	private String targetName;
	private String caption;
	private String description;
	private int contentId;
	private int contnetType;
	private double x;
	private double y;
	private double z;
	private double speed;
	private int accuracy;
	private String ip;
	private String location;
	private long time;
	private int read;
	private int tag;
	private String savePath;
	private boolean me;
	private int contentowner;

	/**
	 * Parses a chat history reply, a JSON array of message rows with upper-case keys. Null, empty,
	 * the literal "null" or text that is not a JSON array give null; an empty array gives an empty
	 * list. Entries that are not objects are skipped. Every parsed message was received from the
	 * server, so it is tagged as another member's message (tag 1, not me). CONTENTOWNER falls back
	 * to the sender when the row does not carry it.
	 */
	public static List<TalkMessage> getTalkMessages(String json) {
		if (json == null || json.length() == 0 || "null".equals(json)) {
			return null;
		}
		JSONArray array = null;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		List<TalkMessage> list = new ArrayList<TalkMessage>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				TalkMessage m = new TalkMessage();
				m.setId(o.optInt("ID"));
				m.setMessageId(o.optInt("MESSAGEID"));
				m.setMemberId(o.optInt("MEMBERID"));
				m.setStatus(o.optInt("STATUS"));
				m.setGroupId(o.optInt("GROUPID"));
				m.setFrom(o.optInt("FROM"));
				m.setTo(o.optInt("TO"));
				m.setTargetId(o.optInt("TARGETID"));
				m.setTargetName(o.optString("TARGETNAME"));
				m.setCaption(o.optString("CAPTION"));
				m.setDescription(o.optString("DESCRIPTION"));
				m.setContentId(o.optInt("CONTENTID"));
				m.setContnetType(o.optInt("CONTENTTYPE"));
				m.setX(o.optDouble("X"));
				m.setY(o.optDouble("Y"));
				m.setZ(o.optDouble("Z"));
				m.setSpeed(o.optDouble("SPEED"));
				m.setAccuracy(o.optInt("ACCURACY"));
				m.setIp(o.optString("IP"));
				m.setLocation(o.optString("LOCATION"));
				m.setTime(o.optLong("TIME"));
				m.setRead(o.optInt("READ"));
				m.setCONTENTOWNER(o.optInt("CONTENTOWNER", m.getFrom()));
				m.setTag(1);
				m.setMe(false);
				list.add(m);
			}
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getContnetType() {
		return contnetType;
	}

	public void setContnetType(int contnetType) {
		this.contnetType = contnetType;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public boolean getMe() {
		return me;
	}

	public void setMe(boolean me) {
		this.me = me;
	}

	public int getCONTENTOWNER() {
		return contentowner;
	}

	public void setCONTENTOWNER(int contentowner) {
		this.contentowner = contentowner;
	}
}
