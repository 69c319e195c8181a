/*
 * Turns JSON text into the app's domain objects or into lists of string maps. No method here calls
 * another, and each follows the same steps: reject null, empty or the literal "null" input; parse
 * with org.json, printing and swallowing JSONException; then copy fields with opt getters, so
 * absent keys fall back to defaults instead of throwing. On bad input, json2item and
 * json2Preferences return null, while every other method returns a non-null object or list.
 * json2friends is the only method with a side effect: it stores the friend version from the data
 * through LoginData before it reads the list.
 */
package com.jaldadex.utils;

import android.content.Context;

import com.jaldadex.android.daomain.Friend;
import com.jaldadex.android.daomain.GroupInfo;
import com.jaldadex.android.daomain.Item;
import com.jaldadex.android.daomain.Notifi;
import com.jaldadex.android.daomain.Preferences;
import com.jaldadex.android.daomain.Private_message;
import com.jaldadex.android.daomain.PublicContent;
import com.jaldadex.android.daomain.Review;
import com.jaldadex.android.daomain.Reviews;
import com.jaldadex.android.daomain.Visit;
import com.jaldadex.db.LoginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state. The static parsers can be called directly, but the getJson methods are instance
 * methods and need a JsonUtils object.
 */
public class JsonUtils {


	/**
	 * Returns null for blank input or for text that is not a JSON object. Otherwise fields are
	 * copied with opt getters: a missing int or long key gives 0, a missing double key such as
	 * Accuracy, X, Y or Z gives NaN, a missing boolean gives false, and a missing string gives an
	 * empty string.
	 */
	public static Item json2item(String data) {
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return null;
		}
		JSONObject dataJson = null;
		Item item = null;
		try {
			dataJson = new JSONObject(data);
			item = new Item();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// When this line is reached, parsing succeeded, because the catch above already returned
		// null.
		if (dataJson != null) {
			item.setAccuracy(dataJson.optDouble("Accuracy"));
			item.setAlbumId(dataJson.optInt("AlbumId"));
			item.setCaption(dataJson.optString("Caption"));
			item.setDescription(dataJson.optString("Description"));
			item.setFileLength(dataJson.optInt("FileLength"));
			item.setFollowed(dataJson.optBoolean("Followed"));
			item.setForwards(dataJson.optInt("Forwards"));
			item.setHeight(dataJson.optInt("Height"));
			// The identifier comes from the upper-case key "ID", while the other keys here are
			// capitalised words.
			item.setId(dataJson.optInt("ID"));
			item.setLength(dataJson.optInt("Length"));
			item.setLocation(dataJson.optString("Location"));
			item.setMime(dataJson.optString("Mime"));
			item.setNext(dataJson.optInt("Next"));
			item.setOwner(dataJson.optInt("Owner"));
			item.setOwnerName(dataJson.optString("OwnerName"));
			item.setPrevious(dataJson.optInt("Previous"));
			item.setReviews(dataJson.optInt("Reviews"));
			item.setTime(dataJson.optLong("Time"));
			item.setType(dataJson.optInt("Type"));
			item.setVisits(dataJson.optInt("Visits"));
			item.setWidth(dataJson.optInt("Width"));
			item.setX(dataJson.optDouble("X"));
			item.setY(dataJson.optDouble("Y"));
			item.setZ(dataJson.optDouble("Z"));
		}
		return item;
	}

	/**
	 * json to Preferences
	 */
	public static Preferences json2Preferences(String data) {
		// Like json2item, this returns null rather than an empty object for blank or unparseable
		// input, so callers must check for null.
		if (data == null || data.length() <= 0 || "null".equals(data)) {
			return null;
		}
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		if (dataJson != null) {
			Preferences prefs = new Preferences();
			// Each setting is kept as its raw string, and the JSON keys do not match the setter
			// names: for example, STRANGEMSG feeds setMessageAllow.
			prefs.setIdentityVerification(dataJson.optString("IDENTITYVERIFICATION"));
			prefs.setMessageAllow(dataJson.optString("STRANGEMSG"));
			prefs.setNotifications(dataJson.optString("NOTIFICATIONS"));
			return prefs;
		}
		return null;
	}

	/**
	 * json 2 group info
	 */
	public static GroupInfo json2GroupInfo(String data) {
		// The GroupInfo is created before the input is checked, so blank or unparseable input
		// still yields an object with default fields, never null.
		GroupInfo groupinfo = new GroupInfo();
		if (data == null || data.length() <= 0 || "null".equals(data)) {
			return groupinfo;
		}
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// dataJson is null here only when parsing failed; the exception is printed and the
		// defaults are kept.
		if (dataJson != null) {
			groupinfo.setName(dataJson.optString("Name"));
			groupinfo.setDescription(dataJson.optString("Description"));
			// GroupVisit and AuditType are read as ints, so a missing or non-numeric value becomes
			// 0.
			groupinfo.setGroupvisit(dataJson.optInt("GroupVisit"));
			groupinfo.setAudittype(dataJson.optInt("AuditType"));
		}
		return groupinfo;
	}

	/**
	 * Expects a top-level JSON array. Each element that is an object becomes one Notifi, and other
	 * elements are skipped, so the list can be shorter than the array. A parse failure gives an
	 * empty list.
	 */
	public static List<Notifi> json2notifis(String data) {
		List<Notifi> list = new ArrayList<Notifi>();
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return list;
		}
		JSONArray array = null;
		try {
			array = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject f;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				f = array.optJSONObject(i);
				if (f != null) {
					Notifi notifi = new Notifi();
					notifi.setFrom(f.optInt("FROM"));
					notifi.setFromName(f.optString("FROMNAME"));
					notifi.setId(f.optInt("ID"));
					notifi.setInvite(f.optInt("INVITE"));
					notifi.setInviteName(f.optString("INVITENAME"));
					notifi.setMessage(f.optString("MESSAGE"));
					notifi.setStatus(f.optInt("STATUS"));
					notifi.setTime(f.optLong("TIME"));
					notifi.setType(f.optInt("TYPE"));
					list.add(notifi);
				}
			}
		}
		return list;
	}

	/**
	 * json -> review
	 */
	public static Reviews json2reviews(String data) {
		// The Reviews holder is returned even for blank or unparseable input. Its list is set only
		// when the array parses, so in those cases it keeps whatever the Reviews constructor
		// leaves.
		Reviews reviews = new Reviews();
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return reviews;
		}
		JSONArray array = null;
		Review review;
		JSONObject j;
		List<Review> list = new ArrayList<Review>();
		try {
			array = new JSONArray(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A Review is created for each element, but it is added only when the element is
				// an object.
				review = new Review();
				j = array.optJSONObject(i);
				if (j != null) {
					// Keys here are upper case (MEMBERID, NICKNAME, CONTENTTYPE), unlike the
					// mixed-case review keys read inside json2publicContentlist, so a payload for
					// one reader does not fill the other's fields.
					review.setId(j.optInt("ID"));
					review.setAccuracy(j.optDouble("ACCURACY"));
					review.setContnet(j.optString("CONTENT"));
					review.setLocation(j.optString("LOCATION"));
					review.setReviewer(j.optInt("MEMBERID"));
					review.setReviewerName(j.optString("NICKNAME"));
					review.setTime(j.optLong("TIME"));
					review.setType(j.optInt("CONTENTTYPE"));
					review.setX(j.optDouble("X"));
					review.setY(j.optDouble("Y"));
					review.setReviewerName(j.optString("NICKNAME"));
					list.add(review);
				}
			}
			// This is set after the loop even when nothing was added, so a parsed "[]" gives an
			// empty list.
			reviews.setReviews(list);
		}
		return reviews;
	}

	public static Visit json2visit(String data) {
		// Always returns a Visit. Blank or unparseable input leaves it with default fields.
		Visit v = new Visit();
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return v;
		}

		JSONObject j = null;
		try {
			j = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (j != null) {
			v.setMyId(j.optInt("Myid"));
			v.setNickname(j.optString("Nickname"));
			// Birthday and Time are read as longs, so a missing key gives 0.
			v.setBirthday(j.optLong("Birthday"));
			v.setGender(j.optInt("Gender"));
			v.setHasBadges(j.optInt("HasBadges"));
			v.setTime(j.optLong("Time"));
		}
		return v;
	}

	public static List<PublicContent> json2publicContentlist(String data) {
		List<PublicContent> list = new ArrayList<PublicContent>();

		// "[]" is rejected early along with the other blank forms; parsing it would produce the
		// same empty list anyway.
		if (data == null || data.length() == 0 || "null".equals(data) || "[]".equalsIgnoreCase(data)) {
			return list;
		}

		JSONArray array = null;
		try {
			array = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (array != null) {
			JSONObject json;
			JSONObject REVIEWS;
			JSONArray reviewArray;
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not objects are skipped.
				json = array.optJSONObject(i);
				if (json != null) {
					int num = 0;
					PublicContent publicContent = new PublicContent();
					publicContent.setId(json.optInt("ID"));
					publicContent.setGENERATOR(json.optInt("GENERATOR"));
					publicContent.setGENERATORNAME(json.optString("GENERATORNAME"));
					publicContent.setFEEDS(json.optInt("FEEDS"));
					publicContent.setITEMTYPE(json.optInt("ITEMTYPE"));
					publicContent.setITEMID(json.optInt("ITEMID"));
					publicContent.setCONTENTTYPE(json.optInt("CONTENTTYPE"));
					publicContent.setCAPTION(json.optString("CAPTION"));
					publicContent.setX(json.optDouble("X"));
					publicContent.setY(json.optDouble("Y"));
					publicContent.setACCURACY(json.optDouble("ACCURACY"));
					publicContent.setLOCATION(json.optString("LOCATION"));
					publicContent.setTIME(json.optLong("TIME"));

					// 把最新的评论内容也存到对象中
					REVIEWS = json.optJSONObject("REVIEWS");
					List<Review> rlist = null;
					Review review = null;
					// When REVIEWS is absent, neither the review count nor the review list is set,
					// so both keep PublicContent's defaults. When REVIEWS is present, the list is
					// at least an empty ArrayList, even if its Reviews array is missing.
					if (REVIEWS != null) {
						// The count comes from Total, not from the array size. For example, Total
						// 12 with three embedded reviews gives reviewNum 12 and a list of three.
						num = REVIEWS.optInt("Total");
						publicContent.setReviewNum(num);
						reviewArray = REVIEWS.optJSONArray("Reviews");
						rlist = new ArrayList<Review>();
						if (reviewArray != null) {
							JSONObject r;
							for (int t = 0; t < reviewArray.length(); t++) {
								r = reviewArray.optJSONObject(t);
								if (r != null) {
									review = new Review();
									// Embedded reviews use mixed-case keys (Reviewer,
									// ReviewerName, Content), unlike the upper-case keys
									// json2reviews reads.
									review.setId(r.optInt("ID"));
									review.setReviewer(r.optInt("Reviewer"));
									review.setReviewerName(r.optString("ReviewerName"));
									review.setType(r.optInt("Type"));
									review.setContnet(r.optString("Content"));
									review.setX(r.optDouble("X"));
									review.setY(r.optDouble("Y"));
									review.setAccuracy(r.optDouble("Accuracy"));
									review.setTime(r.optLong("Time"));
									review.setLocation(r.optString("Location"));
									rlist.add(review);
								}
							}
						}
						publicContent.setReviews(rlist);
					}

					list.add(publicContent);
				}
			}
		}
		return list;
	}

	/**
	 * Blank input gives an empty list. Unparseable text gives a list holding one empty map,
	 * because the map is added whether or not parsing succeeded. Values are stored in their string
	 * form, so a numeric Gender of 1 becomes "1".
	 */
	public List<Map<String, String>> getJsonPersonalInfo(String data) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return list;
		}
		Map<String, String> map = new HashMap<String, String>();
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dataJson != null) {
			map.put("Nickname", dataJson.optString("Nickname"));
			map.put("Location", dataJson.optString("Location"));
			map.put("Passport", dataJson.optString("Passport"));
			map.put("Gender", dataJson.optString("Gender"));
			map.put("Birthday", dataJson.optString("Birthday"));
			map.put("Living", dataJson.optString("Living"));
			map.put("Description", dataJson.optString("Description"));
		}
		list.add(map);
		return list;
	}

	/**
	 * Reads a wrapper object whose Data array holds the groups, and builds one map of six string
	 * fields for each element.
	 */
	public List<Map<String, String>> getJsonAllGroup(String jsonString) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (jsonString == null || jsonString.length() == 0 || "null".equals(jsonString)) {
			return list;
		}
		JSONObject dataJson = null;
		try {
			dataJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dataJson != null) {
			dataJson.optString("TotalRecords");
			JSONArray jsonArray = dataJson.optJSONArray("Data");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jo = jsonArray.optJSONObject(i);
					if (jo != null) {
						String id = jo.optString("ID");
						String name = jo.optString("NAME");
						String status = jo.optString("STATUS");
						String updateTime = jo.optString("UPDATETIME");
						String lastUpdate = jo.optString("LASTUPDATE");
						String updateContent = jo.optString("UPDATECONTENT");

						map.put("ID", id);
						map.put("NAME", name);
						map.put("STATUS", status);
						map.put("UPDATETIME", updateTime);
						map.put("LASTUPDATE", lastUpdate);
						map.put("UPDATECONTENT", updateContent);
					}
					// The map is added even when the element is not an object. The result
					// therefore has one entry per Data element, empty maps included, whereas
					// getJsonMyGroup and getJsonMyGroupSearch skip such elements.
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * Unlike getJsonAllGroup, the input is a bare array, and each map includes ROLE but has no ID
	 * or LASTUPDATE.
	 */
	public List<Map<String, String>> getJsonMyGroup(String jsonString) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (jsonString == null || jsonString.length() == 0 || "null".equals(jsonString)) {
			return list;
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jo = jsonArray.optJSONObject(i);
				if (jo != null) {
					String name = jo.optString("NAME");
					String status = jo.optString("STATUS");
					String updateTime = jo.optString("UPDATETIME");
					String updateContent = jo.optString("UPDATECONTENT");
					String role = jo.optString("ROLE");
					map.put("NAME", name);
					map.put("STATUS", status);
					map.put("UPDATETIME", updateTime);
					map.put("UPDATECONTENT", updateContent);
					map.put("ROLE", role);
					// Added only for elements that are objects.
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * Uses the same wrapper shape as getJsonAllGroup, reading the Data array, but there is no ID
	 * field, and elements that are not objects are skipped instead of producing empty maps.
	 */
	public List<Map<String, String>> getJsonMyGroupSearch(String jsonString) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (jsonString == null || jsonString.length() == 0 || "null".equals(jsonString)) {
			return list;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			jsonObject.optString("TotalRecords");
			JSONArray ja = jsonObject.optJSONArray("Data");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject jo = ja.optJSONObject(i);
					if (jo != null) {
						String name = jo.optString("NAME");
						String status = jo.optString("STATUS");
						String updateTime = jo.optString("UPDATETIME");
						String lastUpdate = jo.optString("LASTUPDATE");
						String updateContent = jo.optString("UPDATECONTENT");
						map.put("NAME", name);
						map.put("STATUS", status);
						map.put("UPDATETIME", updateTime);
						map.put("LASTUPDATE", lastUpdate);
						map.put("UPDATECONTENT", updateContent);
						list.add(map);
					}
				}
			}
		}
		return list;
	}

	/**
	 * String-map counterpart of json2GroupInfo with the same four keys. Here unparseable text
	 * gives an empty list instead of a default object, and numbers such as GroupVisit come back as
	 * text.
	 */
	public List<Map<String, String>> getJsonGroupInfo(String jsonString) {
		List<Map<String, String>> returnList = new ArrayList<Map<String, String>>();
		if (jsonString == null || jsonString.length() == 0 || "null".equals(jsonString)) {
			return returnList;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			Map<String, String> map = new HashMap<String, String>();
			String name = jo.optString("Name");
			String description = jo.optString("Description");
			String groupVisit = jo.optString("GroupVisit");
			String auditType = jo.optString("AuditType");
			map.put("Name", name);
			map.put("Description", description);
			map.put("GroupVisit", groupVisit);
			map.put("AuditType", auditType);
			returnList.add(map);
		}
		return returnList;
	}

	/**
	 * Returns at most one map whose keys mirror the JSON keys. Every value, including flags such
	 * as CanMsg and numbers such as Myid, is kept in string form, and a missing key maps to an
	 * empty string.
	 */
	public List<Map<String, String>> getJsonFriendInfo(String jsonString) {
		List<Map<String, String>> returnList = new ArrayList<Map<String, String>>();
		if (jsonString == null || jsonString.length() == 0 || "null".equals(jsonString)) {
			return returnList;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			Map<String, String> map = new HashMap<String, String>();
			String Myid = jo.optString("Myid");
			String Nickname = jo.optString("Nickname");
			String Relation = "";
			try {
				Relation = jo.optString("Relation");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String Identity = jo.optString("Identity");
			String CanMsg = jo.optString("CanMsg");
			String CanBlock = jo.optString("CanBlock");
			String CanCancelBlock = jo.optString("CanCancelBlock");
			String CanRequest = jo.optString("CanRequest");
			String CanRemove = jo.optString("CanRemove");
			String Crushed = jo.optString("Crushed");
			String CanCrush = jo.optString("CanCrush");
			String CanCancelCrush = jo.optString("CanCancelCrush");
			String Time = jo.optString("Time");
			String Gender = jo.optString("Gender");
			String Birthday = jo.optString("Birthday");
			String Description = jo.optString("Description");
			String HasBadges = jo.optString("HasBadges");
			String Living = jo.optString("Living");
			map.put("Myid", Myid);
			map.put("Nickname", Nickname);
			map.put("Relation", Relation);
			map.put("Identity", Identity);
			map.put("CanMsg", CanMsg);
			map.put("CanBlock", CanBlock);
			map.put("CanCancelBlock", CanCancelBlock);
			map.put("CanRequest", CanRequest);
			map.put("CanRemove", CanRemove);
			map.put("Crushed", Crushed);
			map.put("CanCrush", CanCrush);
			map.put("CanCancelCrush", CanCancelCrush);
			map.put("Time", Time);
			map.put("Gender", Gender);
			map.put("Birthday", Birthday);
			map.put("Description", Description);
			map.put("HasBadges", HasBadges);
			map.put("Living", Living);
			returnList.add(map);
		}
		return returnList;
	}

	/**
	 * Reads a top-level array of conversation entries. Each object element becomes a
	 * Private_message and other elements are skipped; a parse failure gives an empty list.
	 */
	public static List<Private_message> json2messages(String data) {
		List<Private_message> list = new ArrayList<Private_message>();
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return list;
		}

		JSONArray array = null;
		try {
			array = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject object;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				object = array.optJSONObject(i);
				if (object != null) {
					Private_message m = new Private_message();
					m.setCaption(object.optString("CAPTION"));
					m.setCount(object.optInt("COUNT"));
					m.setId(object.optInt("ID"));
					m.setTargetid(object.optInt("TARGETID"));
					m.setTargetName(object.optString("TARGETNAME"));
					m.setTime(object.optLong("TIME"));
					m.setContentType(object.optInt("CONTENTTYPE"));
					list.add(m);
				}
			}
		}

		return list;
	}

	/**
	 * When parsing succeeds, the result mixes two shapes: index 0 is a map holding only Points,
	 * and after it comes one map per prop object. For example, {"Points":50,"Props":[{...},{...}]}
	 * gives three maps, the first being {Points="50"}.
	 */
	public static List<Map<String, String>> jsonPropsScore(String jsonString) {
		List<Map<String, String>> returnList = new ArrayList<Map<String, String>>();
		if (jsonString == null || jsonString.length() == 0 || "null".equals(jsonString)) {
			return returnList;
		}
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jo != null) {
			Map<String, String> map = new HashMap<String, String>();
			String Points = jo.optString("Points");
			map.put("Points", Points);
			// The Points map is added before Props is read, so it is present even when Props is
			// missing or empty.
			returnList.add(map);

			JSONArray ja = jo.optJSONArray("Props");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					Map<String, String> map1 = new HashMap<String, String>();
					JSONObject jo2 = ja.optJSONObject(i);
					if (jo2 != null) {
						String ID = jo2.optString("ID");
						String name = jo2.optString("Name");
						String Quality = jo2.optString("Quality");
						String Level = jo2.optString("Level");
						String Category = jo2.optString("Category");
						String Icon = jo2.optString("Icon");
						// A prop's own Points value is stored under the key MyPoints, so readers
						// of the prop maps must look it up by that name.
						String MyPoints = jo2.optString("Points");
						String Description = jo2.optString("Description");
						String Has = jo2.optString("Has");
						String MaxHold = jo2.optString("MaxHold");
						String Available = jo2.optString("Available");
						String Usage = jo2.optString("Usage");
						String Equips = jo2.optString("Equips");
						String Hold = jo2.optString("Hold");
						String CoolDown = jo2.optString("CoolDown");
						String Offshelve = jo2.optString("Offshelve");

						map1.put("ID", ID);
						map1.put("Name", name);
						map1.put("Quality", Quality);
						map1.put("Level", Level);
						map1.put("Category", Category);
						map1.put("Icon", Icon);
						map1.put("MyPoints", MyPoints);
						map1.put("Description", Description);
						map1.put("Has", Has);
						map1.put("MaxHold", MaxHold);
						map1.put("Available", Available);
						map1.put("Usage", Usage);
						map1.put("Equips", Equips);
						map1.put("Hold", Hold);
						map1.put("CoolDown", CoolDown);
						map1.put("Offshelve", Offshelve);
						map1.put("Name", name);
						returnList.add(map1);
					}
				}
			}
		}
		return returnList;
	}

	/**
	 * json -> friends
	 */
	public static List<Friend> json2friends(String data, Context context) {
		// Blank or unparseable input returns an empty list without saving a version. The Context
		// is used only for the LoginData.Lorrorex call and does not affect the parsed list.
		List<Friend> list = new ArrayList<Friend>();
		if (data == null || data.length() == 0 || "null".equals(data)) {
			return list;
		}
		JSONObject dataObject = null;
		try {
			dataObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dataObject != null) {
			int version = dataObject.optInt("Version");
			// The version is saved through LoginData.Lorrorex before Data is read, so it is recorded
			// even when Data is missing or holds no objects. An absent Version is saved as 0.
			LoginData.Lorrorex.setFriendVersion(context, version);
			JSONArray array = dataObject.optJSONArray("Data");

			if (array != null) {
				JSONObject f;
				for (int i = 0; i < array.length(); i++) {
					f = array.optJSONObject(i);
					if (f != null) {
						Friend friend = new Friend();
						// ACCURACY is read as an int here, while Item and Review read accuracy as
						// a double.
						friend.setAccuracy(f.optInt("ACCURACY"));
						friend.setId(f.optInt("ID"));
						friend.setD(f.optInt("D"));
						friend.setLocation(f.optString("LOCATION"));
						friend.setNickName(f.optString("NICKNAME"));
						friend.setTime(f.optLong("TIME"));
						// Missing X or Y becomes NaN, because optDouble is used.
						friend.setX(f.optDouble("X"));
						friend.setY(f.optDouble("Y"));
						list.add(friend);
					}
				}
			}
		}
		return list;
	}
}
