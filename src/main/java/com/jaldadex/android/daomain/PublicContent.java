/*
 * Carries one content record in plain fields (IDs and type codes, caption, IP, X/Y/Z position with
 * speed and accuracy, time, location, nickname, gender, passport, email-or-mobile and password)
 * plus a list of Review objects. It has no parsing of its own: callers fill it through setters,
 * and getShortGENERATOR is the only method that computes anything. It implements Serializable, so
 * every field, the reviews list included, is part of its serialized form.
 */
package com.jaldadex.android.daomain;

import java.io.Serializable;
import java.util.List;

public class PublicContent implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int MESSAGEID;
	private int MEMBERID;
	private int GENERATOR;
	private String GENERATORNAME;
	private int ITEMTYPE;
	private int ITEMID;
	private int CONTENTTYPE;
	private String CAPTION;
	private int READER;
	private String IP;
	private double X;
	private double Y;
	private double Z;
	private double SPEED;
	private double ACCURACY;
	private long TIME;
	private String LOCATION;
	private String NICKNAME;
	private int GENDER;
	private int FEEDS;
	private int REASON;
	private String PASSPORT;
	private String EmailOrMobile, Password;
	/**
	 * Stays null until setReviews is called; reviewNum is a separate count and is not derived from
	 * this list's size.
	 */
	private List<Review> reviews;
	/**
	 * Starts at 0 and changes only through setReviewNum.
	 */
	private int reviewNum = 0;

	public int getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}

	public String getEmailOrMobile() {
		return EmailOrMobile;
	}

	public void setEmailOrMobile(String emailOrMobile) {
		EmailOrMobile = emailOrMobile;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public void getEmailOrMobile(String emailOrMobile) {
		EmailOrMobile = emailOrMobile;
	}

	public String setEmailOrMobile() {
		return EmailOrMobile;
	}

	public void getPassword(String password) {
		Password = password;
	}

	public String setPassword() {
		return Password;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMEMBERID() {
		return MEMBERID;
	}

	public void setMEMBERID(int mEMBERID) {
		MEMBERID = mEMBERID;
	}

	/**
	 * Keeps at most the first three characters of the decimal form of GENERATOR: 123456 gives 123,
	 * 42 stays 42, and -1234 becomes "-12", so -12.
	 */
	public int getShortGENERATOR() {
		String id = String.valueOf(GENERATOR);
		int length = id.length();
		if (length > 3) {
			return Integer.parseInt(id.substring(0, 3));
		}
		return Integer.parseInt(id);
	}

	public int getGENERATOR() {
		return GENERATOR;
	}

	public void setGENERATOR(int gENERATOR) {
		GENERATOR = gENERATOR;
	}

	public String getGENERATORNAME() {
		return GENERATORNAME;
	}

	public void setGENERATORNAME(String gENERATORNAME) {
		GENERATORNAME = gENERATORNAME;
	}

	public int getFEEDS() {
		return FEEDS;
	}

	public void setFEEDS(int fEEDS) {
		FEEDS = fEEDS;
	}

	public int getREASON() {
		return REASON;
	}

	public void setREASON(int rEASON) {
		REASON = rEASON;
	}

	public int getMESSAGEID() {
		return MESSAGEID;
	}

	public void setMESSAGEID(int mESSAGEID) {
		MESSAGEID = mESSAGEID;
	}

	public int getITEMTYPE() {
		return ITEMTYPE;
	}

	public void setITEMTYPE(int iTEMTYPE) {
		ITEMTYPE = iTEMTYPE;
	}

	public int getITEMID() {
		return ITEMID;
	}

	public void setITEMID(int iTEMID) {
		ITEMID = iTEMID;
	}

	public int getCONTENTTYPE() {
		return CONTENTTYPE;
	}

	public void setCONTENTTYPE(int cONTENTTYPE) {
		CONTENTTYPE = cONTENTTYPE;
	}

	public String getCAPTION() {
		return CAPTION;
	}

	public void setCAPTION(String cAPTION) {
		CAPTION = cAPTION;
	}

	public int getREADER() {
		return READER;
	}

	public void setREADER(int rEADER) {
		READER = rEADER;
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

	public double getZ() {
		return Z;
	}

	public void setZ(double z) {
		Z = z;
	}

	public double getSPEED() {
		return SPEED;
	}

	public void setSPEED(double sPEED) {
		SPEED = sPEED;
	}

	public double getACCURACY() {
		return ACCURACY;
	}

	public void setACCURACY(double aCCURACY) {
		ACCURACY = aCCURACY;
	}

	public long getTIME() {
		return TIME;
	}

	public void setTIME(long tIME) {
		TIME = tIME;
	}

	public String getLOCATION() {
		return LOCATION;
	}

	public void setLOCATION(String lOCATION) {
		LOCATION = lOCATION;
	}

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	/**
	 * The NICKNAME field is exposed as getNickname/setNickname, not in the upper-case style of the
	 * other accessors.
	 */
	public String getNickname() {
		return NICKNAME;
	}

	public void setPASSPORT(String passport) {
		this.PASSPORT = passport;
	}

	public String getPASSPORT() {
		return PASSPORT;
	}

	public void setNickname(String Nickname) {
		NICKNAME = Nickname;
	}

	public int getGENDER() {
		return GENDER;
	}

	public void setGENDER(int Gender) {
		GENDER = Gender;
	}
}
