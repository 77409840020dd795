/*
 * Builds the app's user dialogs and a few user helpers. getUserInfoDialog,
 * getUserDialogMeetSearchFilter and getUserlocationSelectionDialog each inflate a layout, wrap it
 * in an untitled, animated AlertDialog and hand the dialog and its views to a holder object for
 * the caller to show. The two filter dialogs read "interests" and "location" from shared
 * preferences to preselect radio buttons, and write the new choice back on each click.
 * getLoginUser requests a user's info over the network and then fetches that user's picture
 * through the static networkAPI it sets first. getAgeFromBirthday turns a "year-month-day" string
 * into a ", age" suffix.
 */
package com.galbeto.chatoneplus.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.models.UserDialogInfoViewer;
import com.galbeto.chatoneplus.models.UserDialogLocationSelection;
import com.galbeto.chatoneplus.models.UserDialogMeetSearchFilter;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import java.util.Calendar;
import java.util.HashMap;

public class UserInfoHelper {

    /**
     * Shared by getLoginUser and downloadPic: getLoginUser assigns it before its request, and
     * downloadPic runs only from that request's callback, so it always finds it set. Each
     * getLoginUser call replaces it.
     */
    static NetworkAPI networkAPI;
    /**
     * Reassigned by getLoginUser; the dialog methods declare their own local pref, which shadows
     * this field.
     */
    static SharedPreferences pref;
    static SharedPreferences.Editor editor;
    static DataBase database;
    /**
     * Read by getLoginUser as the "userid" request parameter.
     */
    static String userId;
    static String tag = "UserInfoHelper";

    /**
     * Creates fresh preference, network and database handles from the given context and activity,
     * then asks the server for the info of userId. A non-null reply leads on to downloadPic.
     */
    public static void getLoginUser(final Context context, final Activity activity) {
        pref = PreferenceManager.getInstance(context);
        networkAPI = new NetworkAPI(context, activity);
        database = new DataBase(context);

        HashMap<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("userid", userId);
        networkAPI.getFriendInfo(paramsHashMap, new NetworkAPI.OnCompleteGetFriendInfo() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(User friend) {
                // A null reply ends the chain, so no picture is requested.
                if (friend != null) {
                    downloadPic(friend);
                }
            }
        });
    }

    /**
     * Downloads the picture at the user's URL with the shared networkAPI and stores the bitmap on
     * the same User object the info request returned.
     */
    private static void downloadPic(final User friend) {
        networkAPI.downloadImage(friend.getPicURL(), new NetworkAPI.OnCompleteDownloadImage() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Bitmap bitmap) {
                // On a null bitmap the User's picture is left as it was.
                if (bitmap != null) {
                    friend.setPicture(bitmap);
                }
            }
        });
    }

    /**
     * Inflates dialog_user_info with no parent and puts the dialog and its image, like count,
     * progress bar, place, gender and name views into a new holder. Nothing is filled in or shown
     * here; the caller populates the views and shows the dialog.
     */
    public static UserDialogInfoViewer getUserInfoDialog(Context context, Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_user_info,
                null, false);
        final UserDialogInfoViewer userDialog = new UserDialogInfoViewer();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final android.app.Dialog dialog = builder.create();
        // The animation style goes on the window's layout attributes, so it applies when the
        // window opens and closes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Requested before the dialog is shown, since Android allows window features only before
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        userDialog.setDialog(dialog);
        userDialog.setCustomView(view);
        userDialog.setImage((ImageView) view.findViewById(R.id.imageViewDialogPic));
        userDialog.setProfileLiked((TextView) view.findViewById(R.id.textViewDialogProfileLike));
        userDialog.setProgressBar((ProgressBar) view.findViewById(R.id.progressBarLoader));
        userDialog.setPlace((TextView) view.findViewById(R.id.textViewPlace));
        userDialog.setGender((TextView) view.findViewById(R.id.textViewDialogGender));
        userDialog.setName((TextView) view.findViewById(R.id.textViewDialogName));

        return userDialog;
    }

    /**
     * Preselects the interest and location radios from stored preferences and saves each tap at
     * once, so no Done handler is needed. btnDone is only handed to the holder for the caller to
     * wire up.
     */
    public static UserDialogMeetSearchFilter getUserDialogMeetSearchFilter(final Context context, Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_user_meet_filter,
                null, false);
        // Declared final so the click listeners below can capture it.
        final SharedPreferences pref = PreferenceManager.getInstance(context);
        // When nothing is stored, both genders are preselected.
        String interests = pref.getString("interests", "Male & Female");

        final UserDialogMeetSearchFilter userDialogMeetSearchFilter = new UserDialogMeetSearchFilter();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final android.app.Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final RadioButton male = (RadioButton) view.findViewById(R.id.radioMale);
        final RadioButton female = (RadioButton) view.findViewById(R.id.radioFemale);
        final RadioButton both = (RadioButton) view.findViewById(R.id.radioBoth);
        final RadioGroup grpLocation = (RadioGroup) view.findViewById(R.id.radioGroupDialogLocation);
        final RadioGroup grpInterest = (RadioGroup) view.findViewById(R.id.radioGroupDialogInterest);
        Button btnDone = (Button) view.findViewById(R.id.buttonDialogDone);

        userDialogMeetSearchFilter.setDialog(dialog);
        userDialogMeetSearchFilter.setCustomView(view);
        userDialogMeetSearchFilter.setTitleLocation((TextView) view.findViewById(R.id.textViewDialogTitleLocation));
        userDialogMeetSearchFilter.setTitleInterest((TextView) view.findViewById(R.id.textViewDialogTitleInterest));
        userDialogMeetSearchFilter.setMale(male);
        userDialogMeetSearchFilter.setFemale(female);
        userDialogMeetSearchFilter.setBoth(both);
        userDialogMeetSearchFilter.setGrpInterest(grpInterest);
        userDialogMeetSearchFilter.setGrpLocation(grpLocation);
        userDialogMeetSearchFilter.setBtnDone(btnDone);

        //SHOW CURRENT INTERESTS IN DIALOG//
        if (interests.equals("Male")) {
            grpInterest.clearCheck();
            male.setChecked(true);
        } else if (interests.equals("Female")) {
            grpInterest.clearCheck();
            female.setChecked(true);
        } else if (interests.equals("Male & Female")) {
            grpInterest.clearCheck();
            both.setChecked(true);
        }

        //SET ONCLICK LISTENERS TO CHANGE INTEREST//
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the choice persists even if the dialog is later
                // cancelled instead of closed with Done.
                pref.edit().putString("interests", "Male").commit();
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.edit().putString("interests", "Female").commit();
            }
        });
        both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.edit().putString("interests", "Male & Female").commit();
            }
        });


        //SET ALL LOCATION RADIO BUTTONS ACCORDING TO SELECTION//
        String location = pref.getString("location", "world");

        final RadioButton city = (RadioButton) view.findViewById(R.id.radioCity);
        final RadioButton country = (RadioButton) view.findViewById(R.id.radioCountry);
        final RadioButton state = (RadioButton) view.findViewById(R.id.radioState);
        final RadioButton world = (RadioButton) view.findViewById(R.id.radioWorld);

        // Same preselection scheme as the interest group: clear, then check the radio that matches
        // the stored scope.
        if (location.equals("city")) {
            grpLocation.clearCheck();
            city.setChecked(true);
        } else if (location.equals("country")) {
            grpLocation.clearCheck();
            country.setChecked(true);
        } else if (location.equals("state")) {
            grpLocation.clearCheck();
            state.setChecked(true);
        } else if (location.equals("world")) {
            grpLocation.clearCheck();
            world.setChecked(true);
        }

        //SET ONCLICK LISTENERS TO CHANGE LOCATION//
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A location scope is accepted only once the matching profile field is non-empty.
                // Otherwise the check jumps back to world, and world is stored as shown.
                if (pref.getString("city", "").equals("")) {
                    Toast.makeText(context, "Please enter your city in settings first...", Toast.LENGTH_SHORT).show();
                    grpLocation.clearCheck();
                    world.setChecked(true);
                    pref.edit().putString("location", "world").commit();
                } else {
                    pref.edit().putString("location", "city").commit();
                }
            }
        });
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard as city, checked against the "country" profile field.
                if (pref.getString("country", "").equals("")) {
                    Toast.makeText(context, "Please enter your country in settings first...", Toast.LENGTH_SHORT).show();
                    grpLocation.clearCheck();
                    world.setChecked(true);
                    pref.edit().putString("location", "world").commit();
                } else {
                    pref.edit().putString("location", "country").commit();
                }
            }
        });
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same guard, using the "state" field.
                if (pref.getString("state", "").equals("")) {
                    Toast.makeText(context, "Please enter your state in settings first...", Toast.LENGTH_SHORT).show();
                    grpLocation.clearCheck();
                    world.setChecked(true);
                    pref.edit().putString("location", "world").commit();
                } else {
                    pref.edit().putString("location", "state").commit();
                }
            }
        });
        // World has no prerequisite, so it is stored without a check.
        world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.edit().putString("location", "world").commit();
            }
        });

        return userDialogMeetSearchFilter;
    }

    /**
     * Shows a scope picker that closes on a single tap. It uses the same preselection and
     * empty-field checks as the location group of getUserDialogMeetSearchFilter. For example,
     * tapping city while the stored "city" is empty shows the toast, stores "world", checks world
     * and then dismisses.
     */
    public static UserDialogLocationSelection getUserlocationSelectionDialog(final Context context, Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_user_location_selection,
                null, false);
        final SharedPreferences pref = PreferenceManager.getInstance(context);
        // The default "world" preselects the world radio when no scope is stored.
        String location = pref.getString("location", "world");

        final UserDialogLocationSelection userDialogLocationSelection = new UserDialogLocationSelection();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final android.app.Dialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final RadioButton city = (RadioButton) view.findViewById(R.id.radioCity);
        final RadioButton country = (RadioButton) view.findViewById(R.id.radioCountry);
        final RadioButton state = (RadioButton) view.findViewById(R.id.radioState);
        final RadioButton world = (RadioButton) view.findViewById(R.id.radioWorld);
        final RadioGroup grp = (RadioGroup) view.findViewById(R.id.radioGroupDialog);

        userDialogLocationSelection.setDialog(dialog);
        userDialogLocationSelection.setCustomView(view);
        userDialogLocationSelection.setTitle((TextView) view.findViewById(R.id.textViewDialogTitle));
        userDialogLocationSelection.setCity(city);
        userDialogLocationSelection.setCountry(country);
        userDialogLocationSelection.setState(state);
        userDialogLocationSelection.setWorld(world);

        // The check is cleared before setting it so only the stored scope appears selected. An
        // unknown stored value leaves the layout's default.
        if (location.equals("city")) {
            grp.clearCheck();
            city.setChecked(true);
        } else if (location.equals("country")) {
            grp.clearCheck();
            country.setChecked(true);
        } else if (location.equals("state")) {
            grp.clearCheck();
            state.setChecked(true);
        } else if (location.equals("world")) {
            grp.clearCheck();
            world.setChecked(true);
        }

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pref.getString("city", "").equals("")) {
                    Toast.makeText(context, "Please enter your city in settings first...", Toast.LENGTH_SHORT).show();
                    grp.clearCheck();
                    world.setChecked(true);
                    pref.edit().putString("location", "world").commit();
                } else {
                    pref.edit().putString("location", "city").commit();
                }

                // Dismiss runs after either branch, so a rejected city choice still closes the
                // dialog with "world" saved.
                dialog.dismiss();
            }
        });
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejected choices fall back to world exactly as in the city listener.
                if (pref.getString("country", "").equals("")) {
                    Toast.makeText(context, "Please enter your country in settings first...", Toast.LENGTH_SHORT).show();
                    grp.clearCheck();
                    world.setChecked(true);
                    pref.edit().putString("location", "world").commit();
                } else {
                    pref.edit().putString("location", "country").commit();
                }

                dialog.dismiss();
            }
        });
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // State follows the same rule: an empty "state" field forces world.
                if (pref.getString("state", "").equals("")) {
                    Toast.makeText(context, "Please enter your state in settings first...", Toast.LENGTH_SHORT).show();
                    grp.clearCheck();
                    world.setChecked(true);
                    pref.edit().putString("location", "world").commit();
                } else {
                    pref.edit().putString("location", "state").commit();
                }

                dialog.dismiss();
            }
        });
        world.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No prerequisite for world; it is saved and the dialog closes.
                pref.edit().putString("location", "world").commit();

                dialog.dismiss();
            }
        });

        return userDialogLocationSelection;
    }

    /**
     * Expects year, 1-based month and day joined by dashes. For "2000-06-15" read on a day in May
     * 2024, the year difference is 24; May (4) is before June (5), so it becomes 23 and ", 23" is
     * returned. An empty string returns "". A null argument throws from equals, and non-numeric
     * parts throw NumberFormatException.
     */
    public static String getAgeFromBirthday(String birthday) {
        if (!birthday.equals("")) {

            // Fewer than three parts make the index below throw ArrayIndexOutOfBoundsException.
            String[] birthdayInfo = birthday.split("-");
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based.
            cal.set(Integer.parseInt(birthdayInfo[0]), Integer.parseInt(birthdayInfo[1]) - 1,
                    Integer.parseInt(birthdayInfo[2]));
            // Starts as the plain year difference; the month and day check below corrects it.
            int age = Calendar.getInstance().get(Calendar.YEAR) - cal.get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int birthMonth = cal.get(Calendar.MONTH);
            // One year less while this year's birthday is still to come.
            if (currentMonth < birthMonth || (currentMonth == birthMonth
                    && Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))) {
                age = age - 1;
            }
            // Only ages from 1 to 149 are shown. A birthday later this year or a future date gives
            // 0 or less, and the empty suffix is returned.
            if (age > 0 && age < 150) {
                return ", " + age;
            }
        }
        return "";
    }
}
