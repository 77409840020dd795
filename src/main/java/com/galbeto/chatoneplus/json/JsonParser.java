/*
 * Turns JSON response strings from the app's server into booleans, model objects, lists of models
 * or a message string, and for account calls also writes values to shared preferences. Every
 * method builds a JSONObject from the raw string. All but the album-list parser then gate their
 * work on the top-level "result" field equalling "success". Any other result, or a JSONException,
 * yields false, null, an empty list or an empty string, depending on the method. The constructor
 * fetches the preferences once and keeps a single Editor, which every account-storing method
 * reuses and commits after each put.
 */
package com.galbeto.chatoneplus.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galbeto.chatoneplus.models.AlbumModel;
import com.galbeto.chatoneplus.models.AnswerModel;
import com.galbeto.chatoneplus.models.Comments;
import com.galbeto.chatoneplus.models.Feed;
import com.galbeto.chatoneplus.models.MatchProfile;
import com.galbeto.chatoneplus.models.ProductModel;
import com.galbeto.chatoneplus.models.QuestionModel;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.tempstorage.UserFeedsLikeStatus;
import com.galbeto.chatoneplus.utils.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the preference handle and editor it keeps no state between calls, so one instance can
 * parse any number of responses in any order.
 */
public class JsonParser {
    /**
     * Log tag for most methods; several methods log under fixed tags such as "jdoe" or "data
     * object" instead, which matters when filtering logcat.
     */
    private String TAG = JsonParser.class.getSimpleName();
    /**
     * Preferences returned by PreferenceManager for the given context; within this class it is
     * used only to create the editor.
     */
    SharedPreferences pref;
    /**
     * One Editor shared by every method that stores account data. Each put is followed by its own
     * commit, so values reach storage one key at a time rather than as one batch.
     */
    SharedPreferences.Editor editor;
    Context context;

    /**
     * Reads the preferences and creates the editor here, once, so every later write from this
     * instance goes through the same Editor object.
     */
    public JsonParser(Context context) {
        this.context = context;
        this.pref = PreferenceManager.getInstance(context);
        // Creating the editor up front means methods such as signUp can write without fetching
        // preferences again.
        editor = pref.edit();
    }


    /**
     * Returns true only when the response parses and its "result" string is exactly "success",
     * matched case-sensitively. A failure result, a missing field or malformed JSON all give
     * false; malformed JSON also prints a stack trace.
     */
    public Boolean checkEmailValidity(String data) {
        Log.d("jdoe","checkEmailValidity: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Builds one Feed per element of the "message" array. The list is created before parsing, so
     * the caller always gets a non-null list: empty on failure, and holding only the earlier feeds
     * if a JSONException is thrown partway through.
     */
    public List<Feed> feeds(String data) {
        Log.d("jdoe","feeds: "+data);
        List<Feed> feedList = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                // optJSONArray returns null when "message" is missing or is not an array; the null
                // check turns that into an empty result instead of an exception.
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("message");
                if (jsonArray != null) {
                    for (int i=0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Feed feed = new Feed();
                             /*Set Feed Data*/
                        feed.setUserId(jsonObject.optString("userid"));
                        feed.setUserName(jsonObject.optString("name"));
                        feed.setUserImageUrl(jsonObject.optString("profilepicurl"));
                        feed.setUserProfileLike(jsonObject.optString("profilelike"));
                        feed.setUserCity(jsonObject.optString("city"));
                        feed.setUserCountry(jsonObject.optString("country"));
                        feed.setFeedId(jsonObject.optString("feedid"));
                        // This String overload receives the like count. The boolean overload
                        // further down receives the viewer's own like flag, so the Feed carries
                        // both values.
                        feed.setFeedLike(jsonObject.optString("likecount"));
                        feed.setFeedImageUrl(jsonObject.optString("feedimage"));
                        feed.setFeedText(jsonObject.optString("feedtext"));
                        feed.setFeedTime(jsonObject.optString("feeddateutc"));
                        feed.setQbID(jsonObject.optString("quickbloxid"));
                        feed.setUserDob(jsonObject.optString("dob"));
                        // Unlike the opt calls, getInt throws when "totalcomment" is absent or not
                        // numeric. That JSONException ends the loop, and the method returns only
                        // the feeds already added. Example: in an array of three where the second
                        // element lacks the field, the caller gets a list of one.
                        feed.setFeedCommentCounter(String.valueOf(jsonObject.getInt("totalcomment")));
                        feed.setUserState(jsonObject.optString("state"));

                        // Any gender value that does not match Constants.GENDER_FEMALE, ignoring
                        // case, is stored as "Male"; this includes an absent field.
                        if(jsonObject.optString("gender").equalsIgnoreCase(Constants.GENDER_FEMALE)){
                            feed.setUserGender("Female");
                        }else {
                            feed.setUserGender("Male");
                        }

                        // Flags arrive as strings and only "1" counts as true, so "0", "true" or
                        // an absent field all map to false.
                        if (jsonObject.optString("isProfileLike").equalsIgnoreCase("1")) {
                            feed.setProfileLike(true);
                        }else {
                            feed.setProfileLike(false);
                        }
                        if (jsonObject.optString("isLike").equalsIgnoreCase("1")) {
                            feed.setFeedLike(true);
                        }else {
                            feed.setFeedLike(false);
                        }
                        // Added only after every setter has run, so a feed whose comment count
                        // fails to parse never enters the list.
                        feedList.add(feed);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return feedList;
    }
    /*Reset Password*/
    public Boolean resetPassword(String data) {
        Log.d("jdoe","resetPassword: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
                /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Verify User*/
    public Boolean verifiedAccount(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
                /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Update User Profile*/
    public Boolean updateProfile(String data) {
        Log.d(TAG, "updateProfile: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Upload Image*/
    public Boolean uploadImage(String data) {
        Log.d(TAG, "uploadImage: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
               return true;

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Uploaded album image*/
    public AlbumModel albumupload(String data) {
        AlbumModel albumModel=new AlbumModel();
        try {
            JSONObject jsObject = new JSONObject(data);
            if (jsObject.optString("result").equals("success")){
                // The uploaded image's url and id sit in the nested "data" object, not at the top
                // level of the response.
                JSONObject dataObject= jsObject.optJSONObject("data");
                Log.e("data object", ""+dataObject.optString("image_url"));
                albumModel.setImgUrl(dataObject.optString("image_url"));
                albumModel.setId(dataObject.optString("id"));
            }

        }catch (JSONException e){

        }

        return albumModel;
    }
    /*Upload Feed*/
    public Feed feedUpload(String data) {
        Log.d(TAG, "feedUpload: "+data);
        // Starts as null, so every path other than a complete success returns null.
        Feed feed =  null;
        Log.e(TAG, "feedUpload: "+data );
        try {
            JSONObject jsObject = new JSONObject(data);
            if (jsObject.optString("result").equals("success")) {
                // getJSONObject throws when "currentfeed" is missing. The catch then leaves feed
                // null even though the result said success.
                JSONObject jsonObject = jsObject.getJSONObject("currentfeed");
                feed = new Feed();
                             /*Set Feed Data*/
                feed.setUserId(jsonObject.optString("userid"));
                feed.setUserName(jsonObject.optString("name"));
                feed.setUserImageUrl(jsonObject.optString("profilepicurl"));
                feed.setUserProfileLike(jsonObject.optString("profilelike"));
                feed.setUserCity(jsonObject.optString("city"));
                feed.setUserCountry(jsonObject.optString("country"));
                feed.setFeedId(jsonObject.optString("feedid"));
                feed.setFeedLike(jsonObject.optString("likecount"));
                feed.setFeedImageUrl(jsonObject.optString("feedimage"));
                feed.setFeedText(jsonObject.optString("feedtext"));
                feed.setFeedTime(jsonObject.optString("feeddateutc"));


                // Same "1"-only flag rule as in feeds, applied to the profile-like and feed-like
                // flags.
                if (jsonObject.optString("isProfileLike").equalsIgnoreCase("1")) {
                    feed.setProfileLike(true);
                } else {
                    feed.setProfileLike(false);
                }
                if (jsonObject.optString("isLike").equalsIgnoreCase("1")) {
                    feed.setFeedLike(true);
                } else {
                    feed.setFeedLike(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feed;
    }
    /*User Sign up*/
    public Boolean signUp(String data) {
        Log.d(TAG, "signUp");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                // Each put is committed immediately and separately. If the process stops between
                // these lines, only the earlier keys will have been saved.
                editor.putString("user_id", jsonObject.optString("userid")).commit();
                editor.putString("verification_code", jsonObject.optString("verificationcode")).commit();
                editor.putString("qb_user_id",jsonObject.optString("quickbloxid")).commit();
                // Milliseconds since the epoch from new Date().getTime(); resendVerificaitonCode
                // later overwrites this same key.
                editor.putLong("verification_code_time", new Date().getTime()).commit();
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Send Message*/
    public Boolean sendMsg(String data) {
        Log.d(TAG, "sendMsg: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*User Sign in*/
    public Boolean signIn(String data) {
        Log.d(TAG, "signIn: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                // The stored user_id is replaced on every successful sign-in, so whichever account
                // signed in last owns the key.
                editor.putString("user_id", jsonObject.optString("userid")).commit();

                // Only the exact string "1" marks the account verified. Any other value, including
                // an absent field, writes false, so an earlier true is overwritten on each
                // successful sign-in.
                if (jsonObject.optString("verified").equals("1")) {
                    editor.putBoolean("is_verified", true).commit();
                }
                else {
                    editor.putBoolean("is_verified", false).commit();
                }
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*User Sign up via Facebook*/
    public Boolean signUpFB(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Logs with the "signUp" label, so these entries look like the email sign-up's in
            // logcat.
            Log.d(TAG, "signUp: "+data);
            if (jsonObject.optString("result").equals("success")) {
                editor.putString("user_id", jsonObject.optString("userid")).commit();
                editor.putString("qb_user_id",jsonObject.optString("quickbloxid")).commit();
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Match Like*/
    public Boolean matchLike(String data){
        Log.d(TAG, "matchLike: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
               return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Match Dislike*/
    public Boolean matchDisLike(String data){
        Log.d(TAG, "matchDisLike: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*profile Like*/
    public Boolean profileLike(String data){
        Log.d(TAG, "profileLike: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*Sign out*/
    public Boolean signOut(String data){
        Log.d(TAG, "signOut: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            /*Check result*/
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Feed Like*/
    public UserFeedsLikeStatus feedLike(String data) {
        Log.d(TAG, "feedLike: "+data);
        UserFeedsLikeStatus feedsLikeStatus=new UserFeedsLikeStatus();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String status=jsonObject.optString("result");
            /*Check result*/
            if (status.equals("success")) {
                feedsLikeStatus.setResult(true);
                // getString throws when "isLike" is absent. The catch then overwrites the true set
                // just above with false, so a success response without the flag reports failure.
                feedsLikeStatus.setLikeStatus(jsonObject.getString("isLike"));
            }
            else if(status.equals("failure")){
                feedsLikeStatus.setResult(false);
                 }

        }
        catch (JSONException e) {
            e.printStackTrace();
            // Set explicitly so that a parse failure reads the same as a "failure" response.
            feedsLikeStatus.setResult(false);
        }
        return feedsLikeStatus;
    }
    /*Feed Report*/
    public Boolean feedReport(String data) {
        Log.d(TAG, "feedReport: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Resend Code*/
    public Boolean resendVerificaitonCode(String data) {
        Log.d(TAG, "resendVerificaitonCode");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                editor.putString("user_id", jsonObject.optString("userid")).commit();
                editor.putString("verification_code", jsonObject.optString("verificationcode")).commit();
                editor.putLong("verification_code_time", new Date().getTime()).commit();
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Forgot Password*/
    public Boolean forgerPassVerificationCode(String data) {
        Log.d(TAG, "forgerPassVerificationCode");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                editor.putString("user_id", jsonObject.optString("userid")).commit();
                editor.putString("verification_code_forgot_pass", jsonObject.optString("verificationcode")).commit();
                editor.putLong("verification_code_time_forgot_pass", new Date().getTime()).commit();
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /* Get User Info */
    public Boolean userInfo(String data) {
        Log.d(TAG, "userInfo: " + data);
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                // optJSONObject gives null when "list" is absent or is not an object, which the
                // check below relies on.
                JSONObject jsonObject = jsonObjectRoot.optJSONObject("list");
                /*Check data null or not null*/
                if (jsonObject != null) {
                             /*Update Info*/
                    editor.putString("facebookid", jsonObject.optString("facebookid")).commit();
                    // The stored keys use the app's names (email, pic_url, qb_user_id), which
                    // differ from the server's field names emailid, profilepicurl and quickbloxid.
                    // An absent server field replaces the stored value with optString's fallback
                    // rather than keeping the old one.
                    editor.putString("name", jsonObject.optString("name")).commit();
                    editor.putString("email", jsonObject.optString("emailid")).commit();
                    editor.putString("gender", jsonObject.optString("gender")).commit();
                    editor.putString("countrycode", jsonObject.optString("countrycode")).commit();
                    editor.putString("contactno", jsonObject.optString("contactno")).commit();
                    editor.putString("city", jsonObject.optString("city")).commit();
                    editor.putString("state", jsonObject.optString("state")).commit();
                    editor.putString("pic_url", jsonObject.optString("profilepicurl")).commit();
                    editor.putString("country", jsonObject.optString("country")).commit();
                    editor.putString("aboutus", jsonObject.optString("aboutus")).commit();
                    editor.putString("qb_user_id",jsonObject.optString("quickbloxid")).commit();
                }
                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /* Get friend info */
    public User firendInfo(String data) {
        Log.d(TAG, "userInfo: " + data);
        // Stays null unless a "list" object is found, so callers must null-check the result.
        User user = null;
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONObject jsonObject = jsonObjectRoot.optJSONObject("list");
                /*Check data null or not null*/
                if (jsonObject != null) {
                            /*get info*/
                    user = new User();
                    user.setName(jsonObject.optString("name"));
                    Log.w("get_user_info","profilepicurl"+jsonObject.optString("profilepicurl"));
                    user.setPicURL(jsonObject.optString("profilepicurl"));
                    user.setDob(jsonObject.optString("dob"));
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
    /* Feature Me Users List */
    public List<User> featureMeUser(String data) {
        Log.d(TAG, "featureMeUser: " + data);
        List<User> userlist = null;
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                /*Check data null or not null*/
                if (jsonArray != null) {
                    // Created only after the array is found, which is what makes the null and
                    // empty cases distinct for callers.
                    userlist = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        User user = new User();
                        /*Set single user profile data*/
                        user.setId(jsonObject.optString("userid"));
                        user.setFbId(jsonObject.optString("facebookid"));
                        user.setName(jsonObject.optString("name"));
                        user.setEmail(jsonObject.optString("emailid"));
                        user.setDob(jsonObject.optString("dob"));
                        user.setGender(jsonObject.optString("gender"));
                        user.setCountry(jsonObject.optString("country"));
                        user.setCity(jsonObject.optString("city"));
                        user.setState(jsonObject.optString("state"));
                        user.setCountryCode(jsonObject.optString("countrycode"));
                        user.setContactNo(jsonObject.optString("contactno"));
                        user.setPicURL(jsonObject.optString("profilepicurl"));
                        user.setQbUserId(jsonObject.optString("quickbloxid"));
                        // online_status and profilelike are passed on as raw strings, with no
                        // conversion.
                        user.setStatus(jsonObject.optString("online_status"));
                        user.setLikeCounter(jsonObject.optString("profilelike"));
                        // isProfileLike is turned into the text "true" or "false": "1" gives
                        // "true" and anything else gives "false", which is the form the User
                        // setter receives.
                        user.setIsProfileLIke(String.valueOf(jsonObject.optString("isProfileLike").equals("1")));
                        userlist.add(user);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return userlist;
    }
    /* Match profile Users List */
    public List<MatchProfile> matchProfileUsers(String data) {
        Log.d(TAG, "matchProfileUsers: " + data);
        List<MatchProfile> matchProfileList = null;
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("data");
                /*Check data null or not null*/
                if (jsonArray != null) {
                    matchProfileList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        MatchProfile matchProfile = new MatchProfile();
                        /*Set single user profile data*/
                        matchProfile.setId(jsonObject.optString("userid"));
                        matchProfile.setName(jsonObject.optString("name"));
                        matchProfile.setImageUrl(jsonObject.optString("profilepicurl"));
                        matchProfile.setGender(jsonObject.optString("gender"));
                        matchProfile.setCity(jsonObject.optString("city"));
                        matchProfile.setCountry(jsonObject.optString("country"));
                        matchProfile.setState(jsonObject.optString("state"));
                        matchProfile.setBirthday(jsonObject.optString("dob"));
                        // profilelike is passed through unchanged as a string; no "1"-to-boolean
                        // mapping is applied here.
                        matchProfile.setProfileLiked(jsonObject.optString("profilelike"));
                        matchProfileList.add(matchProfile);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return matchProfileList;
    }

    /* Meet Users */
    public List<User> userList(String data) {
        Log.d(TAG, "Meet Users: " + data);
        List<User> userlist = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("list");
                /*Check data null or not null*/
                if (jsonArray != null) {
                    for (int i=0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Log.d(TAG, "User: "+jsonObject.toString());
                        User user = new User();
                                /*Set single user profile data*/
                        user.setId(jsonObject.optString("userid"));
                        user.setFbId(jsonObject.optString("facebookid"));
                        user.setName(jsonObject.optString("name"));
                        user.setEmail(jsonObject.optString("emailid"));
                        user.setDob(jsonObject.optString("dob"));
                        user.setGender(jsonObject.optString("gender"));
                        user.setCountry(jsonObject.optString("country"));
                        user.setCity(jsonObject.optString("city"));
                        user.setState(jsonObject.optString("state"));
                        user.setCountryCode(jsonObject.optString("countrycode"));
                        user.setContactNo(jsonObject.optString("contactno"));
                        user.setPicURL(jsonObject.optString("profilepicurl"));
                        user.setQbUserId(jsonObject.optString("quickbloxid"));
                        user.setLikeCounter(jsonObject.optString("profilelike"));
                        user.setStatus(jsonObject.optString("online_status"));
                        // Same "1"-only rule as featureMeUser, producing the text "true" or
                        // "false".
                        user.setIsProfileLIke(String.valueOf(jsonObject.optString("isProfileLike").equals("1")));
                        userlist.add(user);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return userlist;
    }

    /*Liked or disliked users list*/
    public List<User> matchLikeDislikeUserList(String data, boolean isLike) {
        Log.d(TAG, "matchLikeDislikeUserList  user:  " + data);
        List<User> userlist = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);

            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                // Reads "data", as matchProfileUsers does, rather than "list" as userList does.
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("data");
                /*Check data null or not null*/
                if (jsonArray != null) {
                    for (int i=0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Log.d(TAG, "User: "+jsonObject.toString());
                        User user = new User();
                                /*Set single user profile data*/
                        user.setId(jsonObject.optString("userid"));
                        user.setFbId(jsonObject.optString("facebookid"));
                        user.setName(jsonObject.optString("name"));
                        user.setEmail(jsonObject.optString("emailid"));
                        user.setDob(jsonObject.optString("dob"));
                        user.setGender(jsonObject.optString("gender"));
                        user.setCountry(jsonObject.optString("country"));
                        user.setCity(jsonObject.optString("city"));
                        user.setState(jsonObject.optString("state"));
                        user.setCountryCode(jsonObject.optString("countrycode"));
                        user.setContactNo(jsonObject.optString("contactno"));
                        user.setPicURL(jsonObject.optString("profilepicurl"));
                        user.setQbUserId(jsonObject.optString("quickbloxid"));
                        // Every parsed user starts with no image download in progress, whatever
                        // state an earlier object for the same user had.
                        user.setDownloadingUserImage(false);
                        user.setLike(isLike);
                        // The timestamp is kept as the server's string; it is not parsed or
                        // converted to a number.
                        user.setTimestamp(jsonObject.optString("timestamp"));
                        userlist.add(user);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return userlist;
    }

    /*Plans List*/
    public List<ProductModel> getplansList(String data) {
        Log.d(TAG, "getPLansList  user:  " + data);
        List<ProductModel> plansModels = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);

            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("plans");
                /*Check data null or not null*/
                if (jsonArray != null) {
                    for (int i=0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Log.d(TAG, "User: "+jsonObject.toString());
                        ProductModel plansModel = new ProductModel();
                                /*Set plan data*/
                        plansModel.setPlanId(jsonObject.optString("plan_id"));
                        plansModel.setName(jsonObject.optString("name"));
                        plansModel.setDuration(jsonObject.optString("duration"));
                        plansModel.setDescription(jsonObject.optString("description"));
                        plansModel.setCreatedDate(jsonObject.optString("created_at"));

                        // Expiry is copied only for active plans (activation_status "1"); inactive
                        // plans leave it at the model's default.
                        if (jsonObject.optString("activation_status").equalsIgnoreCase("1")) {
                            plansModel.setActivation_status(true);
                            plansModel.setExpiration(jsonObject.optString("expirytimestamp"));
                        }else {
                            plansModel.setActivation_status(false);
                        }

                        // optLong yields 0 when "timestamp" is absent or not numeric, so a plan
                        // without the field gets 0 rather than failing.
                        plansModel.setActivatedtimestap(jsonObject.optLong("timestamp"));
                        plansModel.setProduct_key(jsonObject.optString("product_key"));

                        plansModels.add(plansModel);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return plansModels;
    }
    //Parse the user's answers list
    public ArrayList<AnswerModel> getAnswerList(String data) {
        Log.d(TAG, "questions  answer:  " + data);
        ArrayList<AnswerModel> answerModels = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);

            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("user_ans");
                /*Check data null or not null*/
                if (jsonArray != null) {
                    for (int i=0; i < jsonArray.length(); ++i) {

                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Log.d(TAG, "User: "+jsonObject.toString());
                        AnswerModel answerModel = new AnswerModel();

                        answerModel.setAnswerId(jsonObject.optInt("answerid"));
                        answerModel.setQuestionid(jsonObject.optInt("questionid"));
                        answerModel.setAnswer(jsonObject.optString("answer"));
                        // Logs each question id and answer at error level, so they show up even
                        // when debug logs are filtered out.
                        Log.e(TAG, "setQuestionid:  "+jsonObject.optInt("questionid") );
                        Log.e(TAG, "answer:  "+jsonObject.optString("answer"));

                        answerModels.add(answerModel);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return answerModels;
    }
    //Parse the question and answer list
    public ArrayList<QuestionModel> getQAList(String data) {
        Log.d(TAG, "questions  answer:  " + data);
        ArrayList<QuestionModel> questionModels = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);

            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("questions_answers");
                /*Check data null or not null*/
                if (jsonArray != null) {

                    for (int i=0; i < jsonArray.length(); ++i) {

                        // A fresh empty list is created for each question, so no two questions
                        // share a list; this method adds nothing to it.
                        ArrayList<AnswerModel> answerModels = new ArrayList<>();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Log.d(TAG, "User: "+jsonObject.toString());
                        QuestionModel questionModel = new QuestionModel();
                        questionModel.setQuestionId(jsonObject.optInt("qid"));
                        questionModel.setQuestion(jsonObject.optString("question"));
                        questionModel.setAnswer(jsonObject.optString("answer"));
                        questionModel.setAnswerid(jsonObject.optString("answerid"));

                        // Attached while still empty. Any answers have to be added later by the
                        // caller.
                        questionModel.setAnswermod(answerModels);

                        questionModels.add(questionModel);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return questionModels;
    }
    //Check for a success result
    public boolean result(String data){
        Log.d(TAG, "questions  answer:  " + data);

        boolean flag=false;

        String message=null;
        try{
            JSONObject jsonObjectRoot=new JSONObject(data);

            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                     flag=true;
                message=jsonObjectRoot.optString("message");
            }}catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;

    }
    /*Update Plan*/
    public String updatePlan(String data) {
        Log.d(TAG, "updatePlan: "+data);
        String msg="";
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                msg=jsonObject.optString("message");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
    /*Add Comments*/
    public Boolean addComment(String data) {
        Log.w(TAG, "add comment: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
              String  commentId =jsonObject.optString("commentid");
                String message =jsonObject.optString("message");

                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Update Comment*/
    public Boolean updateComment(String data) {
        Log.w(TAG, "update comment: "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {
                String  message =jsonObject.optString("message");

                return true;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*Delete Comment*/
    public Boolean deleteComment(String data) {
        Log.w(TAG, "deleteComment : "+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.optString("result").equals("success")) {

                String msg= jsonObject.optString("message");
                Log.w("Delete Comment Message", ""+msg);

                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /*get Comment*/
    public List<Comments> getComments(String data) {
        Log.d(TAG, "matchLikeDislikeUserList  user:  " + data);
        List<Comments> commentsList = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);

            /*Check result*/
            if (jsonObjectRoot.optString("result").equals("success")) {
                JSONArray commentsArray = jsonObjectRoot.optJSONArray("comments");

                // The null check sits in the loop condition, so a missing "comments" array gives
                // an empty list without a separate branch.
                for (int i=0; commentsArray != null && i < commentsArray.length(); ++i) {
                    // Reads with get rather than optJSONObject; within the loop bound the index is
                    // always valid.
                    JSONObject jsonObject = (JSONObject) commentsArray.get(i);
                    Log.d(TAG, "User: " + jsonObject.toString());
                    Comments comment = new Comments();
                    comment.setCommentId(jsonObject.optString("commentid"));
                    comment.setCommentMessage(jsonObject.optString("message"));
                    comment.setUserId(jsonObject.optString("userid"));
                    comment.setFeedId(jsonObject.optString("feedid"));
                    comment.setTimeStamp(jsonObject.optString("timestamp"));

                    User user = new User();
                                /*Set single user profile data*/
                    user.setId(jsonObject.optString("userid"));
                    user.setFbId(jsonObject.optString("facebookid"));
                    user.setCity(jsonObject.optString("city"));
                    user.setCountry(jsonObject.optString("country"));
                    user.setCountryCode(jsonObject.optString("countrycode"));
                    user.setContactNo(jsonObject.optString("contactno"));
                    user.setDob(jsonObject.optString("dob"));
                    user.setGender(jsonObject.optString("gender"));
                    user.setName(jsonObject.optString("name"));
                    user.setPicURL(jsonObject.optString("profilepicurl"));
                    user.setEmail(jsonObject.optString("emailid"));
                    user.setState(jsonObject.optString("state"));
                    user.setQbUserId(jsonObject.optString("quickbloxid"));
                    user.setLikeCounter(jsonObject.optString("profilelike"));

                    // Links the author to the comment, so callers get the name and picture without
                    // a separate lookup.
                    comment.setCommentUser(user);

                    commentsList.add(comment);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return commentsList;
    }

    /* Get User feed  */
    public List<Feed> getuserfeedInfo(String data) {
        List<Feed> feedList = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            String result = jsonObjectRoot.optString("result");
            Log.w("data object",""+data);
            if (result.equals("success")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("feeds");
                // getString throws when "user" is missing, and the method then returns an empty
                // list even if feeds are present. The value's text is then parsed again into its
                // own JSONObject.
                String user_data = jsonObjectRoot.getString("user");
                JSONObject jo_inside = new JSONObject(user_data);
                /*Check data null or not null*/
                if (jsonArray != null) {
                    for (int i=0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Feed feed = new Feed();
                             /*Set Feed Data*/
                        feed.setFeedId(jsonObject.optString("feedid"));
                        feed.setFeedLike(jsonObject.optString("likecount"));
                        feed.setFeedImageUrl(jsonObject.optString("feedimage"));
                        feed.setFeedText(jsonObject.optString("feedtext"));
                        feed.setFeedTime(jsonObject.optString("feeddate"));

                        // The same author values are written into each Feed. Example: three posts
                        // produce three Feeds with identical name, city and picture URL.
                        feed.setUserId(jo_inside.optString("userid"));
                        feed.setUserName(jo_inside.optString("name"));
                        feed.setUserImageUrl(jo_inside.optString("profilepicurl"));
                        feed.setUserProfileLike(jo_inside.optString("profilelike"));
                        feed.setUserCity(jo_inside.optString("city"));
                        feed.setUserCountry(jo_inside.optString("country"));
                        feed.setUserState(jo_inside.optString("state"));
                        feed.setUserDob(jo_inside.optString("dob"));

                        // getInt throws if totalcomment is missing, which ends the loop and keeps
                        // only the feeds parsed so far.
                        feed.setFeedCommentCounter(String.valueOf(jsonObject.getInt("totalcomment")));
                        // The "1"-only flag rule applies per post, read from the feed element
                        // rather than from the user object.
                        if (jsonObject.optString("isProfileLike").equalsIgnoreCase("1")) {
                            feed.setProfileLike(true);
                        }else {
                            feed.setProfileLike(false);
                        }
                        if (jsonObject.optString("isLike").equalsIgnoreCase("1")) {
                            feed.setFeedLike(true);
                        }else {
                            feed.setFeedLike(false);
                        }
                        feedList.add(feed);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return feedList;
    }

    /* Get User Album Images  */
    public ArrayList<AlbumModel> getuseralbumImages(String data) {
        ArrayList<AlbumModel> aList = new ArrayList<>();
        try {
            JSONObject jsonObjectRoot = new JSONObject(data);
            /*Check result*/
            String result = jsonObjectRoot.optString("satus");
            Log.w("data object",""+data);
            // A status such as "0" or an absent field skips parsing and returns the empty list.
            if (result.equals("1")) {
                JSONArray jsonArray = jsonObjectRoot.optJSONArray("data");

                /*Check data null or not null*/
                if (jsonArray != null && jsonArray.length()>0) {
                    for (int i=0; i < jsonArray.length(); ++i) {
                        AlbumModel albumModel =new AlbumModel();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Log.e("data object", ""+jsonObject.optString("image_url"));
                        // Same field names as albumupload's nested "data" object, so a single
                        // uploaded image and the album list fill AlbumModel the same way.
                        albumModel.setImgUrl(jsonObject.optString("image_url"));
                        albumModel.setId(jsonObject.optString("id"));

                        aList.add(albumModel);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: any non-matching status or parse error gives an empty list, and a parse
        // error partway through keeps the images already added.
        return aList;
    }
}
