package com.jaldadex.android.daomain;

/**
 * A remark name set for a member, a row of the information table.
 */
public class Information {

	private int targetId;
	private String name;

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
