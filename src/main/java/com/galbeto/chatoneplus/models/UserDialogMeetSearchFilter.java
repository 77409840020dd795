/*
 * Holds a dialog, its custom view and the controls of a search filter. These are two titled choice
 * groups, one for location and one for interest, a male, female and both set of radio buttons, and
 * a done button. It stores references only, set and read through plain accessors, and each stays
 * null until its setter runs.
 */
package com.galbeto.chatoneplus.models;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class UserDialogMeetSearchFilter {
    private TextView titleLocation;
    private TextView titleInterest;
    private Dialog dialog;
    private View customView;

    /**
     * Only the interest choices have their buttons kept here. The location choice can be read only
     * through grpLocation.
     */
    private RadioButton male;
    private RadioButton female;
    private RadioButton both;
    private Button btnDone;
    /**
     * A RadioGroup reports one checked id for the whole group, so a caller can read the selection
     * without testing each button.
     */
    private RadioGroup grpLocation;
    private RadioGroup grpInterest;

    public Button getBtnDone() {
        return btnDone;
    }

    public void setBtnDone(Button btnDone) {
        this.btnDone = btnDone;
    }

    public RadioGroup getGrpLocation() {
        return grpLocation;
    }

    public void setGrpLocation(RadioGroup grpLocation) {
        this.grpLocation = grpLocation;
    }

    public RadioGroup getGrpInterest() {
        return grpInterest;
    }

    public void setGrpInterest(RadioGroup grpInterest) {
        this.grpInterest = grpInterest;
    }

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

    public TextView getTitleLocation() {
        return titleLocation;
    }

    public void setTitleLocation(TextView titleLocation) {
        this.titleLocation = titleLocation;
    }

    public TextView getTitleInterest() {
        return titleInterest;
    }

    public void setTitleInterest(TextView titleInterest) {
        this.titleInterest = titleInterest;
    }

    public RadioButton getMale() {
        return male;
    }

    public void setMale(RadioButton male) {
        this.male = male;
    }

    public RadioButton getFemale() {
        return female;
    }

    public void setFemale(RadioButton female) {
        this.female = female;
    }

    public RadioButton getBoth() {
        return both;
    }

    public void setBoth(RadioButton both) {
        this.both = both;
    }
}
