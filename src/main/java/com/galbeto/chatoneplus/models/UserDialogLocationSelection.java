/*
 * Holds a dialog, its custom view, a title label and four radio buttons for choosing a location
 * scope: city, state, country or world. The fields are only filled and read through the setters
 * and getters, and each stays null until set.
 */
package com.galbeto.chatoneplus.models;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public class UserDialogLocationSelection {
    private TextView title;
    private Dialog dialog;
    private View customView;

    /**
     * No RadioGroup is held here, unlike UserDialogMeetSearchFilter, so the chosen scope has to be
     * read by checking each of these four buttons one by one.
     */
    private RadioButton city;
    private RadioButton country;
    private RadioButton state;
    private RadioButton world;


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

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public RadioButton getCity() {
        return city;
    }

    public void setCity(RadioButton city) {
        this.city = city;
    }

    public RadioButton getCountry() {
        return country;
    }

    public void setCountry(RadioButton country) {
        this.country = country;
    }

    public RadioButton getState() {
        return state;
    }

    public void setState(RadioButton state) {
        this.state = state;
    }

    public RadioButton getWorld() {
        return world;
    }

    public void setWorld(RadioButton world) {
        this.world = world;
    }
}
