/*
 * Holds references to a dialog, its custom view, and the widgets that show one user's profile:
 * name, picture, age, gender, place, city, state, country, a profile-liked label and a progress
 * bar. It carries no profile data of its own, only the views, so a caller fills these widgets
 * through the getters after wiring them in with the setters. Every getter returns null until its
 * matching setter has run.
 */
package com.galbeto.chatoneplus.models;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UserDialogInfoViewer {

    private Dialog dialog;
    /**
     * Stored apart from the dialog; nothing here links the two, so a caller has to set both for
     * either to be available.
     */
    private View customView;
    private TextView name;
    private ImageView image;
    private TextView age;
    private TextView gender;
    private TextView place;
    private TextView city;
    private TextView state;
    private TextView country;
    private TextView profileLiked;
    /**
     * Kept next to the text fields so one holder can reach both the loading indicator and the
     * views it covers.
     */
    private ProgressBar progressBar;

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public View getCustomView() {
        return customView;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public TextView getAge() {
        return age;
    }

    public void setAge(TextView age) {
        this.age = age;
    }

    public TextView getProfileLiked() {
        return profileLiked;
    }

    public void setProfileLiked(TextView profileLiked) {
        this.profileLiked = profileLiked;
    }

    public TextView getGender() {
        return gender;
    }

    public void setGender(TextView gender) {
        this.gender = gender;
    }

    public TextView getCity() {
        return city;
    }

    public void setCity(TextView city) {
        this.city = city;
    }

    public TextView getCountry() {
        return country;
    }

    public void setCountry(TextView country) {
        this.country = country;
    }

    public TextView getState() {
        return state;
    }

    public void setState(TextView state) {
        this.state = state;
    }

    public TextView getPlace() {
        return place;
    }

    public void setPlace(TextView place) {
        this.place = place;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
