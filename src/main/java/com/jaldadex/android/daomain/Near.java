/*
 * Turns JSON array text into a list of nearby-entry records, each holding an ID, a nickname, X/Y
 * coordinates with accuracy, a location string, a time and a relation value. The static getNears
 * is the only parser, and the rest are plain accessors.
 */
package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Near {
	private int ID;
	private String NICKNAME;
	private double X, Y, ACCURACY;
	private String LOCATION;
	private long TIME;
	/**
	 * -1 only survives on objects built by hand, because getNears sets this from "RELATION" and
	 * optInt gives 0 when that key is absent.
	 */
	private int relative = -1;

	public static List<Near> getNears(final String content) {
		// Null, empty, the literal text "null" and unparsable text all end in a null result, while
		// valid input gives a list, possibly empty.
		if (content != null && content.length() != 0 && !"null".equals(content)) {
			JSONArray json = null;
			try {
				json = new JSONArray(content);
			} catch (JSONException je) {
				je.printStackTrace();
			}
			if (json != null) {
				List<Near> nears = new ArrayList<Near>();
				int size = json.length();
				for (int i = 0; i < size; i++) {
					// Array entries that are not JSON objects are skipped, so the list can be
					// shorter than the array.
					JSONObject o = json.optJSONObject(i);
					if (o != null) {
						Near r = new Near();
						r.setACCURACY(o.optDouble("ACCURACY"));
						r.setID(o.optInt("ID"));
						r.setLOCATION(o.optString("LOCATION"));
						r.setNICKNAME(o.optString("NICKNAME"));
						r.setTIME(o.optLong("TIME"));
						r.setX(o.optDouble("X"));
						r.setY(o.optDouble("Y"));
						r.setRelative(o.optInt("RELATION"));
						nears.add(r);
					}
				}
				return nears;
			}

		}
		return null;
	}

	public int getID() {
		return ID;
	}

	public void setRelative(int relative) {
		this.relative = relative;
	}

	public int getRelatvie() {
		return relative;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public double getX() {
		return X;
	}

	public void setX(double x) {
		X = x;
	}

	public double getY() {
		return Y;
	}

	public void setY(double y) {
		Y = y;
	}

	public double getACCURACY() {
		return ACCURACY;
	}

	public void setACCURACY(double aCCURACY) {
		ACCURACY = aCCURACY;
	}

	public String getLOCATION() {
		return LOCATION;
	}

	public void setLOCATION(String lOCATION) {
		LOCATION = lOCATION;
	}

	public long getTIME() {
		return TIME;
	}

	public void setTIME(long tIME) {
		TIME = tIME;
	}
}
