/*
 * Keeps the chat app's local SQLite store, which holds four tables: one message table for text,
 * image and video rows, two user tables with the same columns, and a call-log table. A shared
 * DataBase object opens a writable handle through the private DataHelper. DataHelper creates the
 * tables on first open, and drops and recreates them when VERSION is raised. Insert methods turn
 * model objects into rows; for messages they hand the new row id back to the model, and the update
 * and delete methods later use that id as the key. Read methods rebuild models from cursors column
 * by column. getChatList uses the local user id from preferences to reduce the message table to
 * one entry per conversation.
 */
package com.galbeto.chatoneplus.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galbeto.chatoneplus.models.Message;
import com.galbeto.chatoneplus.models.MessageImage;
import com.galbeto.chatoneplus.models.MessageText;
import com.galbeto.chatoneplus.models.MessageVideo;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.quickbloxhandler.CallLogInfo;
import com.galbeto.chatoneplus.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps one writable SQLiteDatabase and exposes row-level operations on it. getInstance hands out
 * a shared object, though the public constructor can still create separate ones, each with its own
 * helper and handle.
 */
public class DataBase {

    /**
     * Log tag, the simple class name, used by the insert methods, getChatList, getMessages and
     * showData.
     */
    String tag = DataBase.class.getSimpleName();
    /**
     * Shared instance, created by the first getInstance call and then kept in this static field,
     * so the Context from that first call is the one retained.
     */
    static DataBase mDatabase;
    /**
     * Context given at construction; it builds the helper and fetches preferences.
     */
    Context context;
    /**
     * Open writable handle that every method below uses directly; it stays null if the open step
     * in the constructor throws.
     */
    SQLiteDatabase database;
    /**
     * Preferences obtained from PreferenceManager; getChatList reads "user_id" from them to tell
     * the local user apart from the remote one.
     */
    SharedPreferences pref;

    /**
     * Returns the shared instance and builds it only on the first call, so later arguments are
     * ignored. Example: getInstance(a) followed by getInstance(b) returns the object built with a
     * both times.
     */
    public static DataBase getInstance(Context c) {
        // The null check is the only guard, so the first call decides which Context the instance
        // holds for the rest of the process.
        if (mDatabase == null) {
            mDatabase = new DataBase(c);
        }
        return mDatabase;
    }

    /**
     * Opens the database through DataHelper and loads preferences. A SQLiteException is printed
     * and swallowed, so any field assigned after the failing step keeps its null value.
     */
    public DataBase(Context c) {
        try {
            this.context = c;
            // Each construction makes its own helper; the handle it opens is kept in database,
            // while the helper object itself is not stored.
            DataHelper helper = new DataHelper(c);
            // Before returning, getWritableDatabase runs DataHelper.onCreate for a new file, or
            // onUpgrade when the stored version is lower than VERSION.
            database = helper.getWritableDatabase();
            // Assigned after the database is opened, so if opening throws, pref is never set.
            pref = PreferenceManager.getInstance(context);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all four tables with no where clause and keeps the schema. Deleting rows does not
     * reset the AUTOINCREMENT counters, so new message and call-log ids continue after the old
     * highest ones.
     */
    public void deleteDB() {
        // The schema declares no foreign keys between these tables, so the order of the four
        // deletes does not matter.
        database.delete("user_message", null, null);
        database.delete("user_info_table", null, null);
        database.delete("feature_user_info_table", null, null);
        database.delete("call_log_info_table", null, null);
    }

    /**
     * Rewrites only the image_path column of the message row whose id is msgImage.getDbId(); the
     * other columns stay as they were. The model must carry the row id set by insertMsgImage or
     * read back by getChatList or getMessages. If the id matches no row, update changes nothing
     * and no error is raised.
     */
    public void updateMsgImagePath(MessageImage msgImage) {
        ContentValues values = new ContentValues();
        values.put("image_path", msgImage.getImagePath()); // update image path.

        // updating the row
        database.update("user_message", values, "id="
                + msgImage.getDbId(), null);
    }

    /**
     * Same pattern as updateMsgImagePath, but for image_thumb_path. It is keyed by the same stored
     * row id, and an unknown id changes zero rows.
     */
    public void updateMsgImageThumbPath(MessageImage msgImage) {
        ContentValues values = new ContentValues();
        values.put("image_thumb_path", msgImage.getImageThumbPath()); // update image thumb path.

        // updating the row
        database.update("user_message", values, "id="
                + msgImage.getDbId(), null);
    }

    /**
     * Sets only video_path on the message row keyed by msgVideo.getDbId(); the URLs, the thumbnail
     * path and the status columns are left alone.
     */
    public void updateMsgVideoPath(MessageVideo msgVideo) {
        ContentValues values = new ContentValues();
        values.put("video_path", msgVideo.getVideoPath()); // update video path.

        // updating the row
        database.update("user_message", values, "id="
                + msgVideo.getDbId(), null);
    }

    /**
     * Sets only video_thumb_path on the row keyed by msgVideo.getDbId(); an unknown id changes
     * zero rows.
     */
    public void updateMsgVideoThumbPath(MessageVideo msgVideo) {
        ContentValues values = new ContentValues();
        values.put("video_thumb_path", msgVideo.getVideoThumbPath()); // update video thumb path.

        // updating the row
        database.update("user_message", values, "id="
                + msgVideo.getDbId(), null);
    }

    /**
     * Writes both status columns of one message row in a single statement, with the id bound as a
     * string argument. message_type is not checked, so this works for text, image and video rows
     * alike.
     */
    public void updateMessageStatus(int messageId, int messageStatus, int msgResponseStatus) {
        ContentValues values = new ContentValues();
        values.put("message_status", messageStatus); // update message status.
        values.put("message_response_status", msgResponseStatus);

        // updating the row
        database.update("user_message", values, "id=?",
                new String[]{"" + messageId});
    }

    /**
     * Inserts a text message row and leaves the image and video columns null. On success the new
     * row id is written back into msgText through setDbId. On failure insert returns -1, and the
     * model's id is left as it was.
     */
    public void insertMsg(MessageText msgText) {
        ContentValues values = new ContentValues();
        values.put("sender_id", msgText.getSenderId());
        values.put("receiver_id", msgText.getReceiverId());
        values.put("time", msgText.getTime());
        // The type comes from the constant, not from the model. getChatList and getMessages branch
        // on this exact value with equals, so rows stored under any other spelling would be
        // skipped by those reads.
        values.put("message_type", Constants.MESSAGE_TYPE_TEXT);
        values.put("message", msgText.getMessage());
        values.put("message_status", msgText.getMessageStatus());
        values.put("message_response_status", msgText.getMessageResponseStatus());

        // insert returns the new row id, which the AUTOINCREMENT column starts at 1, or -1 on
        // failure; that is why -1 is the value tested below.
        long temp = database.insert("user_message", null, values);
        if (temp != -1) {
            msgText.setDbId(temp);
            Log.d(tag, "message successfully inserted..." + temp);
        }
    }

    /**
     * Inserts an image message with both local paths and both URLs; the message column stays null.
     * The row id goes back into msgImage only when insert does not return -1.
     */
    public void insertMsgImage(MessageImage msgImage) {
        ContentValues values = new ContentValues();
        values.put("sender_id", msgImage.getSenderId());
        values.put("receiver_id", msgImage.getReceiverId());
        values.put("time", msgImage.getTime());
        values.put("message_type", Constants.MESSAGE_TYPE_IMAGE);
        values.put("image_path", msgImage.getImagePath());
        values.put("image_thumb_path", msgImage.getImageThumbPath());
        values.put("image_url", msgImage.getImageUrl());
        values.put("image_thumb_url", msgImage.getImageThumbUrl());
        values.put("message_status", msgImage.getMessageStatus());
        values.put("message_response_status", msgImage.getMessageResponseStatus());

        // The id stored here is what updateMsgImagePath, updateMsgImageThumbPath and
        // deleteUserMessage later use to find this row.
        long temp = database.insert("user_message", null, values);
        if (temp != -1) {
            msgImage.setDbId(temp);
            Log.d(tag, "message image successfully inserted..." + temp);
        }
    }

    /**
     * Video counterpart of insertMsgImage. It fills the four video columns, tags the row with
     * MESSAGE_TYPE_VIDEO, and writes the new id into msgVideo on success.
     */
    public void insertMsgVideo(MessageVideo msgVideo) {
        ContentValues values = new ContentValues();
        values.put("sender_id", msgVideo.getSenderId());
        values.put("receiver_id", msgVideo.getReceiverId());
        values.put("time", msgVideo.getTime());
        values.put("message_type", Constants.MESSAGE_TYPE_VIDEO);
        values.put("video_path", msgVideo.getVideoPath());
        values.put("video_thumb_path", msgVideo.getVideoThumbPath());
        values.put("video_url", msgVideo.getVideoUrl());
        values.put("video_thumb_url", msgVideo.getVideoThumbUrl());
        values.put("message_status", msgVideo.getMessageStatus());
        values.put("message_response_status", msgVideo.getMessageResponseStatus());

        long temp = database.insert("user_message", null, values);
        if (temp != -1) {
            msgVideo.setDbId(temp);
            Log.d(tag, "message video successfully inserted..." + temp);
        }
    }

    /**
     * Writes one friend into user_info_table. user_id is that table's TEXT PRIMARY KEY and
     * CONFLICT_REPLACE is used, so inserting an existing user_id deletes the old row and stores
     * this one whole. Any column the new User leaves null therefore overwrites the earlier value.
     */
    public void insertUserInfo(User userInfo) {
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.getId());
        values.put("user_fb_id", userInfo.getFbId());
        values.put("user_name", userInfo.getName());
        // The key is spelled "user_emai_id" to match DataHelper.USER_EMAIL_ID; every read uses the
        // same spelling, so the three must change together.
        values.put("user_emai_id", userInfo.getEmail());
        values.put("user_dob", userInfo.getDob());
        values.put("user_gender", userInfo.getGender());
        values.put("user_country", userInfo.getCountry());
        values.put("user_city", userInfo.getCity());
        values.put("user_state", userInfo.getState());
        values.put("user_country_code", userInfo.getCountryCode());
        values.put("user_contact", userInfo.getContactNo());
        values.put("user_profile_pic", userInfo.getPicURL());
        values.put("user_qb_id", userInfo.getQbUserId());
        values.put("user_status", userInfo.getStatus());
        values.put("profilelike", userInfo.getLikeCounter());
        values.put("isprofilelike", userInfo.isProfileLIke());

        // With CONFLICT_REPLACE, a repeated user_id never fails; the returned row id is not used.
        database.insertWithOnConflict("user_info_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same column mapping and replace-on-user_id behaviour as insertUserInfo, but into
     * feature_user_info_table. The two tables are independent, so one user can appear in both.
     */
    public void insertFeatureUserInfo(User userInfo) {
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.getId());
        values.put("user_fb_id", userInfo.getFbId());
        values.put("user_name", userInfo.getName());
        values.put("user_emai_id", userInfo.getEmail());
        values.put("user_dob", userInfo.getDob());
        values.put("user_gender", userInfo.getGender());
        values.put("user_country", userInfo.getCountry());
        values.put("user_city", userInfo.getCity());
        values.put("user_state", userInfo.getState());
        values.put("user_country_code", userInfo.getCountryCode());
        values.put("user_contact", userInfo.getContactNo());
        values.put("user_profile_pic", userInfo.getPicURL());
        values.put("user_qb_id", userInfo.getQbUserId());
        values.put("user_status", userInfo.getStatus());
        values.put("profilelike", userInfo.getLikeCounter());
        values.put("isprofilelike", userInfo.isProfileLIke());

        database.insertWithOnConflict("feature_user_info_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Appends one call record, with hid assigned by AUTOINCREMENT. Exceptions are printed and
     * swallowed, and the return value of insert (-1 on failure) is not checked, so the caller gets
     * no signal when the row is not written.
     */
    public void insertCallLogData(CallLogInfo loginfo) {

        try {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("frnd_name", loginfo.getCallerName());
            contentvalues.put("call_durtn", loginfo.getCallDuration());
            contentvalues.put("time_f_call", loginfo.getCallerTimeStamp());
            contentvalues.put("call_type", loginfo.getCallDirectionType());
            contentvalues.put("call_id", loginfo.getCallerUserId());
            contentvalues.put("media_type", loginfo.getMediaCallType());
            database.insert(DataHelper.CALL_LOG_TABLE_NAME, null, contentvalues);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads every call-log row into a CallLogInfo in the order the query returns them; there is no
     * ORDER BY and no filter, and hid is not read. If an exception occurs, the rows gathered so
     * far are returned.
     */
    public List<CallLogInfo> getLogsDetails() {
        List<CallLogInfo> listdata = new ArrayList<CallLogInfo>();

        try {

            // Passing null for the column list selects all columns; each value is then picked out
            // by name, so column order in CREATE_TABLE_CALL_LOG_INFO does not matter here.
            Cursor cursor = database.query(DataHelper.CALL_LOG_TABLE_NAME, null, null, null, null, null, null);
            CallLogInfo logdetails;
            // moveToFirst, the count check and the isAfterLast loop visit each row exactly once.
            // On an empty table the loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    logdetails = new CallLogInfo();

                    logdetails.setCallerUserId(cursor.getString(cursor.getColumnIndex(DataHelper.CALLER_ID)));

                    logdetails.setCallerName(cursor.getString(cursor.getColumnIndex(DataHelper.CALL_USER_NM)));

                    logdetails.setCallerTimeStamp(cursor.getString(cursor.getColumnIndex(DataHelper.CALL_TIMESTAMP)));

                    logdetails.setCallDuration(cursor.getString(cursor.getColumnIndex(DataHelper.CALL_DURATN)));
                    logdetails.setCallDirectionType(cursor.getString(cursor.getColumnIndex(DataHelper.CALL_DIRECTION_TYPE)));

                    logdetails.setMediaCallType(cursor.getString(cursor.getColumnIndex(DataHelper.CALL_MEDIA_TYPE)));
                    listdata.add(logdetails);
                    // Without this step isAfterLast would never become true and the loop would
                    // keep adding the same row.
                    cursor.moveToNext();
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listdata;

    }

    /**
     * Looks up a friend by user_id in user_info_table only, and returns null when no row matches
     * or an exception occurs. It fills identity, location, contact, picture and user_qb_id, but it
     * does not set user_status, profilelike or isprofilelike.
     */
    public User getFriendInfo(String userId) {
        User userInfo = null;

        try {
            Cursor cursor = database.query("user_info_table", null, "user_id=?",
                    new String[]{userId}, null, null, null);
            // user_id is the primary key, so at most one row can match, and only the first row is
            // read.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                userInfo = new User();
                userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Looks up a user by user_qb_id instead of user_id. It searches user_info_table first and
     * feature_user_info_table only when the friend table has no match, so a friend row wins over a
     * featured row with the same value. It returns null if neither table matches or an exception
     * occurs. Both branches set user_status, and neither sets the like columns.
     */
    public User getQBFriendInfo(String userId) {
        User userInfo = null;

        try {
            // user_qb_id is not a key in either table, so several rows may match; only the first
            // one the cursor returns is used.
            Cursor cursor = database.query("user_info_table", null, "user_qb_id=?",
                    new String[]{userId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                userInfo = new User();
                userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
                userInfo.setStatus(cursor.getString(cursor.getColumnIndex("user_status")));
            } else {
                // not a regular friend, fall back to the featured users
                Cursor featuredCursor = database.query("feature_user_info_table", null, "user_qb_id=?",
                        new String[]{userId}, null, null, null);
                // The second query runs only in the else branch, so featured users are never read
                // when the friend table already had a match.
                featuredCursor.moveToFirst();
                if (featuredCursor.getCount() > 0) {
                    userInfo = new User();
                    userInfo.setId(featuredCursor.getString(featuredCursor.getColumnIndex("user_id")));
                    userInfo.setFbId(featuredCursor.getString(featuredCursor.getColumnIndex("user_fb_id")));
                    userInfo.setName(featuredCursor.getString(featuredCursor.getColumnIndex("user_name")));
                    userInfo.setEmail(featuredCursor.getString(featuredCursor.getColumnIndex("user_emai_id")));
                    userInfo.setDob(featuredCursor.getString(featuredCursor.getColumnIndex("user_dob")));
                    userInfo.setGender(featuredCursor.getString(featuredCursor.getColumnIndex("user_gender")));
                    userInfo.setCountry(featuredCursor.getString(featuredCursor.getColumnIndex("user_country")));
                    userInfo.setCity(featuredCursor.getString(featuredCursor.getColumnIndex("user_city")));
                    userInfo.setState(featuredCursor.getString(featuredCursor.getColumnIndex("user_state")));
                    userInfo.setCountryCode(featuredCursor.getString(featuredCursor.getColumnIndex("user_country_code")));
                    userInfo.setContactNo(featuredCursor.getString(featuredCursor.getColumnIndex("user_contact")));
                    userInfo.setPicURL(featuredCursor.getString(featuredCursor.getColumnIndex("user_profile_pic")));
                    userInfo.setQbUserId(featuredCursor.getString(featuredCursor.getColumnIndex("user_qb_id")));
                    userInfo.setStatus(featuredCursor.getString(featuredCursor.getColumnIndex("user_status")));


                }
                // The featured cursor is closed inside its branch, and the outer cursor is closed
                // after the if/else, so both are closed on the normal path.
                featuredCursor.close();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Returns every row of user_info_table as a User with all sixteen stored columns, in query
     * order. An empty table gives an empty list, and an exception returns whatever was built
     * before it.
     */
    public List<User> getAllFriendInfo() {
        List<User> userInfoList = new ArrayList<User>();

        try {
            Cursor cursor = database.query("user_info_table", null, null, null, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    User userInfo = new User();
                    userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                    userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                    userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                    userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                    userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                    userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                    userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                    userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                    userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                    userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                    userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                    userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                    userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
                    userInfo.setStatus(cursor.getString(cursor.getColumnIndex("user_status")));
                    // profilelike and isprofilelike are declared TEXT, so values inserted as
                    // numbers are stored in text form under SQLite's type affinity and come back
                    // here as strings.
                    userInfo.setLikeCounter(cursor.getString(cursor.getColumnIndex("profilelike")));
                    userInfo.setIsProfileLIke(cursor.getString(cursor.getColumnIndex("isprofilelike")));
                    userInfoList.add(userInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Searches friend names. The keyword is wrapped as %keyword%, so "an" becomes "%an%" and
     * matches any user_name containing "an". The keyword is bound as an argument, but % and _
     * inside it still act as LIKE wildcards, and SQLite's LIKE ignores case for ASCII letters by
     * default. An empty keyword becomes "%%", which matches every non-null name. Status and like
     * columns are not read.
     */
    public List<User> getSearchedUserInfo(String serchKeyword) {
        List<User> userInfoList = new ArrayList<User>();

        try {
            String srtquery = "SELECT * FROM user_info_table WHERE user_name LIKE ?";
            // String concatenation turns a null keyword into the text "null", giving the pattern
            // "%null%".
            Cursor cursor = database.rawQuery(srtquery, new String[]{"%" + serchKeyword + "%"});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    User userInfo = new User();
                    userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                    userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                    userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                    userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                    userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                    userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                    userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                    userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                    userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                    userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                    userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                    userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                    userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
                    userInfoList.add(userInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Same as the no-argument getAllFriendInfo, but over feature_user_info_table; it reads all
     * sixteen columns in query order and returns an empty list on an empty table.
     */
    public List<User> getAllFeatureFriendInfo() {
        List<User> userInfoList = new ArrayList<User>();

        try {
            Cursor cursor = database.query("feature_user_info_table", null, null, null, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    User userInfo = new User();
                    userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                    userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                    userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                    userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                    userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                    userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                    userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                    userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                    userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                    userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                    userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                    userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                    userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
                    userInfo.setStatus(cursor.getString(cursor.getColumnIndex("user_status")));
                    userInfo.setLikeCounter(cursor.getString(cursor.getColumnIndex("profilelike")));
                    userInfo.setIsProfileLIke(cursor.getString(cursor.getColumnIndex("isprofilelike")));
                    userInfoList.add(userInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Filters friends by gender and location. Gender is stored as "1" for male and "2" for female
     * in these queries; "Male & Female" with "world" takes every row. An unknown value leaves
     * cursor null and returns an empty list. A null interestedIn or locationSearchType throws
     * inside the try and also yields an empty list.
     */
    public List<User> getAllFriendInfo(String interestedIn, String locationSearchType, String userLocation) {
        // The list is created before the try, so every failure path still returns a non-null list.
        List<User> userInfoList = new ArrayList<User>();

        try {

            // Stays null unless one of the twelve interestedIn/locationSearchType pairs below
            // matches.
            Cursor cursor = null;


            // Both strings are compared with equalsIgnoreCase, so "male" or "CITY" select the same
            // branches as their capitalised forms. The "Male & Female" branch filters by location
            // only and never by gender.
            if (interestedIn.equalsIgnoreCase("Male & Female")) {
                if (locationSearchType.equalsIgnoreCase("city")) {
                    // userLocation is matched with =, so it must equal the stored user_city
                    // exactly; under SQLite's default BINARY collation that includes letter case.
                    cursor = database.query("user_info_table", null, "user_city=?",
                            new String[]{userLocation}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("state")) {
                    cursor = database.query("user_info_table", null, "user_state=?",
                            new String[]{userLocation}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("country")) {
                    cursor = database.query("user_info_table", null, "user_country=?",
                            new String[]{userLocation}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("world")) {
                    // The "world" case ignores userLocation entirely and takes every row of the
                    // table.
                    cursor = database.query("user_info_table", null, null, null, null, null, null);
                }
            } else if (interestedIn.equalsIgnoreCase("Male")) {
                if (locationSearchType.equalsIgnoreCase("city")) {
                    // Gender is the second bound argument, so a row must match both the location
                    // and the stored Constants.GENDER_MALE value exactly.
                    cursor = database.query("user_info_table", null, "user_city=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_MALE}, null, null, null);

                } else if (locationSearchType.equalsIgnoreCase("state")) {
                    cursor = database.query("user_info_table", null, "user_state=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_MALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("country")) {
                    cursor = database.query("user_info_table", null, "user_country=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_MALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("world")) {
                    // For "world" only the gender condition remains, so userLocation is not bound
                    // at all.
                    cursor = database.query("user_info_table", null, "user_gender=?",
                            new String[]{Constants.GENDER_MALE}, null, null, null);
                }

            } else if (interestedIn.equalsIgnoreCase("Female")) {
                if (locationSearchType.equalsIgnoreCase("city")) {
                    // Same as the male city query, with Constants.GENDER_FEMALE bound in place of
                    // GENDER_MALE.
                    cursor = database.query("user_info_table", null, "user_city=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_FEMALE}, null, null, null);

                } else if (locationSearchType.equalsIgnoreCase("state")) {
                    cursor = database.query("user_info_table", null, "user_state=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_FEMALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("country")) {
                    cursor = database.query("user_info_table", null, "user_country=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_FEMALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("world")) {
                    cursor = database.query("user_info_table", null, "user_gender=?",
                            new String[]{Constants.GENDER_FEMALE}, null, null, null);
                }

            }
            // A null cursor means no branch matched; the list then stays empty and nothing needs
            // closing.
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    // Reads all sixteen columns per row, the same mapping getAllFriendInfo() uses,
                    // so both paths give Users filled the same way.
                    while (!cursor.isAfterLast()) {
                        User userInfo = new User();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                        userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                        userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                        userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                        userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                        userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                        userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                        userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                        userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                        userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                        userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                        userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                        userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
                        userInfo.setStatus(cursor.getString(cursor.getColumnIndex("user_status")));
                        userInfo.setLikeCounter(cursor.getString(cursor.getColumnIndex("profilelike")));
                        userInfo.setIsProfileLIke(cursor.getString(cursor.getColumnIndex("isprofilelike")));
                        userInfoList.add(userInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Mirrors the filtered getAllFriendInfo over feature_user_info_table, with the same
     * interestedIn and locationSearchType choices and case-insensitive matching. It returns an
     * empty list when no branch matches or the query fails. It also returns an empty list when
     * interestedIn is null, or when locationSearchType is null together with a recognised
     * interestedIn, because the NullPointerException is caught.
     */
    public List<User> getAllFeaturedFriendInfo(String interestedIn, String locationSearchType, String userLocation) {
        List<User> userInfoList = new ArrayList<User>();

        try {

            Cursor cursor = null;


            // The gender choice is tested first, and the location choice is tested only inside it,
            // so an unrecognised interestedIn skips every query whatever locationSearchType is.
            if (interestedIn.equalsIgnoreCase("Male & Female")) {
                if (locationSearchType.equalsIgnoreCase("city")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_city=?",
                            new String[]{userLocation}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("state")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_state=?",
                            new String[]{userLocation}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("country")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_country=?",
                            new String[]{userLocation}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("world")) {
                    // No where clause and no arguments: the "world" case with both genders returns
                    // every featured row.
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, null, null, null, null, null);
                }
            } else if (interestedIn.equalsIgnoreCase("Male")) {
                if (locationSearchType.equalsIgnoreCase("city")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_city=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_MALE}, null, null, null);

                } else if (locationSearchType.equalsIgnoreCase("state")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_state=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_MALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("country")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_country=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_MALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("world")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_gender=?",
                            new String[]{Constants.GENDER_MALE}, null, null, null);
                }

            } else if (interestedIn.equalsIgnoreCase("Female")) {
                if (locationSearchType.equalsIgnoreCase("city")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_city=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_FEMALE}, null, null, null);

                } else if (locationSearchType.equalsIgnoreCase("state")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_state=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_FEMALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("country")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_country=? AND user_gender=?",
                            new String[]{userLocation, Constants.GENDER_FEMALE}, null, null, null);
                } else if (locationSearchType.equalsIgnoreCase("world")) {
                    cursor = database.query(DataHelper.FEATURE_USER_TABLE_NAME, null, "user_gender=?",
                            new String[]{Constants.GENDER_FEMALE}, null, null, null);
                }

            }
            // Same null guard as in getAllFriendInfo: no matching branch means no cursor and an
            // empty result.
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    while (!cursor.isAfterLast()) {
                        User userInfo = new User();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                        userInfo.setFbId(cursor.getString(cursor.getColumnIndex("user_fb_id")));
                        userInfo.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                        userInfo.setEmail(cursor.getString(cursor.getColumnIndex("user_emai_id")));
                        userInfo.setDob(cursor.getString(cursor.getColumnIndex("user_dob")));
                        userInfo.setGender(cursor.getString(cursor.getColumnIndex("user_gender")));
                        userInfo.setCountry(cursor.getString(cursor.getColumnIndex("user_country")));
                        userInfo.setCity(cursor.getString(cursor.getColumnIndex("user_city")));
                        userInfo.setState(cursor.getString(cursor.getColumnIndex("user_state")));
                        userInfo.setCountryCode(cursor.getString(cursor.getColumnIndex("user_country_code")));
                        userInfo.setContactNo(cursor.getString(cursor.getColumnIndex("user_contact")));
                        userInfo.setPicURL(cursor.getString(cursor.getColumnIndex("user_profile_pic")));
                        userInfo.setQbUserId(cursor.getString(cursor.getColumnIndex("user_qb_id")));
                        userInfo.setStatus(cursor.getString(cursor.getColumnIndex("user_status")));
                        userInfo.setLikeCounter(cursor.getString(cursor.getColumnIndex("profilelike")));
                        userInfo.setIsProfileLIke(cursor.getString(cursor.getColumnIndex("isprofilelike")));
                        userInfoList.add(userInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfoList;
    }

    /**
     * Empties only feature_user_info_table; friends, messages and call logs stay.
     * insertFeatureUserInfo can refill it afterwards.
     */
    public void deleteFeatureTable() {
        database.delete("feature_user_info_table", null, null);
    }

    /**
     * Deletes one message row using the id held by the part that message.getType() names. The type
     * is compared case-insensitively here, while getChatList and getMessages use equals. If the
     * type matches none of the three constants, msgId stays -1 and nothing is deleted. A null type
     * or a null part throws, and the catch swallows it.
     */
    public void deleteUserMessage(Message message) {
        try {
            long msgId = -1;
            if (message.getType().equalsIgnoreCase(Constants.MESSAGE_TYPE_TEXT)) {
                MessageText msgText = message.getText();
                msgId = msgText.getDbId();
            } else if (message.getType().equalsIgnoreCase(Constants.MESSAGE_TYPE_IMAGE)) {
                MessageImage msgImage = message.getImage();
                msgId = msgImage.getDbId();
            } else if (message.getType().equalsIgnoreCase(Constants.MESSAGE_TYPE_VIDEO)) {
                MessageVideo msgVideo = message.getVideo();
                msgId = msgVideo.getDbId();
            }

            // -1 can mark "no id" because AUTOINCREMENT ids start at 1, so no stored row carries
            // it.
            if (msgId != -1) {
                database.delete("user_message", "id=?", new String[]{"" + msgId});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the whole conversation between two users in both directions. The four arguments pair
     * up as (first, second) and then (second, first). Example: ids "5" and "9" delete rows 5→9 and
     * 9→5 but keep 5→7. String.valueOf turns a null id into the text "null".
     */
    public void deleteUserChat(String firstUserId, String secondUserId) {
        try {
            String where = "(sender_id=? AND receiver_id=?) OR (sender_id=? AND receiver_id=?)";
            String[] whereArgs = new String[]{String.valueOf(firstUserId), String.valueOf(secondUserId),
                    String.valueOf(secondUserId), String.valueOf(firstUserId)};

            database.delete("user_message", where, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the conversation list, one Message per remote user, newest first. For each row, the
     * remote id is the receiver when the local user sent it and the sender otherwise. Before
     * appending, the first earlier entry whose sender or receiver equals that remote id is
     * removed. Example: rows A me→X, B X→me, C me→Y give [A], then [B] with A removed, then [B,
     * C], reversed to [C, B]. There is no try/catch, so cursor errors reach the caller.
     */
    public List<Message> getChatList() {
        List<Message> messagesList = new ArrayList<Message>();

        Cursor cursor = database.query("user_message", null,
                null, null, null, null, null);

        // With no stored "user_id", the "" default makes the sender check fail for any non-empty
        // sender, so each row's remote id becomes its sender.
        String myUserId = pref.getString("user_id", "");

        // Logs the total row count before reduction, not the number of conversations returned.
        Log.d(tag, "getMessages dbsize: " + cursor.getCount());
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                Message message = new Message();
                String msgType = cursor.getString(cursor.getColumnIndex("message_type"));
                // equals is case-sensitive, so a message_type stored in another case falls through
                // all three branches and the row is skipped; a null type would throw here.
                if (msgType.equals(Constants.MESSAGE_TYPE_TEXT)) {
                    MessageText msgText = new MessageText();
                    // The id is read with getInt even though setDbId also accepts the long from
                    // insert; ids beyond the int range would not survive this read.
                    msgText.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                    msgText.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    msgText.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
                    msgText.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
                    msgText.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    msgText.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                    msgText.setMessageResponseStatus(cursor.getInt(cursor.getColumnIndex("message_response_status")));

                    message.setType(Constants.MESSAGE_TYPE_TEXT);

                    String remoteUserId = "";

                    // Deciding the remote side by comparing the sender with myUserId is what makes
                    // both directions of one chat, me→X and X→me, reduce to the same key X.
                    if (msgText.getSenderId().equals(myUserId)) {
                        remoteUserId = msgText.getReceiverId();
                    } else {
                        remoteUserId = msgText.getSenderId();
                    }


                    // keep only the latest message per conversation
                    for (int index = 0; index < messagesList.size(); index++) {
                        // This scans the entries already kept, which are at most one per remote
                        // user added so far, to find the one the current row replaces.
                        Message dbMessage = messagesList.get(index);

                        String senderId = "";
                        String receiverId = "";

                        // The sender and receiver come from whichever part the earlier entry's
                        // type names; for an entry of any other type both stay "" and it is never
                        // matched by a non-empty remote id.
                        if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_TEXT)) {
                            MessageText dbMessageText = dbMessage.getText();
                            senderId = dbMessageText.getSenderId();
                            receiverId = dbMessageText.getReceiverId();
                        } else if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_IMAGE)) {
                            MessageImage dbMessageImage = dbMessage.getImage();
                            senderId = dbMessageImage.getSenderId();
                            receiverId = dbMessageImage.getReceiverId();
                        } else if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_VIDEO)) {
                            MessageVideo dbMessageVideo = dbMessage.getVideo();
                            senderId = dbMessageVideo.getSenderId();
                            receiverId = dbMessageVideo.getReceiverId();
                        }

                        // Only the first matching entry is removed. Stopping right after remove
                        // also keeps the shifted list from being read at a wrong index.
                        if (senderId.equals(remoteUserId) || receiverId.equals(remoteUserId)) {
                            messagesList.remove(index);
                            break;
                        }
                    }


                    // Appending at the end keeps the list ordered by where each conversation's
                    // last row sits in the cursor; the final reverse turns that into latest first.
                    message.setText(msgText);
                    messagesList.add(message);
                } else if (msgType.equals(Constants.MESSAGE_TYPE_IMAGE)) {
                    MessageImage msgImage = new MessageImage();
                    msgImage.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                    msgImage.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    msgImage.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
                    msgImage.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
                    msgImage.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
                    msgImage.setImageThumbPath(cursor.getString(cursor.getColumnIndex("image_thumb_path")));
                    msgImage.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                    msgImage.setImageThumbUrl(cursor.getString(cursor.getColumnIndex("image_thumb_url")));
                    msgImage.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                    msgImage.setMessageResponseStatus(cursor.getInt(cursor.getColumnIndex("message_response_status")));

                    message.setType(Constants.MESSAGE_TYPE_IMAGE);

                    String remoteUserId = "";

                    // Same remote-side rule as the text branch, so image rows reduce onto the same
                    // conversation key as text and video rows.
                    if (msgImage.getSenderId().equals(myUserId)) {
                        remoteUserId = msgImage.getReceiverId();
                    } else {
                        remoteUserId = msgImage.getSenderId();
                    }


                    // Same one-entry-per-remote-user replacement as the text branch, so an image
                    // row can replace an earlier text or video entry for the same user.
                    for (int index = 0; index < messagesList.size(); index++) {
                        Message dbMessage = messagesList.get(index);

                        String senderId = "";
                        String receiverId = "";

                        if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_TEXT)) {
                            MessageText dbMessageText = dbMessage.getText();
                            senderId = dbMessageText.getSenderId();
                            receiverId = dbMessageText.getReceiverId();
                        } else if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_IMAGE)) {
                            MessageImage dbMessageImage = dbMessage.getImage();
                            senderId = dbMessageImage.getSenderId();
                            receiverId = dbMessageImage.getReceiverId();
                        } else if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_VIDEO)) {
                            MessageVideo dbMessageVideo = dbMessage.getVideo();
                            senderId = dbMessageVideo.getSenderId();
                            receiverId = dbMessageVideo.getReceiverId();
                        }

                        if (senderId.equals(remoteUserId) || receiverId.equals(remoteUserId)) {
                            messagesList.remove(index);
                            break;
                        }
                    }

                    // The image part replaces any earlier entry for this remote user, so the chat
                    // list can show an image as the last message.
                    message.setImage(msgImage);
                    messagesList.add(message);
                } else if (msgType.equals(Constants.MESSAGE_TYPE_VIDEO)) {
                    MessageVideo msgVideo = new MessageVideo();
                    msgVideo.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                    msgVideo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    msgVideo.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
                    msgVideo.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
                    msgVideo.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
                    msgVideo.setVideoThumbPath(cursor.getString(cursor.getColumnIndex("video_thumb_path")));
                    msgVideo.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                    msgVideo.setVideoThumbUrl(cursor.getString(cursor.getColumnIndex("video_thumb_url")));
                    msgVideo.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                    msgVideo.setMessageResponseStatus(cursor.getInt(cursor.getColumnIndex("message_response_status")));

                    message.setType(Constants.MESSAGE_TYPE_VIDEO);

                    String remoteUserId = "";

                    // Same remote-side rule again, so video rows join the same per-user key.
                    if (msgVideo.getSenderId().equals(myUserId)) {
                        remoteUserId = msgVideo.getReceiverId();
                    } else {
                        remoteUserId = msgVideo.getSenderId();
                    }


                    // Same replacement loop as the other two branches; the three copies must stay
                    // in step, or mixed-type chats would keep duplicate entries.
                    for (int index = 0; index < messagesList.size(); index++) {
                        Message dbMessage = messagesList.get(index);

                        String senderId = "";
                        String receiverId = "";

                        if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_TEXT)) {
                            MessageText dbMessageText = dbMessage.getText();
                            senderId = dbMessageText.getSenderId();
                            receiverId = dbMessageText.getReceiverId();
                        } else if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_IMAGE)) {
                            MessageImage dbMessageImage = dbMessage.getImage();
                            senderId = dbMessageImage.getSenderId();
                            receiverId = dbMessageImage.getReceiverId();
                        } else if (dbMessage.getType().equals(Constants.MESSAGE_TYPE_VIDEO)) {
                            MessageVideo dbMessageVideo = dbMessage.getVideo();
                            senderId = dbMessageVideo.getSenderId();
                            receiverId = dbMessageVideo.getReceiverId();
                        }

                        if (senderId.equals(remoteUserId) || receiverId.equals(remoteUserId)) {
                            messagesList.remove(index);
                            break;
                        }
                    }

                    message.setVideo(msgVideo);
                    messagesList.add(message);
                }

                // Moves to the next row after every branch, including rows with an unknown type,
                // so the loop always ends.
                cursor.moveToNext();
            }
        }
        cursor.close();

        // The query has no ORDER BY, so "latest" here means last in the order SQLite returns the
        // rows.
        Collections.reverse(messagesList);
        return messagesList;
    }

    /**
     * Returns every message between the two users in both directions, in query order, since no
     * ORDER BY is given. The where clause is symmetric, so swapping the two ids returns the same
     * rows. Rows with an unrecognised message_type are skipped, and there is no try/catch.
     */
    public List<Message> getMessages(String fromUserId, String toUserId) {

        List<Message> messagesList = new ArrayList<Message>();

        // Same two-direction condition as deleteUserChat; it binds both ids twice in swapped
        // order.
        String where = "(sender_id=? AND receiver_id=?) OR (sender_id=? AND receiver_id=?)";
        String[] whereArgs = new String[]{String.valueOf(fromUserId), String.valueOf(toUserId),
                String.valueOf(toUserId), String.valueOf(fromUserId)};

        Cursor cursor = database.query("user_message", null,
                where, whereArgs, null, null, null);

        Log.d(tag, "getMessages dbsize: " + cursor.getCount());
        // A new cursor starts before the first row, so moveToNext alone visits every row, and an
        // empty result skips the loop without a separate count check.
        while (cursor.moveToNext()) {
            Message message = new Message();
            String msgType = cursor.getString(cursor.getColumnIndex("message_type"));
            // Unlike getChatList, no reduction happens here: every row with a known type becomes
            // its own Message.
            if (msgType.equals(Constants.MESSAGE_TYPE_TEXT)) {
                MessageText msgText = new MessageText();
                msgText.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                msgText.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                msgText.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
                msgText.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
                msgText.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                msgText.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                msgText.setMessageResponseStatus(cursor.getInt(cursor.getColumnIndex("message_response_status")));

                message.setType(Constants.MESSAGE_TYPE_TEXT);
                message.setText(msgText);
                messagesList.add(message);
            } else if (msgType.equals(Constants.MESSAGE_TYPE_IMAGE)) {
                MessageImage msgImage = new MessageImage();
                msgImage.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                msgImage.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                msgImage.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
                msgImage.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
                msgImage.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
                msgImage.setImageThumbPath(cursor.getString(cursor.getColumnIndex("image_thumb_path")));
                msgImage.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                msgImage.setImageThumbUrl(cursor.getString(cursor.getColumnIndex("image_thumb_url")));
                msgImage.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                msgImage.setMessageResponseStatus(cursor.getInt(cursor.getColumnIndex("message_response_status")));

                message.setType(Constants.MESSAGE_TYPE_IMAGE);
                message.setImage(msgImage);
                messagesList.add(message);
            } else if (msgType.equals(Constants.MESSAGE_TYPE_VIDEO)) {
                MessageVideo msgVideo = new MessageVideo();
                msgVideo.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
                msgVideo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                msgVideo.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
                msgVideo.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver_id")));
                msgVideo.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
                msgVideo.setVideoThumbPath(cursor.getString(cursor.getColumnIndex("video_thumb_path")));
                msgVideo.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                msgVideo.setVideoThumbUrl(cursor.getString(cursor.getColumnIndex("video_thumb_url")));
                msgVideo.setMessageStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
                msgVideo.setMessageResponseStatus(cursor.getInt(cursor.getColumnIndex("message_response_status")));

                message.setType(Constants.MESSAGE_TYPE_VIDEO);
                message.setVideo(msgVideo);
                messagesList.add(message);
            }

        }
        cursor.close();

        return messagesList;
    }

    /**
     * Debug dump of the message table. It builds one line per row with id, sender_id, receiver_id,
     * message_type and time joined by "---", wraps the lines in star banners, logs the text under
     * tag, and returns it.
     */
    public String showData() {

        Cursor cursor = database.query("user_message", null,
                null, null, null, null, null);
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("*********************Database***********************\n");
        // Every column is read with getString, so the REAL time and the INTEGER id come back in
        // SQLite's text form.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String senderId = cursor.getString(cursor.getColumnIndex("sender_id"));
            String receiverId = cursor.getString(cursor.getColumnIndex("receiver_id"));
            String type = cursor.getString(cursor.getColumnIndex("message_type"));
            String time = cursor.getString(cursor.getColumnIndex("time"));

            sbuffer.append(id + "---" + senderId + "---" + receiverId + "---" + type + "---" + time + "\n");

        }
        cursor.close();
        sbuffer.append("*****************************************************");
        Log.d(tag, sbuffer.toString());

        return sbuffer.toString();
    }

    /**
     * Database Helper class
     */
    private class DataHelper extends SQLiteOpenHelper {

        // init class attributes
        private static final int VERSION = 5;
        /**
         * File name passed to SQLiteOpenHelper; the file is created under this exact name in the
         * app's databases directory.
         */
        private static final String DATABASE_NAME = "chatone";
        /**
         * Most methods in DataBase use literal table and column names instead of these constants,
         * so renaming anything here means changing those literals too.
         */
        private static final String TABLE_NAME = "user_message";
        private static final String USER_TABLE_NAME = "user_info_table";
        private static final String FEATURE_USER_TABLE_NAME = "feature_user_info_table";

        private static final String COLUMN_ID = "id";
        /**
         * SQLite does not enforce VARCHAR lengths, so ids longer than ten characters are stored in
         * full.
         */
        private static final String COLUMN_SENDER_ID = "sender_id";
        private static final String COLUMN_RECEIVER_ID = "receiver_id";
        private static final String COLUMN_TYPE = "message_type";
        /**
         * Declared REAL with a default of 0; getChatList and getMessages read it back with
         * getLong.
         */
        private static final String COLUMN_TIME = "time";
        private static final String COLUMN_MESSAGE = "message";
        private static final String COLUMN_IMAGE_PATH = "image_path";
        private static final String COLUMN_IMAGE_THUMBNAIL_PATH = "image_thumb_path";
        private static final String COLUMN_IMAGE_URL = "image_url";
        private static final String COLUMN_IMAGE_THUMBNAIL_URL = "image_thumb_url";

        private static final String COLUMN_VIDEO_URL = "video_url";
        private static final String COLUMN_VIDEO_THUMBNAIL_URL = "video_thumb_url";

        private static final String COLUMN_VIDEO_PATH = "video_path";
        private static final String COLUMN_VIDEO_THUMBNAIL_PATH = "video_thumb_path";

        private static final String COLUMN_MESSAGE_STATUS = "message_status";
        private static final String COLUMN_MESSAGE_RESPONSE_STATUS = "message_response_status";


        /**
         * user_id is the primary key of both user tables, and the replace-on-conflict inserts rely
         * on it.
         */
        private static final String USER_ID = "user_id";
        private static final String USER_FB_ID = "user_fb_id";
        private static final String USER_NAME = "user_name";
        private static final String USER_EMAIL_ID = "user_emai_id";
        private static final String USER_DOB = "user_dob";
        private static final String USER_GENDER = "user_gender";
        private static final String USER_COUNTRY = "user_country";
        private static final String USER_CITY = "user_city";
        private static final String USER_STATE = "user_state";
        private static final String USER_COUNTRY_CODE = "user_country_code";
        private static final String USER_CONTACT = "user_contact";
        private static final String USER_PROFILE_PIC = "user_profile_pic";
        /**
         * Lookup column for getQBFriendInfo; it is not a key, so duplicates are possible.
         */
        private static final String USER_QB_ID = "user_qb_id";
        private static final String USER_STATUS = "user_status";
        private static final String USER_PROFILE_LIKE = "profilelike";
        private static final String USER_IS_PLIKE = "isprofilelike";
        /**
         * Accessed directly from DataBase by insertCallLogData and getLogsDetails; the outer class
         * can read this private constant.
         */
        private static final String CALL_LOG_TABLE_NAME = "call_log_info_table";
        /**
         * Primary key of the call-log table, filled by AUTOINCREMENT; getLogsDetails does not read
         * it.
         */
        public static final String HIS_ID = "hid";
        public static final String CALL_DIRECTION_TYPE = "call_type";

        public static final String CALLER_ID = "call_id";

        public static final String CALL_USER_NM = "frnd_name";
        public static final String CALL_MEDIA_TYPE = "media_type";
        public static final String CALL_TIMESTAMP = "time_f_call";
        public static final String CALL_DURATN = "call_durtn";

        // database creation scripts for all tables
        private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "( "

                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SENDER_ID + " VARCHAR(10), "
                + COLUMN_RECEIVER_ID + " VARCHAR(10), "
                + COLUMN_TYPE + " VARCHAR(4), "
                + COLUMN_TIME + " REAL DEFAULT 0, "
                + COLUMN_MESSAGE + " TEXT, "
                + COLUMN_IMAGE_PATH + " TEXT, "
                + COLUMN_IMAGE_THUMBNAIL_PATH + " TEXT, "
                + COLUMN_IMAGE_URL + " TEXT, "
                + COLUMN_IMAGE_THUMBNAIL_URL + " TEXT, "

                + COLUMN_VIDEO_URL + " TEXT, "
                + COLUMN_VIDEO_THUMBNAIL_URL + " TEXT, "
                + COLUMN_VIDEO_PATH + " TEXT, "
                + COLUMN_VIDEO_THUMBNAIL_PATH + " TEXT, "

                + COLUMN_MESSAGE_STATUS + " INTEGER, "
                + COLUMN_MESSAGE_RESPONSE_STATUS + " INTEGER"
                + " );";


        /**
         * user_id as TEXT PRIMARY KEY lets insertUserInfo's CONFLICT_REPLACE overwrite a user.
         * Unlike CREATE_TABLE, this statement has no IF NOT EXISTS, so it succeeds only because
         * onCreate runs on a fresh file or after onUpgrade's drops. Its column order differs from
         * the featured table's, which is harmless because all reads and writes address columns by
         * name.
         */
        private static final String CREATE_TABLE_USER_INFO = "CREATE TABLE "
                + USER_TABLE_NAME + "( "
                + USER_ID + " TEXT PRIMARY KEY, "
                + USER_FB_ID + " TEXT, "
                + USER_NAME + " TEXT, "
                + USER_EMAIL_ID + " TEXT, "
                + USER_DOB + " TEXT, "
                + USER_GENDER + " TEXT, "
                + USER_COUNTRY + " TEXT, "
                + USER_CITY + " TEXT, "
                + USER_STATE + " TEXT, "
                + USER_COUNTRY_CODE + " TEXT, "
                + USER_CONTACT + " TEXT, "
                + USER_STATUS + " TEXT, "
                + USER_PROFILE_LIKE + " TEXT, "
                + USER_IS_PLIKE + " TEXT, "
                + USER_PROFILE_PIC + " TEXT, "
                + USER_QB_ID + " TEXT" + " );";

        /**
         * Same sixteen columns as the friend table, with user_id again the primary key, so the
         * same User mapping code works for both.
         */
        private static final String CREATE_TABLE_FEATURE_USER_INFO = "CREATE TABLE "
                + FEATURE_USER_TABLE_NAME + "( "
                + USER_ID + " TEXT PRIMARY KEY, "
                + USER_FB_ID + " TEXT, "
                + USER_NAME + " TEXT, "
                + USER_EMAIL_ID + " TEXT, "
                + USER_DOB + " TEXT, "
                + USER_GENDER + " TEXT, "
                + USER_COUNTRY + " TEXT, "
                + USER_CITY + " TEXT, "
                + USER_STATE + " TEXT, "
                + USER_COUNTRY_CODE + " TEXT, "
                + USER_CONTACT + " TEXT, "
                + USER_PROFILE_PIC + " TEXT, "
                + USER_PROFILE_LIKE + " TEXT, "
                + USER_IS_PLIKE + " TEXT, "
                + USER_STATUS + " TEXT, "
                + USER_QB_ID + " TEXT" + " );";

        /**
         * hid is the only key, so inserting the same call twice stores two rows.
         */
        private static final String CREATE_TABLE_CALL_LOG_INFO = "CREATE TABLE " + CALL_LOG_TABLE_NAME + " ("
                + HIS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CALLER_ID + " TEXT, "
                + CALL_USER_NM + " TEXT, " + CALL_MEDIA_TYPE + " TEXT , "
                + CALL_DIRECTION_TYPE + " TEXT, "
                + CALL_TIMESTAMP + " TEXT, "
                + CALL_DURATN + " TEXT)";


        // drop table script
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "
                + TABLE_NAME;
        /**
         * IF EXISTS keeps onUpgrade from failing when a table is already absent.
         */
        private static final String DROP_TABLE_USER_INFO = "DROP TABLE IF EXISTS "
                + USER_TABLE_NAME;

        private static final String DROP_TABLE_FEATURE_USER_INFO = "DROP TABLE IF EXISTS "
                + FEATURE_USER_TABLE_NAME;

        /**
         * Call logs are dropped together with the other tables, so no data survives a version
         * change.
         */
        private static final String DROP_TABLE_CALL_LOG_INFO = "DROP TABLE IF EXISTS "
                + CALL_LOG_TABLE_NAME;

        /**
         * creates a new instance of DataHelper
         *
         * @param context application context
         */
        public DataHelper(Context context) {
            // A null CursorFactory gives default cursors. VERSION is compared with the version
            // stored in the database file to decide whether onCreate or onUpgrade runs.
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet. The message table is created
            // first, but the statements are independent, so their order carries no dependency.
            db.execSQL(CREATE_TABLE);
            db.execSQL(CREATE_TABLE_USER_INFO);
            db.execSQL(CREATE_TABLE_FEATURE_USER_INFO);
            db.execSQL(CREATE_TABLE_CALL_LOG_INFO);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every version increase drops all four tables and recreates them, whatever oldVersion
            // and newVersion are, so stored messages, users and call logs are lost. Example: a
            // device whose database is at version 4 loses its chats when VERSION is 5.
            db.execSQL(DROP_TABLE);
            db.execSQL(DROP_TABLE_USER_INFO);
            db.execSQL(DROP_TABLE_FEATURE_USER_INFO);
            db.execSQL(DROP_TABLE_CALL_LOG_INFO);
            // Recreating through onCreate after the drops is what lets its CREATE statements that
            // lack IF NOT EXISTS succeed.
            onCreate(db);
        }
    }
}
