/*
 * Parses a JSON array of group members and classifies role bitmasks. getInstances copies MEMBERID,
 * NAME, NICKNAME, ROLE and RELATION into each Group_Member. The nested enum's getGroupMemberRoles
 * reduces a stored ROLE to wner, Administrator or None.
 */
package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group_Member {
	public enum GroupMemberRoles {
		/**
		 * The values are bit flags; Blocked is the Rejected and Administrator bits together, 0x14
		 * or 20.
		 */
		None(0), Wait(0x1), Member(0x2), Administrator(0x4), Invitee(0x8), 
		Rejected(0x10), Blocked(0x10 | 0x4),
		wner(1024);
		private final int value;

		public int getValue() {
			return value;
		}

		private GroupMemberRoles(int value) {
			this.value = value;
		}

		/**
		 * Checks the wner bit first, so 1024 and 1028 both give wner. Administrator needs bit 4
		 * set without both of Blocked's bits: 4 or 6 give Administrator, 20 gives None, and 2
		 * (Member) also gives None.
		 */
		public static GroupMemberRoles getGroupMemberRoles(int role) {
			if ((wner.getValue() & role) == wner.getValue())
				return wner;
			else if ((Administrator.getValue() & role) == Administrator
					.getValue()
					&& (Blocked.getValue() & role) != Blocked.getValue())
				return Administrator;
			else
				return None;
		}
	}

	// MEMBERID: 群成员ID
	// ROLE: 群成员的角色(0:未约定对象, 1:申请中, 2:一般成员, 4:管理员, 8:邀请中, 16:已拒绝, 20:屏蔽, 1024:群主)
	// NAME:群成员的名称
	// NICKNAME 群成员的昵称
	// RELATION:关系

	private int MEMBERID;
	private String NICKNAME;
	private int ROLE;
	private String NAME;
	/**
	 * Holds -1 only until getInstances sets it from RELATION, which becomes 0 when that key is
	 * absent.
	 */
	private int relative = -1;

	
	public void setRelatvie(int relatvie) {
		this.relative = relatvie;
	}

	public int getRelatvie()
	{
		return this.relative;
	}
	
	/**
	 * Null, empty or "null" text returns null, as does text that fails to parse, after its stack
	 * trace is printed. Elements that are not objects are skipped.
	 */
	public static List<Group_Member> getInstances(String jsonFrom) {
		if (jsonFrom == null || jsonFrom.length() == 0
				|| "null".equals(jsonFrom)) {
			return null;
		}
		JSONArray members = null;
		try {
			members = new JSONArray(jsonFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (members != null) {
			List<Group_Member> group_members = new ArrayList<Group_Member>();
			for (int i = 0; i < members.length(); i++) {
				JSONObject member = members.optJSONObject(i);
				if (member != null) {
					Group_Member group_member = new Group_Member();
					group_member.setMEMBERID(member.optInt("MEMBERID"));
					group_member.setNAME(member.optString("NAME"));
					group_member.setNICKNAME(member.optString("NICKNAME"));
					group_member.setROLE(member.optInt("ROLE"));
					group_member.setRelatvie(member.optInt("RELATION"));
					group_members.add(group_member);

				}
			}
			return group_members;
		}
		return null;
	}

	public int getMEMBERID() {
		return MEMBERID;
	}

	public void setMEMBERID(int mEMBERID) {
		MEMBERID = mEMBERID;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public int getROLE() {
		return ROLE;
	}

	public void setROLE(int rOLE) {
		ROLE = rOLE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

}
