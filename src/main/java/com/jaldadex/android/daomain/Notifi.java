package com.jaldadex.android.daomain;

/**
 * One notification from Chat.ashx/Notifications. Type 4 = friend request, 5 = group invitation
 * (Invite = group id), 25 = request to join my group (Invite = group id, From = member).
 */
public class Notifi implements Comparable<Notifi> {

	private int id;
	private int type;
	private int from;
	private String fromName;
	private int invite;
	private String inviteName;
	private String message;
	private int status;
	private long time;

	/**
	 * Newest first: a later time sorts before an earlier one.
	 */
	@Override
	public int compareTo(Notifi another) {
		if (time > another.time) {
			return -1;
		} else if (time < another.time) {
			return 1;
		}
		return 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public int getInvite() {
		return invite;
	}

	public void setInvite(int invite) {
		this.invite = invite;
	}

	public void setInviteName(String inviteName) {
		this.inviteName = inviteName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
