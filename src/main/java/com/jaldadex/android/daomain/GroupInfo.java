package com.jaldadex.android.daomain;

/**
 * Profile of one group from Group.ashx/Profile.
 */
public class GroupInfo {

	private String name;
	private String description;
	private int groupvisit;
	private int audittype;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupvisit(int groupvisit) {
		this.groupvisit = groupvisit;
	}

	public void setAudittype(int audittype) {
		this.audittype = audittype;
	}
}
