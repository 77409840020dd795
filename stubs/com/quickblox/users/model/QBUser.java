/*
 * Stand-in for QuickBlox's QBUser (users SDK); the QuickBlox service can't be had here.
 * A chat-service account: login, password and the account's numeric id.
 */
package com.quickblox.users.model;

public class QBUser {

    private Integer id;
    private String login;
    private String password;

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public QBUser(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
