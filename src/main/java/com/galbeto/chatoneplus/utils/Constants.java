/*
 * Collects app-wide constants: storage folder paths built from one root, gender and message codes
 * held as strings, intent and bundle keys, request and result codes, and the word list used by the
 * offensive-text check. Paths are composed when the class loads, so changing the root folder moves
 * every derived path.
 */
package com.galbeto.chatoneplus.utils;

/*
 * Time Interval
 * URL
 * Type of Image
 * Offensive Words
 * Connection
 * 
 */
public class Constants {
	public static final long ANSWER_TIME_INTERVAL = 45;
	public static final String APP_ROOT_FOLDER = "/ChatOnePlus";

    /**
     * Gender and message-type codes are strings, so compare them with equals rather than ==.
     */
    public static final String GENDER_MALE = "1";
    public static final String GENDER_FEMALE = "2";
    public static final String INTEREST_BOTH = "0";
    public static final String MESSAGE_TYPE_TEXT = "10";
    public static final String MESSAGE_TYPE_IMAGE = "20";
    public static final String MESSAGE_TYPE_VIDEO = "40";
    public static final String MESSAGE_TYPE_AUDIO = "30";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * The profile folder is the root folder itself, so profile pictures land in its ProfilePics
     * subfolder.
     */
    public static final String PROFILE_PATH = APP_ROOT_FOLDER;
    public static final String PROFILE_PIC_PATH = PROFILE_PATH + "/ProfilePics";
    public static final String IMAGE_PATH = APP_ROOT_FOLDER + "/Images";
    public static final String IMAGE_THUMB_PATH = APP_ROOT_FOLDER + "/Thumbnails";
    public static final String VIDEO_PATH = APP_ROOT_FOLDER + "/Videos";
    public static final String WEBSITE = "http://datingapp.example/";
    public static final String CONTACT_US_EMAIL_ID = "mailto:contact@datingapp.example";
    
    public static final String PROFILE_PIC_NAME = "ProfilePic.jpg";

    public static final String GALLEY_PIC_ONE = "albumone.jpg";
    public static final String GALLEY_PIC_TWO = "albumtwo.jpg";
    public static final String GALLEY_PIC_THREE = "albumthree.jpg";

    public static final int FEED_IMAGE_SIZE = 480;
    
    public static final String LOGIN = "login";
    public static final String PASSWORD = "password";

	public static final String TIMESTAMP = "timestamp";
    
   
    public static final String DEVICE_TYPE_ANDROID ="1";
    
    
    /**
     * Shares the value 1008 with LOGIN_QB, so a result handler cannot tell these two codes apart
     * by value.
     */
    public static final int CODE_LOGIN = 1008;

    /**
     * OffensiveCheck matches these as substrings, so each entry also flags any longer word that
     * contains it; entries are lowercase and the check expects lowercased input.
     */
    public static final String[] OFFENSIVE_WORDS = {"cunt", "cock", "fuck", "porn", "dick", "sex" , "gangbang" ,"cocksucker"};
    
  
    /**
     * Prefix strings for QB login and password values.
     */
    public static final String QB_LOGIN = "chatoneplususer_";
    public static final String QB_PASSWORD = "YOUR_QB_PASSWORD_PREFIX";
    public static final String QB_TAGS = "Android";
    
    public static final int LOGIN_QB = 1008;

    // Recents call constants
    public static final String CALL_ACTION_VALUE = "call_action_value";

    // Call direction constants
    public static final String CALL_DIRECTION_TYPE_EXTRAS = "call_direction_type";
    public static final String CALL_LOG = "call_log";

    public static final String FROMCHAT = "fromchat";
    public static final String FROMFEED = "fromfeed";

    /**
     * Marks whether a call was placed or received.
     */
    public static enum CALL_DIRECTION_TYPE {
        INCOMING, OUTGOING
    }
    
    
    // Bundle constants
    public static final String USER_INFO_EXTRAS = "user_info";
    /**
     * Keys for intent extras; sender and receiver must use the same constant for a value to
     * arrive.
     */
    public static final String CALL_TYPE_EXTRAS = "call_type";
    public static final String CALL_MEDIA_TYPE_VIDEO = "Video";
    public static final String CALL_MEDIA_TYPE_AUDIO = "Audio";
    public static final String QB_EXCEPTION_EXTRAS = "exception";
    public static final String ANSWER_ID = "answerid";

    public static final String CALL_RESULT = "call_result";
    public static final String QUESTION_ID = "questionid";

    // Call result constants
    public static final int USER_NOT_ANSWER = 11111;
    /**
     * Call result codes sit in the 1111x range and connection codes in the 2222x range, so each
     * group stays distinct from the others and from the request codes in the 1000s.
     */
    public static final int CALL_REJECT_BY_USER = 11112;
    public static final int RECEIVE_HANG_UP_FROM_USER = 11113;
    public static final int RECEIVE_NEW_SESSION = 11110;
    public static final int SESSION_CLOSED = 11114;
    public static final int SESSION_START_CLOSE = 11115;

    // QBConnection constants

    public static final int START_CONNECT_TO_USER = 22220;
    public static final int CONNECTED_TO_USER = 22221;
    public static final int CONNECTION_CLOSED_FOR_USER = 22222;
    public static final int DISCONNECTED_FROM_USER = 22223;
    public static final int DISCONNECTED_TIMEOUT_FROM_USER = 22224;
    public static final int CONNECTION_FAILED_WITH_USER = 22225;
    public static final int ERROR = 22226;

    // Login process constants

    public static final String LOGIN_RESULT = "result";
    public static final String USER_ID = "user_id";

    public static final String INTENT_RECEIVER_ID = "receiver_id";
    
    // QB Google Project ID
    
    public static final String PROJECT_NO = "YOUR_PROJECT_NUMBER";
    
    
    // Service start variants
    public static final String START_SERVICE_VARIANT = "start_service_variant";
    /**
     * Service and notification request codes run from 1002 to 1007, next to
     * CALL_ACTIVITY_CLOSE_WIFI_DISABLED at 1001 and the login codes at 1008, so a new code should
     * avoid 1001 to 1008.
     */
    public static final int LOGIN_TASK_CODE = 1002;
    public static final int LOGIN_RESULT_CODE = 1003;
    public static final int NOTIFICATION_FORAGROUND = 1004;
    public static final int NOTIFICATION_CONNECTION_LOST = 1005;
    public static final int AUTOSTART = 1006;
    public static final int RELOGIN = 1007;

    public static final int NOTIFICATION_ID = 999;

    // PendingIntent constants

    public static final String PARAM_PINTENT = "pendingIntent";

    // WiFi constants
    public static final String WIFI_DISABLED = "wifi_disabled";
    public static final String OPPONENTS_LIST_EXTRAS = "opponents_list";
    public static final int CALL_ACTIVITY_CLOSE_WIFI_DISABLED = 1001;


}
