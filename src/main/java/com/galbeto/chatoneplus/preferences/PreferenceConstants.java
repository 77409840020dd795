/*
 * Holds the string keys and fixed values the app keeps in one private SharedPreferences file,
 * whose name PREF_NAME gives and which PreferenceManager opens. Stored data is found by each
 * constant's string value, not by the constant's name.
 */
package com.galbeto.chatoneplus.preferences;

public class PreferenceConstants {
	/**
	 * File name passed to getSharedPreferences by every PreferenceManager read and write, so
	 * changing it points the app at a new, empty file.
	 */
	public static final String PREF_NAME = "my_preferences";
	public static final String IS_SIGNIN = "is_signin";
	public static final String IS_VERIFIED = "is_verified";
	public static final String VERIFICATION_CODE = "verification_code";
	public static final String VERIFICATION_CODE_FORGOT_PASS = "verification_code_forgot_pass";
	/**
	 * A key's text need not match its constant's name. Renaming a constant is harmless, but
	 * editing the string leaves data saved under the old key unreachable.
	 */
	public static final String EMAIL_FORGOT_PASS = "email_forget_pass";
	public static final String FB_ID = "facebookid";
	public static final String DEVICE_TOKEN = "devicetoken";
	public static final String ACTIVE_FRIEND = "activeFriendStatus";
	public static final String ACTIVE_STATUS = "activeStatus";
	public static final String DEVICE_TYPE = "devicetype";
	public static final String FIRST_TIME_LAUNCH = "first_lauch";
	public static final String PREFERNCESEXIST = "submitquestions";

	public static final String SAVEDDETAILS = "saveddata";
	public static final String PLANID = "planid";
	public static final String PLANDAYS = "plandays";
	public static final String LOCATION = "location";
	public static final String USER_ID = "user_id";
	public static final String COUNTRY_CODE = "countrycode";
	public static final String CONTACT_NO = "contactno";
	public static final String INTERESTS = "interests";
	public static final String ABOUT_ME_KEY = "aboutus";
	public static final String DOB = "dob";

	public static final String QB_ID = "qb_user_id";

	/*
	 * Locations
	 */
	public static final String LOCATION_STATE = "state";
	/**
	 * LOCATION_STATE, LOCATION_CITY and LOCATION_COUNTRY share their strings with STATE, CITY and
	 * COUNTRY below, so either constant of a pair, used as a key, reads and writes the same entry.
	 */
	public static final String LOCATION_CITY = "city";
	public static final String LOCATION_COUNTRY = "country";

	public static final String LOCATION_WORLD = "world";

	/*
	 * Album Image info
	 */
	public static final String ALBUMIMG = "imgone";
	public static final String IDALBUMONE = "idone";
	public static final String ALBUMIMGTWO = "imgtwo";
	public static final String IDALBUMTWO = "idtwo";
	public static final String ALBUMIMGTHREE = "imgthree";
	public static final String IDALBUMTHREE = "idthree";

	/*
	 * Interests
	 */

	public static final String INTERESTS_MALE = "Male";
	/**
	 * String equality is case-sensitive, so these capitalised values never equal USER_GENDER_MALE
	 * or USER_GENDER_FEMALE, which are lower case.
	 */
	public static final String INTERESTS_FEMALE = "Female";
	public static final String INTERESTS_BOTH = "Male & Female";

	/*
	 * Location
	 */
	public static final String COUNTRY = "country";
	public static final String STATE = "state";
	public static final String CITY = "city";

	public static final String USER_NAME = "name";
	public static final String USER_EMAIL = "email";
	public static final String USER_GENDER = "gender";
	public static final String USER_PIC_URL = "pic_url";
	public static final String USER_GENDER_MALE = "male";
	public static final String USER_GENDER_FEMALE = "female";

	public static final String VERSION = "Version";

	public static final String VERIFICATION_CODE_TIME = "verification_code_time";

	public static final String VERIFICATION_CODE_TIME_FORGOT_PASS = "verification_code_time_forgot_pass";

	public static final String DEVICE_REG_ID = "device_reg_id";

}
