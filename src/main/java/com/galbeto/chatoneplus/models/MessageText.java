/*
 * Holds one text chat message as a mutable bean. Each field has a plain getter and setter with no
 * checks, so callers fill it field by field after construction.
 */
package com.galbeto.chatoneplus.models;

/**
 * A text chat message. dbId is the row id in the local database, -1 until the row is stored.
 * Status 0 means pending; the response status records the server's answer to the send.
 */
public class MessageText {

    private long dbId = -1;
    private long time;
    private String senderId;
    private String senderName;
    private String receiverId;
    private String message;
    /**
     * Defaults to 0, so a newly built message starts out pending.
     */
    private int messageStatus;
    /**
     * Also defaults to 0 until a server answer is stored. The shown code gives no meaning to 0
     * here.
     */
    private int messageResponseStatus;

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        // Any value is accepted. The -1 default is the only value this class gives to a message
        // that has not been stored.
        this.dbId = dbId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getMessageResponseStatus() {
        return messageResponseStatus;
    }

    public void setMessageResponseStatus(int messageResponseStatus) {
        this.messageResponseStatus = messageResponseStatus;
    }
}
