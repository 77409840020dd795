/*
 * Collects the string names of request fields so each name is spelled in one place. Each constant
 * is a compile-time String, which the Java compiler inlines into the classes that read it.
 * Changing a value therefore needs every reading class recompiled, not just this one. A few
 * constants share a value, so they name the same field.
 */
package com.galbeto.chatoneplus.network;

public class NetworkConstants {
    public static final String NAME = "name";
    public static final String EMAIL = "emailid";
    public static final String PASSWORD = "password";
    public static final String DOB = "dob";
    public static final String FB_ID = "facebookid";
    public static final String FB_PROFILE_PIC_URL = "profilepicurl";
    public static final String GENDER = "gender";
    public static final String COUNTRY_CODE = "countrycode";
    public static final String CONTACT_NO = "contactno";
    public static final String DEVICE_TOKEN = "devicetoken";
    public static final String DEVICE_TYPE = "devicetype";
    public static final String USER_ID = "userid";
    public static final String PAGE = "page";
    public static final String PROFILE_PIC = "profileimage";
    /**
     * SENDER_ID has the same value as USER_ID. Put into one map, such as postMultipart's
     * textParts, they become one key, and the later put overwrites the earlier.
     */
    public static final String SENDER_ID = "userid";
    public static final String RECEIVER_ID = "friendid";
    public static final String MESSAGE_TYPE = "type";
    public static final String MESSAGE_TEXT = "message";
    public static final String MESSAGE_IMAGE = "images";
    public static final String MESSAGE_VIDEO = "video";
    /**
     * Unlike most keys, this one and the isLike, isProfileLike and MatchLikeSatus keys contain
     * capitals. String keys are case-sensitive, so these must be used exactly as written.
     */
    public static final String VERSION = "Version";
    public static final String SENDER_NAME = "sendername";
    public static final String STATE = "state";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    /**
     * FRIENDID equals RECEIVER_ID, so both name one field, and the same map-key overwrite applies.
     */
    public static final String FRIENDID = "friendid";
    public static final String ALBUMID = "albumid";
    public static final String FEED_TEXT = "feedtext";
    public static final String FEED_IMAGE = "feedimage";
    public static final String LOCATION_VALUE = "location";
    public static final String CURRENT_FEED = "currentfeed";
    public static final String COMMENT_ID = "commentid";
    public static final String IS_FEED_LIKE = "isLike";
    public static final String IS_PROFILE_LIKE = "isProfileLike";
    public static final String FEED_LIMIT = "limit";
    public static final String LOCATION_TYPE = "locationtype";
    public static final String FEED_ID = "feedid";
    public static final String FEED_LATEST = "latest";
    public static final String FEED_OLDER = "prev";
    public static final String FEED_CHOICE = "choice";
    public static final String MATCH_LIKE_STATUS = "MatchLikeSatus";
    public static final String TIMESTAMP = "timestamp";
    public static final String REPORT_TYPE = "reporttype";
    public static final String REPORT_DATE = "reportdate";
    public static final String REPORT_UID = "reportuserid";
    public static final String REPORT_CMT = "reportcomment";
    public static final String REPORT_ID = "reportid";
    public static final String PLANID = "planid";
    public static final String EXPIRYDATETIME = "expirytimestamp";


}
