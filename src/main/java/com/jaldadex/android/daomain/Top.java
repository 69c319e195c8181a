package com.jaldadex.android.daomain;

/**
 * One member row of a top-ten or member search list.
 */
public class Top {

	private int id;
	private String nickName;
	private double x;
	private double y;
	private int accuracy;
	private String location;
	private long time;
	private int points;
	private int relative;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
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

	public void setPoints(int points) {
		this.points = points;
	}

	public int getRelative() {
		return relative;
	}

	public void setRelative(int relative) {
		this.relative = relative;
	}
}
