/*
 * Parses a points-history response into a total and a list of entries, each with an ID, a point
 * amount, a reason, a time and an expiry. Only getInstance builds it, and a null result means the
 * input was null, empty, "null" or unparsable.
 */
package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsRecord {
	/**
	 * -1 marks an instance not filled by getInstance, which stores optInt("Points") and so gives 0
	 * when that key is absent.
	 */
	private int count = -1;
	private List<Props> props = null;

	public static PointsRecord getInstance(final String json) {
		if (json != null && json.length() != 0 && !"null".equals(json)) {
			JSONObject j = null;
			try {
				j = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (j != null) {
				PointsRecord pointsRecord = new PointsRecord();
				pointsRecord.setCount(j.optInt("Points"));
				JSONArray array = j.optJSONArray("Props");
				// When "Props" is missing or not an array, the list stays null rather than empty.
				if (array != null) {
					List<Props> propses = new ArrayList<PointsRecord.Props>();
					Props props;
					int length = array.length();
					JSONObject i;
					for (int k = 0; k < length; k++) {
						i = array.optJSONObject(k);
						props = new Props();
						// Keys here are upper-case, unlike the mixed-case keys in Points, and must
						// match the response exactly.
						props.setEXPIRE(i.optLong("EXPIRE"));
						props.setID(i.optInt("ID"));
						props.setPOINT(i.optInt("POINT"));
						props.setREASON(i.optString("REASON"));
						props.setTIME(i.optLong("TIME"));
						propses.add(props);
					}
					pointsRecord.setProps(propses);
				}
				return pointsRecord;
			}
		}
		return null;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Props> getProps() {
		return props;
	}

	public void setProps(List<Props> props) {
		this.props = props;
	}

	public static class Props {
		private int ID, POINT;
		private String REASON;
		private long TIME, EXPIRE;

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getPOINT() {
			return POINT;
		}

		public void setPOINT(int pOINT) {
			POINT = pOINT;
		}

		public String getREASON() {
			return REASON;
		}

		public void setREASON(String rEASON) {
			REASON = rEASON;
		}

		public long getTIME() {
			return TIME;
		}

		public void setTIME(long tIME) {
			TIME = tIME;
		}

		public long getEXPIRE() {
			return EXPIRE;
		}

		public void setEXPIRE(long eXPIRE) {
			EXPIRE = eXPIRE;
		}

	}
}
