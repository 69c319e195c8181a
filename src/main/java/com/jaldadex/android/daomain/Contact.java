package com.jaldadex.android.daomain;

/**
 * One device contact.
 */
public class Contact {

	private String id;
	private String name;
	private String phoneNum;
	private String email;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
