/*
 * Turns a JSON array of group records into Group objects. The String overload rejects null, empty
 * and "null" text, parses the rest and hands the array to the JSONArray overload. That overload
 * copies ID, NAME, STATUS, UPDATETIME, LASTUPDATE, UPDATECONTENT and CANJOIN into each object.
 */
package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group {

	// ID: 群的ID
	// NAME: 群的名称
	// STATUS: 群的状态
	// UPDATETIME: 群的创建时间
	// LASTUPDATE: 群的最后更新时间
	// UPDATECONTENT: 群的最后更新内容

	private int ID;
	private String NAME;
	private int STATUS;
	/**
	 * Both timestamps are read with optLong, so values beyond int range are kept.
	 */
	private long UPDATETIME;
	private long LASTUPDATE;
	private String UPDATECONTENT;
	/**
	 * Stays -1 after parsing, since getInstances never reads a role; only setROLE changes it.
	 */
	private int ROLE = -1;
	// 表示是否能加入群
	private int canjoin = 0;
	
	
	/**
	 * A null array gives null, and elements that are not objects are skipped. Missing keys give 0
	 * or an empty string, so an absent CANJOIN leaves canjoin at 0.
	 */
	public static List<Group> getInstances(JSONArray groups) {
		if (groups != null) {
			List<Group> group_list = new ArrayList<Group>();
			for (int i = 0; i < groups.length(); i++) {
				JSONObject group = groups.optJSONObject(i);
				if (group != null) {
					int id = group.optInt("ID");
					String name = group.optString("NAME");
					int status = group.optInt("STATUS");
					long updatetime = group.optLong("UPDATETIME");
					long lastupdate = group.optLong("LASTUPDATE");
					String updatecontent = group.optString("UPDATECONTENT");
					Group group_pojo = new Group();
					group_pojo.setID(id);
					group_pojo.setNAME(name);
					group_pojo.setSTATUS(status);
					group_pojo.setUPDATETIME(updatetime);
					group_pojo.setLASTUPDATE(lastupdate);
					group_pojo.setUPDATECONTENT(updatecontent);
					group_pojo.setCanJoin(group.optInt("CANJOIN"));
					group_list.add(group_pojo);
				}
			}
			return group_list;
		}
		return null;
	}


	public void setCanJoin(int canjoin) {
		this.canjoin = canjoin;
	}
	public int getCanJoin() {
		return canjoin;
	}

	/**
	 * If the text fails to parse, a stack trace is printed and null is passed on, so the result is
	 * null; [] gives an empty list.
	 */
	public static List<Group> getInstances(String jsonFrom) {
		if (jsonFrom == null || jsonFrom.length() == 0
				|| "null".equals(jsonFrom)) {
			return null;
		}
		JSONArray groupsJson = null;
		try {
			groupsJson = new JSONArray(jsonFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return  getInstances(groupsJson);
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public int getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}

	public long getUPDATETIME() {
		return UPDATETIME;
	}

	public void setUPDATETIME(long uPDATETIME) {
		UPDATETIME = uPDATETIME;
	}

	public long getLASTUPDATE() {
		return LASTUPDATE;
	}

	public void setLASTUPDATE(long lASTUPDATE) {
		LASTUPDATE = lASTUPDATE;
	}

	public String getUPDATECONTENT() {
		return UPDATECONTENT;
	}

	public void setUPDATECONTENT(String uPDATECONTENT) {
		UPDATECONTENT = uPDATECONTENT;
	}

	public int getROLE() {
		return ROLE;
	}

	public void setROLE(int rOLE) {
		ROLE = rOLE;
	}
}
