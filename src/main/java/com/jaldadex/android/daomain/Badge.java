/*
 * Models one badge or item record read from JSON with upper-case keys such as ID, NAME and
 * QUALITY. Both constructors fill the same fourteen fields: the JSONObject one reads them
 * directly, and the String one parses the text first. getInstances turns a JSON array into a list
 * by calling the JSONObject constructor for each element. The quality value feeds getPropColor,
 * which maps it to one of six display colours.
 */
package com.jaldadex.android.daomain;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @see 徽章信息
 */
public class Badge {

	private int id; // 徽章ID
	private String name; // 徽章名称
	private int type; // 道具分类ID
	private String icon; // 道具图标
	private int quality; // 道具品质
	private int level; // 道具等级
	private int maxhold; // 拥有限制 首次拥有数量 0为无限制
	private int maxequip; // 装备限制 1是否可以装备
	private String description; // 道具描述
	private String usage; // 使用方式简介 空为不可使用
	private String hold; // 特效描述 空为无
	private String equips; // 装备时称号加成 空为无
	private int cooldown; // 冷却时间 空为无CD
	private int count; // 数量

	/**
	 * Quality levels run from 0 to 5, but getPropColor switches on the literal numbers rather than
	 * on these constants.
	 */
	public static final int QUALITY_POOR = 0;
	public static final int QUALITY_STANDARD = 1;
	public static final int QUALITY_GOOD = 2;
	public static final int QUALITY_SUPERIOR = 3;
	public static final int QUALITY_EPIC = 4;
	public static final int QUALITY_LEGENDARY = 5;

	/**
	 * Android's Color.parseColor parses each colour when the class is loaded, so loading this
	 * class needs the Android framework.
	 */
	public static final int QUALITY_POOR_COLOR = Color.parseColor("#999999");
	public static final int QUALITY_STANDARD_COLOR = Color.parseColor("#FFFFFF");
	public static final int QUALITY_GOOD_COLOR = Color.parseColor("#00CC00");
	public static final int QUALITY_SUPERIOR_COLOR = Color.parseColor("#0080FF");
	public static final int QUALITY_EPIC_COLOR = Color.parseColor("#FF00FF");
	public static final int QUALITY_LEGENDARY_COLOR = Color.parseColor("#FF8000");

	
	
	/**
	 * Returns a packed colour int for a quality level. Level 1 has no case of its own and shares
	 * the default branch with every value outside 0 to 5, so quality 1, 9 or -1 all give
	 * QUALITY_STANDARD_COLOR, while quality 3 gives QUALITY_SUPERIOR_COLOR.
	 */
	public static int getPropColor(int quality) {
		int colorId;
		switch (quality) {
		case 0:
			colorId = QUALITY_POOR_COLOR;
			break;
		case 2:
			colorId = QUALITY_GOOD_COLOR;
			break;
		case 3:
			colorId = QUALITY_SUPERIOR_COLOR;
			break;
		case 4:
			colorId = QUALITY_EPIC_COLOR;
			break;
		case 5:
			colorId = QUALITY_LEGENDARY_COLOR;
			break;
		default:
			colorId = QUALITY_STANDARD_COLOR;
			break;
		}
		return colorId;
	}
	
	/**
	 * Applies the same mapping to this badge's own quality field.
	 */
	public int getQualityColor()
	{
		return getPropColor(quality);
	}
	
	/**
	 * A missing or non-numeric key leaves an int field at 0, and a missing text key gives an empty
	 * string. So a JSON object without QUALITY gets quality 0 and is coloured with
	 * QUALITY_POOR_COLOR.
	 */
	public Badge(JSONObject jsonProp) {
		id = jsonProp.optInt("ID");
		name = jsonProp.optString("NAME");
		type = jsonProp.optInt("PROPTYPE");
		icon = jsonProp.optString("ICON");
		quality = jsonProp.optInt("QUALITY");
		level = jsonProp.optInt("LEVEL");
		maxhold = jsonProp.optInt("MAXHOLD");
		maxequip = jsonProp.optInt("MAXEQUIP");
		description = jsonProp.optString("DESCRIPTION");
		usage = jsonProp.optString("USAGE");
		hold = jsonProp.optString("HOLD");
		equips = jsonProp.optString("EQUIPS");
		cooldown = jsonProp.optInt("COOLDOWN");

		count = jsonProp.optInt("COUNT");
	}

	/**
	 * If the text is not a JSON object, the exception is dropped and every field keeps its Java
	 * default. The string fields then stay null rather than the empty strings the JSONObject path
	 * would give.
	 */
	public Badge(String strjson) {
		super();
		JSONObject jsonProp = null;
		try {
			jsonProp = new JSONObject(strjson);
		} catch (JSONException e) {
		}

		if (jsonProp != null) {
			id = jsonProp.optInt("ID");
			name = jsonProp.optString("NAME");
			type = jsonProp.optInt("PROPTYPE");
			icon = jsonProp.optString("ICON");
			quality = jsonProp.optInt("QUALITY");
			level = jsonProp.optInt("LEVEL");
			maxhold = jsonProp.optInt("MAXHOLD");
			maxequip = jsonProp.optInt("MAXEQUIP");
			description = jsonProp.optString("DESCRIPTION");
			usage = jsonProp.optString("USAGE");
			hold = jsonProp.optString("HOLD");
			equips = jsonProp.optString("EQUIPS");
			cooldown = jsonProp.optInt("COOLDOWN");

			count = jsonProp.optInt("COUNT");
		}
	}

	/**
	 * Returns null when the text is not a JSON array, and an empty list for []. Elements that are
	 * not objects are skipped, so [{"ID":3},5] yields one Badge with id 3.
	 */
	public static List<Badge> getInstances(String strjson) {

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(strjson);

		} catch (JSONException e) {
		}

		if (jsonArray != null) {
			ArrayList<Badge> props = new ArrayList<Badge>();
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonProp = jsonArray.optJSONObject(i);
				if (jsonProp != null) {
					Badge badge = new Badge(jsonProp);
					props.add(badge);
				}
			}

			return props;
		}
		return null;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setMaxhold(int maxhold) {
		this.maxhold = maxhold;
	}

	public int getMaxhold() {
		return maxhold;
	}

	public void setMaxequip(int maxequip) {
		this.maxequip = maxequip;
	}

	public int getMaxequip() {
		return maxequip;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}

	public void setHold(String hold) {
		this.hold = hold;
	}

	public String getHold() {
		return hold;
	}

	public void setEquips(String equips) {
		this.equips = equips;
	}

	public String getEquips() {
		return equips;
	}

	public void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}

	public int getCooldown() {
		return cooldown;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
