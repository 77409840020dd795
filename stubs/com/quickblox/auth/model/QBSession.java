/*
 * Stand-in for QuickBlox's QBSession (auth SDK); the QuickBlox service can't be had here.
 * The session QBAuth.createSession opens for one account.
 */
package com.quickblox.auth.model;

public class QBSession {

    private final String token;
    private final String login;

    public QBSession(String token, String login) {
        this.token = token;
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public String getLogin() {
        return login;
    }
}
