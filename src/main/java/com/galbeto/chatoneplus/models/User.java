package com.galbeto.chatoneplus.models;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One user of the app as the server, the local database and the screens know it. Serializable so
 * a user can travel whole as an Intent extra; the downloaded picture is transient and does not
 * travel with it. All fields are strings as the server sends them, except the flags and the
 * picture.
 */
public class User implements Serializable {

    private String id;
    private String fbId;
    private String name;
    private String email;
    private String dob;
    private String gender;
    private String country;
    private String city;
    private String state;
    private String countryCode;
    private String contactNo;
    private String picURL;
    private String qbUserId;
    /**
     * Online status: "1" online, "0" offline.
     */
    private String status;
    /**
     * Profile-like count.
     */
    private String likeCounter;
    /**
     * Whether the current user likes this profile, as text ("true"/"false").
     */
    private String isProfileLIke;
    /**
     * Not transient, so this flag travels with the user even though the picture does not.
     */
    private boolean downloadingUserImage;
    /**
     * Transient: a User read back from an Intent has a null picture and must load it again from
     * picURL.
     */
    private transient Bitmap picture;
    /**
     * In the liked/disliked lists: true when the user was liked, false when disliked.
     */
    private boolean like;
    /**
     * In the liked/disliked lists: when the user was liked or disliked.
     */
    private String timestamp;

    /**
     * Every field starts null or false; callers fill what they have.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }

    public String getQbUserId() {
        return qbUserId;
    }

    public void setQbUserId(String qbUserId) {
        this.qbUserId = qbUserId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLikeCounter() {
        return likeCounter;
    }

    public void setLikeCounter(String likeCounter) {
        this.likeCounter = likeCounter;
    }

    /**
     * Returns a String, not a boolean, despite the "is" prefix. Test with "true".equals(...) so
     * null reads as not liked.
     */
    public String isProfileLIke() {
        return isProfileLIke;
    }

    public void setIsProfileLIke(String isProfileLIke) {
        this.isProfileLIke = isProfileLIke;
    }

    public boolean isDownloadingUserImage() {
        return downloadingUserImage;
    }

    public void setDownloadingUserImage(boolean downloadingUserImage) {
        this.downloadingUserImage = downloadingUserImage;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
