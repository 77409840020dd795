/*
 * Shows and edits the signed-in user's profile: it fills the form from stored preferences, checks
 * and uploads edits, and handles sign-out. onCreate builds the exit dialog. onCreateView wires the
 * views, input filters, country suggestions and date picker, then copies the stored values into
 * the fields. The save button runs save, which checks the fields in a fixed order and sends them
 * through NetworkAPI.userProfile; only on a true result does it write each value back to
 * preferences and open HomeMain. The sign-out button shows the exit dialog, whose confirm button
 * sends the sign-out request and then wipes preferences, the profile picture file and the
 * database.
 */
package com.galbeto.chatoneplus.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.activities.UserProfile;
import com.galbeto.chatoneplus.activities.Welcome;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.MyDialogs;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class ProfileFragment extends Fragment implements OnClickListener {

    Button savebtn, signoutbtn;
    View rootView;
    /**
     * setUserInfo fills these from preferences, but save reads the form again into its own final
     * locals of the same names. userId is set in onCreateView and sent with both the save and
     * sign-out requests.
     */
    String name, email, city, state, country, dob, about_me, contactNo, countryCode, userId;
    EditText etCity, etState, etAboutMe, etName, etEmail;
    AutoCompleteTextView actvCountry;
    TextView etDob;
    /**
     * Starts as the shared dialog from MyDialogs in onCreateView. It is replaced by a new
     * ProgressDialog when a profile save starts, so a later sign-out in the same fragment shows
     * that one.
     */
    private ProgressDialog progressDialog;
    private Activity activity;
    /**
     * Built once in onCreate from exit_layout; openExitDialog attaches its button handlers and
     * shows it.
     */
    Dialog mDialog;
    Animation popZoomAnimation, textAnimation;
    NetworkAPI networkAPI;
    SharedPreferences pref;
    /**
     * Sign-out clears every key through this editor, while save writes its keys one at a time.
     */
    android.content.SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog needs a Context, so this relies on getActivity returning the host activity at
        // this point.
        activity = getActivity();
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only exit_layout's own content is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setContentView(R.layout.exit_layout);
    }

    /**
     * page and title are ignored and no arguments bundle is set.
     */
    public static ProfileFragment newInstance(int page, String title) {
        ProfileFragment fragmentFirst = new ProfileFragment();
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        activity = getActivity();
        progressDialog = MyDialogs.getInstance(activity).getProgressDialog();

        savebtn = (Button) rootView.findViewById(R.id.buttonSave);
        signoutbtn = (Button) rootView.findViewById(R.id.buttonSignOut);

        popZoomAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_zoom); // animation loaded
        textAnimation = AnimationUtils.loadAnimation(activity, R.anim.text_anim);

        etName = (EditText) rootView.findViewById(R.id.editTextName);
        // Name, city and state share the character filter declared at the bottom of the class.
        // Email, country and about-me have no filter.
        etName.setFilters(new InputFilter[]{filter});

        etEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
        etCity = (EditText) rootView.findViewById(R.id.editTextCity);
        etCity.setFilters(new InputFilter[]{filter});
        actvCountry = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextViewCountry);
        etState = (EditText) rootView.findViewById(R.id.editTextState);
        etState.setFilters(new InputFilter[]{filter});
        etAboutMe = (EditText) rootView.findViewById(R.id.editTextAboutMe);
        // Date of birth is a TextView, so it changes only through the date picker set up in
        // actionListeners or from stored preferences.
        etDob = (TextView) rootView.findViewById(R.id.textviewDob);
        savebtn.setOnClickListener(this);
        signoutbtn.setOnClickListener(this);

        // Suggestions come from the country display name of every available locale. Names that are
        // blank (locales with no country) or already added are skipped, and the rest are sorted
        // alphabetically. The field still accepts free text.
        Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> countries = new ArrayList<String>();
        for (Locale locale : locales) {
            String country = locale.getDisplayCountry();
            if (country.trim().length() > 0 && !countries.contains(country)) {
                countries.add(country);
            }
        }
        Collections.sort(countries);

        actvCountry.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, countries));

        // All seven fields share one Animation instance.
        etName.setAnimation(textAnimation);
        etEmail.setAnimation(textAnimation);
        etCity.setAnimation(textAnimation);
        actvCountry.setAnimation(textAnimation);
        etState.setAnimation(textAnimation);
        etAboutMe.setAnimation(textAnimation);
        etDob.setAnimation(textAnimation);

        pref = PreferenceManager.getInstance(activity);
        editor = pref.edit();
        // Stays empty when no user id is stored, and is sent as-is in the request maps.
        userId = pref.getString("user_id", "");
        networkAPI = new NetworkAPI(activity, activity);

        // setUserInfo reads pref, so this call must stay after pref is assigned.
        loadInfo();
        actionListeners();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadInfo() {
        setUserInfo();
    }

    private void setUserInfo() {
        name = pref.getString("name", "");
        email = pref.getString("email", "");
        city = pref.getString("city", "");
        country = pref.getString("country", "");
        state = pref.getString("state", "");
        dob = pref.getString("dob", "");
        contactNo = pref.getString("contactno", "");
        countryCode = pref.getString("countrycode", "");
        about_me = pref.getString("aboutus", "");

        etName.setText(name);
        etEmail.setText(email);
        etDob.setText(dob);
        etCity.setText(city);
        actvCountry.setText(country);
        etState.setText(state);
        etAboutMe.setText(about_me);
    }

    public void signOut(View view) {

    }

    private void actionListeners() {
        // This local shadows the field but looks up the same view id in rootView.
        final TextView etDob = (TextView) rootView.findViewById(R.id.textviewDob);
        // cal is read once, when the listeners are set up, so the 13-year limit is measured from
        // that moment rather than from each click.
        final Calendar cal = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                String year = String.valueOf(selectedYear);
                // DatePicker months are zero-based, hence the +1. Parts are not zero-padded, so
                // month index 2 becomes "3". The text has the form year-month-day, and save splits
                // it on "-" to read the year.
                String month = String.valueOf(selectedMonth + 1);
                String day = String.valueOf(selectedDay);

                etDob.setText(year + "-" + month + "-" + day);
            }
        };

        etDob.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // The picker opens on the day exactly 13 years before cal.
                DatePickerDialog datePicker = new DatePickerDialog(activity, datePickerListener, (cal.get(Calendar.YEAR) - 13), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                datePicker.setCancelable(true);

                Calendar backCal = Calendar.getInstance();
                backCal.set((cal.get(Calendar.YEAR) - 13), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // Days later than that same date cannot be chosen.
                datePicker.getDatePicker().setMaxDate(backCal.getTimeInMillis());

                datePicker.setTitle("Select your Birthday : ");
                datePicker.show();
            }
        });
    }

    /**
     * Returns true only for a non-null, non-empty string made up entirely of letters, digits,
     * underscores and spaces, so a name of several words passes.
     */
    public boolean VallidName(String name) {

        if (name != null) {
            // \p{L} accepts letters of any script, such as accented letters. The + makes an empty
            // string fail.
            if (name.matches("[\\p{L}0-9_ ]+")) {
                return true;
            }
        }
        return false;
    }

    public void openExitDialog() {

        // Each call sets new listeners, replacing the previous ones, so opening the dialog again
        // does not stack handlers.
        mDialog.findViewById(R.id.tvExitOk).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                paramsHashMap.put("userid", userId);
                Log.d("sam", "userId: " + userId);
                networkAPI.signOut(paramsHashMap, new NetworkAPI.OnCompleteSignOut() {

                    @Override
                    public void onStart() {
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Signing Out...");
                        progressDialog.show();
                    }

                    @Override
                    public void onComplete(boolean result) {
                        // result is not checked, so Welcome opens whether or not the server
                        // accepted the sign-out.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // NEW_TASK together with CLEAR_TASK starts Welcome as the root of a fresh
                        // task, clearing the back stack. finish then closes the hosting activity.
                        startActivity(new Intent(activity, Welcome.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        activity.finish();

                    }
                });
                // Facebook logout happens only when a Facebook token exists. Any exception is only
                // printed, so the local wipe below still runs.
                try {
                    if (AccessToken.getCurrentAccessToken() != null) {

                        LoginManager.getInstance().logOut();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The local wipe runs in this click handler right after signOut is called, without
                // waiting for onComplete. commit writes synchronously and removes every key,
                // including user_id.
                editor.clear().commit();
                if (UserProfile.fileProfilePic.exists()) {
                    UserProfile.fileProfilePic.delete();
                }
                new DataBase(activity).deleteDB();
                mDialog.dismiss();
            }
        });

        mDialog.findViewById(R.id.tvExitCancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        mDialog.dismiss();
                    }
                });
        mDialog.show();
    }

    public void save() {


        final String name = etName.getText().toString().trim();
        final String dob = etDob.getText().toString().trim();
        final String city = etCity.getText().toString().trim();
        final String country = actvCountry.getText().toString().trim();
        final String state = etState.getText().toString().trim();
        final String aboutme = etAboutMe.getText().toString().trim();

        // Checks run in order and the first failure shows its toast and stops save. A name must be
        // at least 3 characters after trimming, so "Al" fails. The equals("") test is already
        // covered by the length test.
        if (name.equals("") || name.length() < 3) {
            Toast.makeText(activity, "Please fill your name...", Toast.LENGTH_SHORT).show();
        } else if (!VallidName(name)) {
            Toast.makeText(activity, "Please enter valid name...", Toast.LENGTH_SHORT).show();
        } else if (city.equals("") || city.length() < 1) {
            Toast.makeText(activity, "Please fill your city...", Toast.LENGTH_SHORT).show();
        } else if (country.equals("") || country.length() < 1) {
            Toast.makeText(activity, "Please fill your country...", Toast.LENGTH_SHORT).show();
        } else if (state.equals("") || state.length() < 1) {
            Toast.makeText(activity, "Please fill your state...", Toast.LENGTH_SHORT).show();
        } else if (aboutme.equals("") || aboutme.length() < 5) {
            Toast.makeText(activity, "Please write something about you (atleast 5 character)...", Toast.LENGTH_SHORT).show();
        } else {
            // The profile picture is read from the static ImageView UserProfile.profilePic and
            // must hold a drawable.
            boolean hasDrawable = UserProfile.profilePic.getDrawable() != null;
            if (!hasDrawable) {
                Toast.makeText(activity, "Please select profile picture...", Toast.LENGTH_SHORT).show();
            } else {
                // An empty date of birth splits into a single "" element. Integer.valueOf then
                // throws NumberFormatException and the birthday toast appears.
                String[] dobParts = dob.split("-");
                int yearDOB;
                try {
                    yearDOB = Integer.valueOf(dobParts[0]);
                } catch (NumberFormatException e) {
                    Toast.makeText(activity, "Please check your birthday...", Toast.LENGTH_SHORT).show();
                    return;
                }
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                Log.d("UserProfile", "Year : Current - " + currentYear + " : Selected : " + yearDOB);
                Log.w("userprofile", "aboutme=" + aboutme + " ,dob" + dob + " ,city=" + city + " ,country="
                        + country + " ,state=" + state);
                // Only years are compared. A difference from 13 to 120 inclusive passes, while 12
                // or 121 shows the birthday toast.
                if (!(currentYear - yearDOB < 13) && !(currentYear - yearDOB > 120)) {

                    // save runs from onClick on the UI thread, where runOnUiThread executes the
                    // Runnable at once.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                            paramsHashMap.put("userid", userId);
                            paramsHashMap.put("name", name);
                            // Country code and contact number are always sent empty, whatever is
                            // stored.
                            paramsHashMap.put("countrycode", "");
                            paramsHashMap.put("contactno", "");
                            paramsHashMap.put("city", city);
                            paramsHashMap.put("state", state);
                            paramsHashMap.put("country", country);
                            paramsHashMap.put("dob", dob);
                            paramsHashMap.put("aboutus", aboutme);
                            networkAPI.userProfile(paramsHashMap, new NetworkAPI.OnCompletecheckUserProfile() {

                                @Override
                                public void onStart() {
                                    // This replaces the progressDialog field, so the sign-out flow
                                    // later shows this dialog too.
                                    progressDialog = new ProgressDialog(activity);
                                    progressDialog.setMessage("Please Wait...");
                                    progressDialog.show();
                                }

                                @Override
                                public void onComplete(boolean result) {
                                    // A refused update writes nothing and stays on this screen.
                                    if (!result) {
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, "Could not save your profile, please try again", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Each put is committed separately, which means one
                                    // synchronous write per key.
                                    editor.putBoolean("is_signin", true).commit();
                                    editor.putString("name", name).commit();
                                    editor.putString("countrycode", "").commit();
                                    editor.putString("contactno", "").commit();
                                    editor.putString("dob", dob).commit();
                                    editor.putString("city", city).commit();
                                    editor.putString("state", state).commit();
                                    editor.putString("country", country).commit();
                                    editor.putString("aboutus", aboutme).commit();

                                    // saveddata is set to true only after all profile keys are
                                    // written.
                                    editor.putBoolean("saveddata", true).commit();

                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The static tab index is set to 0 before HomeMain starts.
                                    // This activity is not finished, so it stays on the back
                                    // stack.
                                    HomeMain.currentTab = 0;
                                    startActivity(new Intent(activity, HomeMain.class));

                                }
                            });

                        }
                    });

                } else {
                    Toast.makeText(activity, "Please check your birthday...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save and sign-out buttons use this listener. Any other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.buttonSave:
                save();
                break;
            case R.id.buttonSignOut:
                openExitDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Digits and the listed punctuation are blocked in the filtered fields.
     */
    private String blockCharacterSet = "~#@-+()?:;=[]{}`,._^|$%&*!/\"'0987654321";

    private InputFilter filter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // A single typed character is rejected when it appears anywhere in blockCharacterSet.
            // Longer inserted text is rejected only when the whole text appears as one contiguous
            // run in the set: "98" is dropped, but "a1" is kept.
            if (source != null && blockCharacterSet.contains((source + ""))) {
                // Returning "" drops the inserted text, and returning null accepts it unchanged.
                return "";
            }
            return null;
        }
    };

}
