package com.galbeto.chatoneplus.quickbloxhandler;

import com.galbeto.chatoneplus.models.User;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * Process-wide holder for call user and session state, lost when the process dies.
 */
public class DataHolder {

    private User activeQBUser;

    private static DataHolder dataHolder;

    private QBUser currentQbUser;

    /**
     * Static, unlike the user fields, so it is reachable without getInstance.
     */
    private static QBRTCSession currentSession;

    /**
     * Private constructor restricts the class from being instantiated from outside the class (i.e. Singleton).
     * The class should be singleton as it holds all the session and user related information during the call and
     * thus should not allow any other instantiation, except the first time through getInstance()
     */
    private DataHolder() {
    }

    public static QBRTCSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Passing null clears the current session.
     */
    public static void setCurrentSession(QBRTCSession qbCurrentSession) {
        currentSession = qbCurrentSession;
    }

    /**
     * The Synchronized method of assuring that two threads cannot interfere and only one thread at a time will
     * execute the synchronized method.
     *
     * @return DataHolder instance
     */
    public static synchronized DataHolder getInstance() {
        if (dataHolder == null) {
            dataHolder = new DataHolder();
        }
        return dataHolder;
    }

    /**
     * Set the current QBUser to the passed userId and Password
     *
     * @param currentQbUserId int
     * @param currentQbUserPassword String
     */
    public void setCurrentQbUser(int currentQbUserId, String currentQbUserPassword) {
        // Replaces any previous user; only the id and password are set on the new QBUser.
        currentQbUser = new QBUser(currentQbUserId);
        currentQbUser.setPassword(currentQbUserPassword);
    }

    public QBUser getCurrentQbUser() {
        return currentQbUser;
    }

    public User getActiveQBUser() {
        return activeQBUser;
    }

    public void setActiveQBUser(User activeQBUser) {
        this.activeQBUser = activeQBUser;
    }
}
