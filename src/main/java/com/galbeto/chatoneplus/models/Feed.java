package com.galbeto.chatoneplus.models;

import java.io.Serializable;

/**
 * One feed post with its poster's details. Serializable so the comment screen can receive it
 * whole as an Intent extra. Counts are kept as the strings the server sends; the like count and
 * the like state share the name setFeedLike, told apart by the argument type.
 */
public class Feed implements Serializable {

    /**
     * Poster fields are copied flat into the feed, so it serializes without a User object.
     */
    private String userId;
    private String userName;
    private String userImageUrl;
    /**
     * Profile-like count of the poster.
     */
    private String userProfileLike;
    private String userCity;
    private String userCountry;
    private String userState;
    private String userDob;
    private String userGender;
    private String qbID;
    /**
     * Whether the viewing user likes the poster's profile; false until set.
     */
    private boolean profileLike;

    private String feedId;
    /**
     * Feed-like count.
     */
    private String feedLike;
    /**
     * Whether the viewing user likes this feed; set through setFeedLike(boolean).
     */
    private boolean isFeedLike;
    /**
     * Never null: "" (or "0" from the server) means the feed has no image.
     */
    private String feedImageUrl = "";
    private String feedText;
    /**
     * Epoch milliseconds as text.
     */
    private String feedTime;
    /**
     * Starts at "0", as a freshly posted feed has no comments and its parse sets no counter.
     */
    private String feedCommentCounter = "0";

    public Feed() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserProfileLike() {
        return userProfileLike;
    }

    public void setUserProfileLike(String userProfileLike) {
        this.userProfileLike = userProfileLike;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getUserDob() {
        return userDob;
    }

    public void setUserDob(String userDob) {
        this.userDob = userDob;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getQbID() {
        return qbID;
    }

    public void setQbID(String qbID) {
        this.qbID = qbID;
    }

    public boolean isProfileLike() {
        return profileLike;
    }

    public void setProfileLike(boolean profileLike) {
        this.profileLike = profileLike;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedLike() {
        return feedLike;
    }

    /**
     * Sets the like count; the boolean overload of the same name sets the like state.
     */
    public void setFeedLike(String feedLike) {
        this.feedLike = feedLike;
    }

    public boolean isFeedLike() {
        return isFeedLike;
    }

    /**
     * Shares its name with the count setter; a boolean argument selects this overload.
     */
    public void setFeedLike(boolean feedLike) {
        isFeedLike = feedLike;
    }

    public String getFeedImageUrl() {
        return feedImageUrl;
    }

    public void setFeedImageUrl(String feedImageUrl) {
        // null is stored as "", so getFeedImageUrl never returns null.
        this.feedImageUrl = feedImageUrl == null ? "" : feedImageUrl;
    }

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public String getFeedCommentCounter() {
        return feedCommentCounter;
    }

    public void setFeedCommentCounter(String feedCommentCounter) {
        // Unlike the image URL, this setter has no null guard: null replaces the "0" default.
        this.feedCommentCounter = feedCommentCounter;
    }
}
