/*
 * A plain holder with one getter and setter per field and no checks; ids are text, and the author
 * is kept both as userId and as a full User in commentUser.
 */
package com.galbeto.chatoneplus.models;

/**
 * One comment on a feed, with the commenting user's profile.
 */
public class Comments {

    private String commentId;
    private String commentMessage;
    private String userId;
    private String feedId;
    /**
     * Epoch milliseconds as text.
     */
    private String timeStamp;
    /**
     * Set apart from userId; nothing here keeps the two in step.
     */
    private User commentUser;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public User getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(User commentUser) {
        this.commentUser = commentUser;
    }
}
