/*
 * A plain holder with setters and no checks; every field, the like count included, keeps the text
 * the server sent, so callers parse or format it themselves.
 */
package com.galbeto.chatoneplus.models;

/**
 * One candidate card of the Match screen, as the server sends it.
 */
public class MatchProfile {

    private String id;
    private String name;
    private String imageUrl;
    /**
     * Kept as received; this class does not turn it into a label.
     */
    private String gender;
    private String city;
    private String country;
    private String state;
    /**
     * Raw text as received; no date parsing happens here, so the format is whatever the server
     * sends.
     */
    private String birthday;
    /**
     * Profile-like count.
     */
    private String profileLiked;

    /**
     * Returns the candidate's id exactly as it was set, with no conversion.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfileLiked() {
        return profileLiked;
    }

    public void setProfileLiked(String profileLiked) {
        this.profileLiked = profileLiked;
    }
}
