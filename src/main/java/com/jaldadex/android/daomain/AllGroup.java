package com.jaldadex.android.daomain;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the group directory. getGroups returns the parsed list itself, so rows that an
 * adapter appends to it show up here as well.
 */
public class AllGroup {

	private List<Group> groups;

	/**
	 * Parses a Group.ashx/Search reply, {TotalRecords, Data:[group rows]}. Returns null for null,
	 * empty, "null" or unparsable text, or when Data is not an array.
	 */
	public static AllGroup getInstances(String json) {
		if (json == null || json.length() == 0 || "null".equals(json)) {
			return null;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		List<Group> groups = Group.getInstances(object.optJSONArray("Data"));
		if (groups == null) {
			return null;
		}
		AllGroup allGroup = new AllGroup();
		allGroup.groups = groups;
		return allGroup;
	}

	public List<Group> getGroups() {
		return groups;
	}
}
