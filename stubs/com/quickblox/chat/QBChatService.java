/*
 * Stand-in for QuickBlox's QBChatService (chat SDK); the QuickBlox service can't be had here.
 * One process-wide chat connection: init once, then login with an account that has a session
 * from QBAuth.createSession; the answer comes on the main thread, as the real service answers
 * asynchronously. isLoggedIn is true after a successful login until logout.
 */
package com.quickblox.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.QBAuth;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.users.model.QBUser;

import java.util.Collections;

public class QBChatService {

    private static QBChatService instance;
    private static Context context;

    private QBUser user;
    private boolean loggedIn;
    private final QBSystemMessagesManager systemMessagesManager = new QBSystemMessagesManager(this);

    private QBChatService() {
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    /** The account logged in, or null. */
    public synchronized QBUser getUser() {
        return loggedIn ? user : null;
    }

    public void login(final QBUser qbUser, final QBEntityCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = null;
                if (!isInitialized()) {
                    error = "chat service is not initialized";
                } else if (QBAuth.getSession() == null) {
                    error = "no session: call QBAuth.createSession first";
                } else if (qbUser == null || qbUser.getPassword() == null || qbUser.getPassword().isEmpty()) {
                    error = "login and password required";
                }
                if (error != null) {
                    callback.onError(Collections.singletonList(error));
                    return;
                }
                synchronized (QBChatService.this) {
                    user = qbUser;
                    loggedIn = true;
                }
                callback.onSuccess();
            }
        });
    }

    /** Ends the login; isLoggedIn is false afterwards. */
    public synchronized void logout() {
        loggedIn = false;
        user = null;
    }

    public QBSystemMessagesManager getSystemMessagesManager() {
        return systemMessagesManager;
    }
}
