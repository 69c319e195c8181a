/*
 * Collects a user's counters from one JSON object. Photos, records, points, props, achievements
 * and badges each become a type and count pair, and UserID becomes an id and a login flag.
 * getInstance reads each key as text and hands it to that nested class's getInstance. Each nested
 * parser strips one leading [ and one trailing ], splits at the first comma and parses both sides
 * as ints. Each returns an object with zero defaults when the text is empty or has no comma.
 */
package com.jaldadex.android.daomain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @see 用户勋章信息
 */
public class MoreBageValue  implements Serializable {
	

	
	private static final long serialVersionUID = 1L;
	private Photos photos;//照片数
	private Records records;//今日记录
	private Points points;//积分数
	private Props props;//我的道具
	private UserId userId;//用户资料
	private Achievements achievements;//成就勋章
	private Badges badges;//流言勋章
	
	public Achievements getAchievements() {
		return achievements;
	}

	
	public void setAchievements(Achievements achievements) {
		this.achievements = achievements;
	}

	
	public Badges getBadges() {
		return badges;
	}

	
	public void setBadges(Badges badges) {
		this.badges = badges;
	}

	/**
	 * Needs a JSON object, parsed with org.json. Null, empty, "null" or
	 * unparsable text gives null. Each part is read with optString, so a missing key passes "" and
	 * that part keeps its zero defaults.
	 */
	public static MoreBageValue getInstance(String jsonFrom)
	{
		
		
		if(jsonFrom == null||jsonFrom.length()==0 || "null".equals(jsonFrom))
		{
			return null;
		}
		
		JSONObject jsonUserInfo = null;
		
		try {
			jsonUserInfo = new JSONObject(jsonFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		
		if(jsonUserInfo != null)
		{
			// Each setter receives a non-null part even when its key is missing, because the
			// nested parsers return a default object for empty text.
			MoreBageValue moreBageValue = new MoreBageValue();
			// optString turns an array value into its text. So {"Photos":[3,12]} passes "[3,12]",
			// which Photos.getInstance reduces to "3,12" and splits into type 3 and count 12.
			moreBageValue.setPhotos(Photos.getInstance(jsonUserInfo.optString("Photos")));
			moreBageValue.setRecords(Records.getInstance(jsonUserInfo.optString("Records")));
			moreBageValue.setPoints(Points.getInstance(jsonUserInfo.optString("Points")));
			moreBageValue.setProps(Props.getInstance(jsonUserInfo.optString("Props")));
			moreBageValue.setUserId(UserId.getInstance(jsonUserInfo.optString("UserID")));
			moreBageValue.setAchievements(Achievements.getInstance(jsonUserInfo.optString("Achievements")));
			moreBageValue.setBadges(Badges.getInstance(jsonUserInfo.optString("Badges")));
			return moreBageValue;
		}
		
		
		return null;
		
	}
	
	
	public Photos getPhotos() {
		return photos;
	}

	public void setPhotos(Photos photos) {
		this.photos = photos;
	}

	public Records getRecords() {
		return records;
	}

	public void setRecords(Records records) {
		this.records = records;
	}

	public Points getPoints() {
		return points;
	}

	public void setPoints(Points points) {
		this.points = points;
	}

	public Props getProps() {
		return props;
	}

	public void setProps(Props props) {
		this.props = props;
	}

	public UserId getUserId() {
		return userId;
	}

	public void setUserId(UserId userId) {
		this.userId = userId;
	}

	/**
	 * Returns the fixed serialVersionUID of 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	
	/**
	 * Holds a user id and a login flag parsed from text like [42,1], which gives id 42 and isLogin
	 * true.
	 */
	public static class UserId{
		
		private int userId;
		private boolean isLogin;

		/**
		 * Needs exactly two integers with no spaces. Integer.parseInt throws NumberFormatException
		 * for text like [5, 1] or [5,1,0], and MoreBageValue.getInstance catches only
		 * JSONException.
		 */
		public static UserId getInstance(String json)
		{
			UserId userId = new UserId();
			
			if(json != null&& json.length()>0)
			{
				// Only one bracket is removed at each end, so any inner bracket stays and reaches
				// parseInt.
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				// Only the first comma splits, so everything after it, including further commas,
				// goes to the second parseInt.
				int t = json.indexOf(',');
				if(t>=0)
				{
					userId.setUserId(Integer.parseInt(json.substring(0,t)));
					userId.setLogin(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			return userId;
		}
		
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}
		public boolean isLogin() {
			return isLogin;
		}
		/**
		 * Only 0 and 1 change the flag; any other number leaves isLogin as it was, which is false
		 * for a new object.
		 */
		public void setLogin(int login) {
			if(login == 0)
			{
				this.setLogin(false);
			}
			else if(login == 1)
			{
				this.setLogin(true);
			}
		}
		public void setLogin(boolean isLogin) {
			this.isLogin = isLogin;
		}
		
	}
	
	
	/**
	 * Type and count pair for props, parsed the same way as the other counters.
	 */
	public static class Props{
		private int type = 0;
		private int count=0;
		
		
		/**
		 * [2,7] gives type 2 and count 7; text with no comma, such as [5], leaves both at 0.
		 */
		public static Props getInstance(String json)
		{
			Props props = new Props();
			
			if(json != null&& json.length()>0)
			{
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				int t = json.indexOf(',');
				if(t>=0)
				{
					props.setType(Integer.parseInt(json.substring(0,t)));
					props.setCount(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			return props;
		}
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	/**
	 * Points uses the same two-int parse, so both sides must be plain digits or parseInt throws.
	 */
	public static class Points{
		private int type = 0;
		private int count=0;
		
		
		public static Points getInstance(String json)
		{
			Points points = new Points();
			
			if(json != null&& json.length()>0)
			{
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				int t = json.indexOf(',');
				if(t>=0)
				{
					points.setType(Integer.parseInt(json.substring(0,t)));
					points.setCount(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			return points;
		}
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	public static class Photos{
		private int type = 0;
		private int count=0;
		
		
		/**
		 * Requires at least one character before the comma (t > 0), so ",5" leaves both fields at
		 * 0 instead of reaching parseInt.
		 */
		public static Photos getInstance(String json)
		{
			Photos photos = new Photos();
			if(json != null&& json.length()>0)
			{
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				
				int t = json.indexOf(',');
				if(t>0)
				{
					photos.setType(Integer.parseInt(json.substring(0,t)));
					photos.setCount(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			
			return photos;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	/**
	 * Records uses the same parse as Props; an empty string from a missing key skips parsing and
	 * keeps the zeros.
	 */
	public static class Records{
		private int type = 0;
		private int count=0;
		
		

		public static Records getInstance(String json)
		{
			Records records = new Records();
			if(json != null&& json.length()>0)
			{
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				
				int t = json.indexOf(',');
				if(t>=0)
				{
					records.setType(Integer.parseInt(json.substring(0,t)));
					records.setCount(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			
			return records;
		}

		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	/**
	 * Achievements takes the type from before the comma and the count from after it, as the other
	 * counters do.
	 */
	public static class Achievements{
		private int type = 0;
		private int count=0;
		
		
		public static Achievements getInstance(String json)
		{
			Achievements achievements = new Achievements();
			
			if(json != null&& json.length()>0)
			{
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				int t = json.indexOf(',');
				if(t>=0)
				{
					achievements.setType(Integer.parseInt(json.substring(0,t)));
					achievements.setCount(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			
			return achievements;
		}
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		
	}
	
	public static class Badges{
		private int type = 0;
		private int count=0;
		
		
		/**
		 * [1,30] gives type 1 and count 30; a missing Badges key leaves both at 0.
		 */
		public static Badges getInstance(String json)
		{
			Badges badges = new Badges();
			
			if(json != null&& json.length()>0)
			{
				if(json.startsWith("["))
				{
					json = json.substring(1);
				}
				if(json.endsWith("]"))
				{
					json = json.substring(0,json.length()-1);
				}
				int t = json.indexOf(',');
				if(t>=0)
				{
					badges.setType(Integer.parseInt(json.substring(0,t)));
					badges.setCount(Integer.parseInt(json.substring(t+1,json.length())));
				}
			}
			
			return badges;
		}
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		
	}
	
}
