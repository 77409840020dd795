/*
 * Stand-in for the Facebook SDK's LoginManager; Facebook's sign-in service can't be had here.
 * It signs in the account that the run hands it with signInAccount (its Graph "/me" fields: id,
 * name, email, gender, birthday, bio, location{location{city,country}}, picture) and answers on
 * the main thread; with no account handed in, the login ends in onCancel. It makes up no account.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;
    private static JSONObject account;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The account the next login signs in (what the user would enter); null for none. */
    public static void signInAccount(JSONObject graphMe) {
        account = graphMe;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The audience is ignored here; the Facebook SDK applies it to later logins.
     */
    public void setDefaultAudience(DefaultAudience defaultAudience) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The permissions are not checked: every field of the handed account comes back, unlike
        // the Facebook SDK, which grants only the fields asked for.
        final JSONObject signingIn = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (signingIn == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken.setCurrentAccessToken(new AccessToken(signingIn));
                Profile.fetchProfileForCurrentAccessToken();
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

}
