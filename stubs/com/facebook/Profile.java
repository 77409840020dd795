/*
 * Stand-in for the Facebook SDK's Profile: built from the signed-in account's fields; the picture
 * is the account's "picture" URL.
 */
package com.facebook;

import android.net.Uri;

import org.json.JSONObject;

public final class Profile {

    private static Profile current;

    private final String pictureUrl;

    private Profile(JSONObject account) {
        JSONObject data = account.optJSONObject("picture") == null ? null
                : account.optJSONObject("picture").optJSONObject("data");
        pictureUrl = data == null ? account.optString("picture") : data.optString("url");
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    /** Reads the profile of the current token's account; without a token there is none. */
    public static void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Set at once here; the Facebook SDK fetches the profile asynchronously.
        current = token == null ? null : new Profile(token.getAccount());
    }

    /** The stand-in serves one picture, whatever size is asked for. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(pictureUrl);
    }
}
