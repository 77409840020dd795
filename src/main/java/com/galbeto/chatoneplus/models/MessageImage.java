/*
 * A mutable holder for one image message. The setters for the two local paths turn null into "",
 * so callers can test those paths with isEmpty() without a null check. The URL fields keep
 * whatever they are given, null included.
 */
package com.galbeto.chatoneplus.models;

/**
 * An image chat message. dbId is the row id in the local database, -1 until the row is stored.
 * The local paths are never null: "" means the file is not on the device. imageDownload is true
 * while the image is being downloaded.
 */
public class MessageImage {

    private long dbId = -1;
    private long time;
    private String senderId;
    private String senderName;
    private String receiverId;
    private String imagePath = "";
    private String imageThumbPath = "";
    private String imageUrl;
    private String imageThumbUrl;
    private int messageStatus;
    private int messageResponseStatus;
    private boolean imageDownload;

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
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

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // Null becomes "", which keeps the path non-null; an explicit "" is stored as it is.
        this.imagePath = imagePath == null ? "" : imagePath;
    }

    public String getImageThumbPath() {
        return imageThumbPath;
    }

    public void setImageThumbPath(String imageThumbPath) {
        // The same null-to-"" rule as the full-size path, so both local paths follow one check.
        this.imageThumbPath = imageThumbPath == null ? "" : imageThumbPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // No null conversion here, unlike the path setters, so this URL can be null.
        this.imageUrl = imageUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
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

    public boolean isImageDownload() {
        return imageDownload;
    }

    public void setImageDownload(boolean imageDownload) {
        // Only this setter changes the flag; nothing in the class clears it when a download ends.
        this.imageDownload = imageDownload;
    }
}
