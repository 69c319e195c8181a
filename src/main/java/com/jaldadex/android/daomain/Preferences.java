/*
 * Holds three user-preference settings as plain strings with getters and setters; nothing here
 * parses or checks their values, so what each string means is decided by the code that fills it.
 */
package com.jaldadex.android.daomain;

public class Preferences {
	/** 身份识别 */
	private String identityVerification;
	/** 允许发消息 */
	private String messageAllow;
	/** 允许收通知 */
	private String notifications;

	public String getIdentityVerification() {
		return identityVerification;
	}

	public void setIdentityVerification(String identityVerification) {
		this.identityVerification = identityVerification;
	}

	public String getMessageAllow() {
		return messageAllow;
	}

	public void setMessageAllow(String messageAllow) {
		this.messageAllow = messageAllow;
	}

	public String getNotifications() {
		return notifications;
	}

	public void setNotifications(String notifications) {
		this.notifications = notifications;
	}

}
