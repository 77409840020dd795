/*
 * Stand-in for QuickBlox's QBAuth (auth SDK); the QuickBlox service can't be had here.
 * createSession opens a session for an account that has a login (or id) and a password and
 * answers on the main thread, as the real service answers asynchronously; an account without
 * them gets onError. There is no server: no account list is checked.
 */
package com.quickblox.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.util.Collections;

public class QBAuth {

    private static QBSession session;

    private QBAuth() {
    }

    public static void createSession(final QBUser user, final QBEntityCallback<QBSession> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean named = user != null && (user.getLogin() != null && !user.getLogin().isEmpty() || user.getId() != null);
                if (!named || user.getPassword() == null || user.getPassword().isEmpty()) {
                    callback.onError(Collections.singletonList("login and password required"));
                    return;
                }
                session = new QBSession();
                callback.onSuccess(session, new Bundle());
            }
        });
    }

    /** The session opened last, or null when none was. */
    public static QBSession getSession() {
        return session;
    }
}
