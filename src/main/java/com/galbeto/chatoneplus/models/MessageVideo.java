/*
 * Holds one video chat message as a mutable bean. It keeps two kinds of location: local file
 * paths, which are normalized so they are never null, and remote URLs, which are stored exactly as
 * given. It also keeps a flag for an in-progress download. The fields are written through setters
 * one at a time, and there is no validation beyond the null-to-"" mapping of the two paths.
 */
package com.galbeto.chatoneplus.models;

/**
 * A video chat message. dbId is the row id in the local database, -1 until the row is stored.
 * The local paths are never null: "" means the file is not on the device. imageDownload is true
 * while the video is being downloaded.
 */
public class MessageVideo {

    private long dbId = -1;
    private long time;
    private String senderId;
    private String senderName;
    private String receiverId;
    /**
     * Starts as "" rather than null, so a fresh object already satisfies the never-null rule on
     * local paths.
     */
    private String videoPath = "";
    private String videoThumbPath = "";
    /**
     * Unlike the local paths, the URLs are not normalized. getVideoUrl and getVideoThumbUrl return
     * null until they are set, and stay null if null is passed in.
     */
    private String videoUrl;
    private String videoThumbUrl;
    private int messageStatus;
    private int messageResponseStatus;
    /**
     * Defaults to false, meaning no download is running.
     */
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        // Maps null to "". For example, setVideoPath(null) followed by getVideoPath() gives "", so
        // callers can test isEmpty() without a null check.
        this.videoPath = videoPath == null ? "" : videoPath;
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        // Applies the same null-to-"" mapping as the video path, keeping the thumbnail path
        // non-null as well.
        this.videoThumbPath = videoThumbPath == null ? "" : videoThumbPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl;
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
        this.imageDownload = imageDownload;
    }
}
