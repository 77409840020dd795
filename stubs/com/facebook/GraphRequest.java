/*
 * Stand-in for the Facebook SDK's GraphRequest. Only the "/me" request: it answers, on the main
 * thread, the signed-in account's fields that the "fields" parameter names.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a token this stub gives a null object, whereas the Graph API answers
                // with an error.
                JSONObject me = accessToken == null ? null : select(accessToken.getAccount());
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    /** Keeps the top-level fields the request names ("a,b{c},d.limit(5)" names a, b and d). */
    private JSONObject select(JSONObject account) {
        String fields = parameters.getString("fields");
        if (fields == null) {
            return account;
        }
        JSONObject me = new JSONObject();
        // Here b{c} keeps all of b, whereas the Graph API returns only the named subfields.
        for (String field : fields.replaceAll("\\{[^}]*\\}+|\\([^)]*\\)", "").split(",")) {
            String name = field.split("\\.")[0].trim();
            try {
                if (account.has(name)) {
                    me.put(name, account.get(name));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return me;
    }
}
