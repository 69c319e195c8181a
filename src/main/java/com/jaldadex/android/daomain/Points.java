/*
 * Parses a points-balance response into a count plus a list of item records (Props). getInstance
 * reads an object with "Points" and "Props" keys, and getInstances(String) reads a bare array.
 * Both hand the array to getInstances(JSONArray), the one place that maps each object's keys onto
 * a Props, so a new item field needs adding only there. getInstance never returns null.
 */
package com.jaldadex.android.daomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Points {
	private int count;
	private List<Props> propses;

	public static Points getInstance(final String json) {
		// The Points object is created before any checks, so bad input still yields an instance
		// with count 0 and a null list rather than null.
		Points points = new Points();
		List<Props> propses = null;
		if (json != null && json.length() != 0 && !"null".equals(json)) {

			JSONObject j = null;
			try {
				j = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (j != null) {
				// The count comes from the top-level "Points" key, while each item's own "Points"
				// key is read separately into its Props.
				points.setCount(j.optInt("Points"));
				// optJSONArray gives null when "Props" is missing or not an array, and
				// getInstances(JSONArray) passes that through as a null list.
				JSONArray array = j.optJSONArray("Props");
				propses = getInstances(array);
			}
		}
		points.setPropses(propses);
		return points;
	}

	public static List<Props> getInstances(final String json) {
		// Null, empty, "null" and unparsable text return null, while a valid array returns a list
		// even if it is empty.
		if (json != null && json.length() != 0 && !"null".equals(json)) {
			JSONArray array = null;
			try {
				array = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (array != null) {
				return getInstances(array);
			}
		}
		return null;

	}

	/**
	 * Entries that are not objects are skipped. Missing keys take org.json's fallbacks: 0 for
	 * ints, false for Bound and an empty string for text fields.
	 */
	public static List<Props> getInstances(final JSONArray array) {
		if (array != null) {
			List<Props> propses = new ArrayList<Props>();
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					Props props = new Props();
					props.setBound(o.optBoolean("Bound"));
					props.setCoolDown(o.optInt("CoolDown"));
					props.setDescription(o.optString("Description"));
					props.setEquips(o.optString("Equips"));
					props.setHas(o.optInt("Has"));
					props.setHold(o.optString("Hold"));
					props.setIcon(o.optString("Icon"));
					props.setID(o.optInt("ID"));
					props.setLevel(o.optInt("Level"));
					props.setMaxHold(o.optInt("MaxHold"));
					props.setName(o.optString("Name"));
					props.setPropId(o.optInt("PropId"));
					props.setQuality(o.optInt("Quality"));
					props.setType(o.optInt("Type"));
					props.setUsage(o.optString("Usage"));
					props.setCategory(o.optInt("Category"));
					props.setAvailable(o.optInt("Available"));
					props.setOffshelve(o.optInt("Offshelve"));
					props.setPoints(o.optInt("Points"));
					propses.add(props);
				}
			}
			return propses;
		}
		return null;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Props> getPropses() {
		return propses;
	}

	public void setPropses(List<Props> propses) {
		this.propses = propses;
	}

	/**
	 * One item record filled only through setters; getInstances sets every field, reading
	 * category, available and offshelve from the capitalised keys "Category", "Available" and
	 * "Offshelve".
	 */
	public static class Props {
		/**
		 * Points here is the item's own value, separate from the outer count.
		 */
		private int ID, PropId, Quality, Level, Type, Has, MaxHold, CoolDown, Points;
		private String Name, Icon, Description, Usage, Equips, Hold;
		private boolean Bound;
		private int category;
		private int offshelve;
		private int available;

		public int getPoints() {
			return Points;
		}

		public void setPoints(int points) {
			Points = points;
		}

		public int getCategory() {
			return category;
		}

		public void setCategory(int category) {
			this.category = category;
		}

		public int getOffshelve() {
			return offshelve;
		}

		public void setOffshelve(int offshelve) {
			this.offshelve = offshelve;
		}

		public int getAvailable() {
			return available;
		}

		public void setAvailable(int available) {
			this.available = available;
		}

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getPropId() {
			return PropId;
		}

		public void setPropId(int propId) {
			PropId = propId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public int getQuality() {
			return Quality;
		}

		public void setQuality(int quality) {
			Quality = quality;
		}

		public int getLevel() {
			return Level;
		}

		public void setLevel(int level) {
			Level = level;
		}

		public int getType() {
			return Type;
		}

		public void setType(int type) {
			Type = type;
		}

		public String getIcon() {
			return Icon;
		}

		public void setIcon(String icon) {
			Icon = icon;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public int getHas() {
			return Has;
		}

		public void setHas(int has) {
			Has = has;
		}

		public int getMaxHold() {
			return MaxHold;
		}

		public void setMaxHold(int maxHold) {
			MaxHold = maxHold;
		}

		public String getUsage() {
			return Usage;
		}

		public void setUsage(String usage) {
			Usage = usage;
		}

		public String getEquips() {
			return Equips;
		}

		public void setEquips(String equips) {
			Equips = equips;
		}

		public String getHold() {
			return Hold;
		}

		public void setHold(String hold) {
			Hold = hold;
		}

		public int getCoolDown() {
			return CoolDown;
		}

		public void setCoolDown(int coolDown) {
			CoolDown = coolDown;
		}

		public boolean isBound() {
			return Bound;
		}

		public void setBound(boolean bound) {
			Bound = bound;
		}

	}

}
