/*
 * Stand-in for the Facebook SDK's AccessToken: the token of the account the stand-in sign-in
 * (com.facebook.login.LoginManager) signed in, holding that account's Graph "/me" fields.
 */
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    /**
     * Kept in memory only; the Facebook SDK keeps the current token across app launches.
     */
    private static AccessToken current;

    private final JSONObject account;

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public JSONObject getAccount() {
        return account;
    }
}
