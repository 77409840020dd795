/*
 * Static helpers around the private SharedPreferences file named by PreferenceConstants.PREF_NAME.
 * The first call to getInstance caches the file handle, one shared editor and the Context in
 * static fields, and the Context-taking methods call it before they work. getValue, getIntValue,
 * saveDetails and saveIntDetails read mContext directly, so getInstance must already have run in
 * the process or they fail with a NullPointerException.
 */
package com.galbeto.chatoneplus.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

	private static SharedPreferences mSharedPreferences = null;

	private static SharedPreferences.Editor mEditor;

	private static Context mContext;

	private PreferenceManager(Context context) {

	}

	public static SharedPreferences getInstance(Context context) {

		// Only the first call stores its context; later calls ignore the argument and return the
		// cached instance.
		if (mSharedPreferences == null) {

			mContext = context;
			mSharedPreferences = mContext.getSharedPreferences(
					PreferenceConstants.PREF_NAME, Context.MODE_PRIVATE);
			mEditor = mSharedPreferences.edit();

		}

		return mSharedPreferences;

	}

	public static String getValue(String key) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(
				PreferenceConstants.PREF_NAME, Context.MODE_PRIVATE);
		// A missing key comes back as null here, as 0 from getIntValue and as "" or false from the
		// typed getters below.
		return sharedPrefs.getString(key, null);

	}

	public static int getIntValue(String key) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(
				PreferenceConstants.PREF_NAME, Context.MODE_PRIVATE);
		return sharedPrefs.getInt(key, 0);

	}

	public static void saveDetails(String key, String value) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(
				PreferenceConstants.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously before returning, unlike apply.
		editor.commit();

	}

	public static void saveIntDetails(String key, int value) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(
				PreferenceConstants.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(key, value);
		editor.commit();

	}

	public static SharedPreferences.Editor getEditor() {
		return mEditor;
	}

	public static void setActiveFriendStatus(String friendId, Context context) {
		getInstance(context);
		// Uses the one cached editor, so values other callers put through getEditor but have not
		// committed are also written by this commit.
		mEditor.putString(PreferenceConstants.ACTIVE_FRIEND, friendId);
		mEditor.commit();
	}

	public static String getActiveFriendStatus(Context context) {
		getInstance(context);
		return mSharedPreferences.getString(PreferenceConstants.ACTIVE_FRIEND,
				"");
	}
	public static String getUserId(Context context) {
		getInstance(context);
		return mSharedPreferences.getString(PreferenceConstants.USER_ID, "");
	}
	public static void setActiveStatus(Context context, boolean status) {
		getInstance(context);
		mEditor.putBoolean(PreferenceConstants.ACTIVE_STATUS, status);
		mEditor.commit();
	}

	public static boolean getActiveStatus(Context context) {
		getInstance(context);
		return mSharedPreferences.getBoolean(PreferenceConstants.ACTIVE_STATUS,
				false);
	}
}
