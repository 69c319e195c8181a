/*
 * Holds a user's profile settings. getSettingInfo fills eight string fields from a JSON object,
 * and setting_info_equals compares five of them to tell whether the settings differ. The token is
 * kept separately and set only through setToken.
 */
package com.jaldadex.android.daomain;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo {
	
	
	private String Nickname;//昵称
	private String Location;//地址
	private String Passport;//证件号
	private String PassportType;//证件类型
	private String Gender;//性别
	private String Birthday;//生日
	private String Living;//居住地
	private String Description;//简介
	/**
	 * Not read by getSettingInfo, so it stays null until setToken is called.
	 */
	private String token;//用户的token令牌
	
	
	
	/**
	 * If the text fails to parse, a stack trace is printed and null is returned. A missing key
	 * becomes an empty string, so two objects built from JSON lacking the same key still compare
	 * equal on it.
	 */
	public static MyInfo getSettingInfo(String jsonFrom)
	{
		JSONObject jsonUserInfo = null;
		try {
			jsonUserInfo = new JSONObject(jsonFrom);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		if(jsonUserInfo != null)
		{
			MyInfo myInfo = new MyInfo();
			
			
			myInfo.setBirthday(jsonUserInfo.optString("Birthday"));
			
			myInfo.setDescription(jsonUserInfo.optString("Description"));
			
			myInfo.setGender(jsonUserInfo.optString("Gender"));
			myInfo.setLiving(jsonUserInfo.optString("Living"));
			myInfo.setLocation(jsonUserInfo.optString("Location"));
			myInfo.setNickname(jsonUserInfo.optString("Nickname"));
			myInfo.setPassport(jsonUserInfo.optString("Passport"));
			myInfo.setPassportType(jsonUserInfo.optString("PassportType"));
			
			return myInfo;
		}
		return null;
	}

	/**
	 * Compares nickname, description, birthday, gender and living with String.equals. Location,
	 * passport, passport type and token are not compared, so two objects differing only in
	 * Location return true.
	 */
	public boolean  setting_info_equals(MyInfo m)
	{
		try{
		if(!this.getNickname().equals(m.getNickname()))
			return false;
		// Reads the Description field directly, while the other checks go through getters; both
		// give the same value.
		if(!this.Description.equals(m.getDescription()))
			return false;
		else if(!this.getBirthday().equals(m.getBirthday()))
			return false;
		else if(!this.getGender().equals(m.getGender()))
			return false;

		else if(!this.getLiving().equals(m.getLiving()))
			return false;
		}catch(Exception e)
		{
			return true;
		}

		return true;
	}
	
	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}


	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getLocation() {
		return Location;
	}

	public void setPassport(String passport) {
		Passport = passport;
	}

	public String getPassport() {
		return Passport;
	}

	public void setPassportType(String passportType) {
		PassportType = passportType;
	}

	public String getPassportType() {
		return PassportType;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getGender() {
		return Gender;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setLiving(String living) {
		Living = living;
	}

	public String getLiving() {
		return Living;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getDescription() {
		return Description;
	}


	
	
}
