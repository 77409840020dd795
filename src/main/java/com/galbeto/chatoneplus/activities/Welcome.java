/*
 * Handles sign-in with a Facebook account and decides where a returning user goes. onCreate checks
 * the stored sign-in flags: a signed-in, verified user gets HomeMain started, and a signed-in but
 * unverified user has this screen finished. The login button asks Facebook for read permissions,
 * and the result comes back through onActivityResult and the CallbackManager to onSuccess,
 * onCancel or onError. onSuccess runs a Graph "me" request and turns the response into sign-up
 * parameters. It then waits for a GCM registration id before calling hitApiForFbSignIn. That
 * method posts to signUpFB, saves the profile to preferences on success, then calls getUserInfo
 * and opens UserProfile as a new user. One progress dialog spans the chain from onSuccess to the
 * sign-up result.
 */
package com.galbeto.chatoneplus.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.gcm.GcmHelper;
import com.galbeto.chatoneplus.network.NetworkAPI;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.galbeto.chatoneplus.utils.MyDialogs;
import com.galbeto.chatoneplus.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class Welcome extends Activity implements FacebookCallback<LoginResult> {

    SharedPreferences pref;
    /**
     * A single editor shared by the sign-up callback; each put is committed right away instead of
     * batching.
     */
    SharedPreferences.Editor editor;

    /**
     * Receives login results that onActivityResult forwards, and hands them to this activity's
     * FacebookCallback methods.
     */
    CallbackManager callbackManager;
    Button loginButton;
    /**
     * Shown when onSuccess starts. It is dismissed after the sign-up result, on an exception while
     * reading the Graph response, on cancel and on error.
     */
    ProgressDialog progressDialog;

    NetworkAPI networkApi;

    /**
     * Holds the Graph birthday, rewritten to year-month-day in onSuccess. The GCM callback reads
     * it later and passes it to hitApiForFbSignIn.
     */
    String userBirthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK has to be initialized before the CallbackManager and LoginManager below are
        // used.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_welcome);

        progressDialog = MyDialogs.getInstance(this).getProgressDialog();
        loginButton = (Button) findViewById(R.id.login_button);

        // getDimension returns pixels; the value is cast down to int and applied to all four sides
        // of the button.
        int margin = (int) getResources().getDimension(R.dimen.margin13);
        loginButton.setPadding(margin, margin, margin, margin);

        pref = PreferenceManager.getInstance(Welcome.this);
        editor = pref.edit();

        // Runs before networkApi and the login callback are set up, so a returning user is sent on
        // without touching the Facebook flow.
        checkIfUserIsSignIn();

        networkApi = new NetworkAPI(Welcome.this, Welcome.this);

        // Registering here makes onSuccess, onCancel and onError of this activity the receivers
        // for every login started by LoginManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginWithFacebookAccount();
            }
        });
    }

    /**
     * Both flags default to false, so a fresh install stays on this screen. Signed in and verified
     * starts HomeMain without finishing this screen. Signed in but not verified finishes this
     * screen without starting anything.
     */
    private void checkIfUserIsSignIn() {
        Boolean isSignIn = pref.getBoolean("is_signin", false);
        Boolean isVerified = pref.getBoolean("is_verified", false);

        // if user is already logged in then move him to home main activity
        if (isSignIn) {
            if (isVerified) {

                // Resets HomeMain's static currentTab to 0 before HomeMain starts.
                HomeMain.currentTab = 0;

                startActivity(new Intent(Welcome.this, HomeMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {

                finish();
            }
        }
    }

    /**
     * paramsHashMap must already hold the Graph fields plus devicetoken and devicetype, because
     * the success branch copies them into preferences. userDob is passed separately and saved
     * under "dob".
     */
    private void hitApiForFbSignIn(final HashMap<String, String> paramsHashMap, final String userDob) {
        networkApi.signUpFB(paramsHashMap, new NetworkAPI.OnCompleteSignUpFB() {

            @Override
            public void onStart() {
            }

            @SuppressLint("CommitPrefEdits")
            @Override
            public void onComplete(Boolean status) {

                // Preferences are written only when signUpFB reports success. On false, the only
                // step is dismissing the dialog below, and the user stays on this screen to try
                // again.
                if (status) {

                    // Keys are renamed as they are saved: "emailid" becomes "email" and
                    // "profilepicurl" becomes "pic_url". The gender and aboutus values are sent to
                    // the server but not stored here.
                    editor.putString("facebookid", paramsHashMap.get("facebookid")).commit();
                    editor.putString("name", paramsHashMap.get("name")).commit();
                    editor.putString("countrycode", paramsHashMap.get("countrycode")).commit();
                    editor.putString("contactno", paramsHashMap.get("contactno")).commit();

                    editor.putString("city", paramsHashMap.get("city")).commit();
                    editor.putString("country", paramsHashMap.get("country")).commit();
                    editor.putString("state", paramsHashMap.get("state")).commit();

                    editor.putString("dob", userDob).commit();
                    editor.putString("email", paramsHashMap.get("emailid")).commit();
                    editor.putString("devicetoken", paramsHashMap.get("devicetoken")).commit();
                    editor.putString("devicetype", paramsHashMap.get("devicetype")).commit();
                    editor.putString("Version", paramsHashMap.get("Version")).commit();

                    editor.putString("pic_url", paramsHashMap.get("profilepicurl")).commit();

                    // With both flags true, checkIfUserIsSignIn sends the user to HomeMain on the
                    // next launch.
                    editor.putBoolean("is_signin", true).commit();
                    editor.putBoolean("is_verified", true).commit();
                    editor.putBoolean("submitquestions", false).commit();
                    editor.putBoolean("saveddata", false).commit();

                    // This new map hides the outer paramsHashMap inside this block. It reads
                    // "user_id" from preferences, which this method never writes, falling back to
                    // "" when the key is absent.
                    HashMap<String, String> paramsHashMap = new HashMap<>();
                    paramsHashMap.put("userid", pref.getString("user_id", ""));

                    networkApi.getUserInfo(paramsHashMap, new NetworkAPI.OnCompleteGetUserInfo() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(boolean status) {
                            // Both outcomes do the same thing: open UserProfile with newuser
                            // "true" in a new task, finish this screen and play the zoom-in and
                            // top-to-bottom animation. The result status does not change where the
                            // user goes.
                            if (status) {
                                Intent intent = new Intent(Welcome.this, UserProfile.class);
                                intent.putExtra("newuser", "true");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.zoom_in,
                                        R.anim.top_to_bottom);

                            } else {

                                Intent intent = new Intent(Welcome.this, UserProfile.class);
                                intent.putExtra("newuser", "true");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.zoom_in,
                                        R.anim.top_to_bottom);
                            }
                        }
                    });
                }

                // Runs whatever the status. The dialog closes as soon as signUpFB answers, which
                // can be before getUserInfo has finished.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The login screen returns through this activity's result. Forwarding it lets the SDK
        // finish the login and call onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void signUp(View v) {

    }

    public void loginHere(View v) {

    }

    /**
     * The audience is set to EVERYONE, then read permissions are requested. The outcome comes back
     * later through onActivityResult, not from this call.
     */
    public void loginWithFacebookAccount() {

        LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE);
        LoginManager.getInstance().logInWithReadPermissions(Welcome.this, Arrays.asList("public_profile",
                "email", "user_friends", "user_birthday",
                "user_likes", "user_location", "user_photos", "user_about_me"));
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        // Not cancelable, so the user cannot close it while the Graph, GCM and sign-up calls run
        // one after another.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait for a moment...");
        progressDialog.show();

        // location{location} asks for the nested place details that are read below;
        // friends.limit(100) caps the friend list at 100 entries.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,last_name,link,email,picture,gender,birthday,age_range,location{location},bio,"
                + "friends.limit(100)");

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject user, GraphResponse response) {
                        try {

                            // When the Graph request returns no user object, nothing in this block
                            // runs and no sign-up call is made.
                            if (user != null) {

                                String userProfilePicURI = null;

                                if (user != null) {

                                    com.facebook.Profile fbProfile = null;

                                    // The picture address comes from the current Profile at
                                    // 200x200. If no profile is available, userProfilePicURI stays
                                    // null and is sent as the "profilepicurl" value.
                                    Profile.fetchProfileForCurrentAccessToken();
                                    fbProfile = Profile.getCurrentProfile();
                                    if (fbProfile != null) {

                                        userProfilePicURI = fbProfile.getProfilePictureUri(200, 200).toString();

                                        // The download runs alongside the sign-up chain. The saved
                                        // file is written locally only and is not part of the
                                        // sign-up request.
                                        networkApi.downloadImage(userProfilePicURI, new NetworkAPI.OnCompleteDownloadImage() {

                                            @Override
                                            public void onStart() {
                                            }

                                            @Override
                                            public void onComplete(Bitmap bitmap) {

                                                if (bitmap != null) {

                                                    // The path is ChatOnePlus/ProfilePic.jpg under
                                                    // external storage. Its folder is created when
                                                    // missing, and each successful login overwrites the
                                                    // file.
                                                    File photo = new File(
                                                            Environment.getExternalStorageDirectory().getAbsolutePath()
                                                                    + "/ChatOnePlus",
                                                            "ProfilePic.jpg");

                                                    if (!photo.getParentFile().exists()) {
                                                        photo.getParentFile().mkdirs();
                                                    }

                                                    try {
                                                        FileOutputStream fos = new FileOutputStream(photo);
                                                        // Quality 100 is the highest JPEG setting. An
                                                        // IOException is only printed, and a null bitmap
                                                        // writes nothing.
                                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                                        fos.close();
                                                    } catch (IOException e) {

                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                Log.e("Welcome", "User Profile :" + user.toString());

                                // optString returns "" for a missing key, so these strings are
                                // empty rather than null when Facebook leaves a field out.
                                String aboutme = user.optString("bio");
                                String userId = user.optString("id");
                                String userName = user.optString("name");
                                userBirthday = user.optString("birthday");
                                String userEmail = user.optString("email");
                                String userGender = user.optString("gender");

                                // optJSONObject returns null when "location" is absent. The next
                                // line then throws, and the catch below dismisses the dialog and
                                // shows the failure toast, so no sign-up is sent.
                                JSONObject obj = user.optJSONObject("location");

                                JSONObject objloc = obj.getJSONObject("location");

                                String userCity = "";
                                if (objloc != null) {
                                    userCity = objloc.optString("city");

                                }

                                // Country is read from the same nested location object as city.
                                String userCountry = objloc.optString("country");

                                // The birthday comes as month/day/year: "07/15/1990" becomes
                                // "1990-07-15". A birthday without all three parts (empty, or
                                // without the year) is sent as "0000-00-00".
                                if (userBirthday.split("/").length == 3) {
                                    String[] bday = userBirthday.split("/");
                                    userBirthday = bday[2] + "-" + bday[0] + "-" + bday[1];
                                } else {
                                    userBirthday = "0000-00-00";
                                }

                                // "male" maps to GENDER_MALE, and any other non-empty value maps
                                // to GENDER_FEMALE. An empty gender is sent as "".
                                if (!userGender.equals("")) {
                                    if (userGender.equals("male")) {
                                        userGender = Constants.GENDER_MALE;
                                    } else {
                                        userGender = Constants.GENDER_FEMALE;
                                    }
                                }
                                Log.d("user.toString() ", "Id : " + userId);
                                Log.d("user.toString(): ", "Name : " + userName);
                                Log.d("user.toString(): ", "BirtDay : " + userBirthday);
                                Log.d("user.toString(): ", "Email : " + userEmail);
                                Log.d("user.toString(): ", "Gender : " + userGender);
                                Log.d("user.toString(): ", "Location : " + userCity);

                                // Final so the GCM callback can add the device fields to it.
                                // countrycode, contactno and state are always sent as empty
                                // strings.
                                final HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                                paramsHashMap.put("facebookid", userId);

                                paramsHashMap.put("name", userName);
                                paramsHashMap.put("gender", userGender);
                                paramsHashMap.put("countrycode", "");
                                paramsHashMap.put("contactno", "");
                                paramsHashMap.put("city", userCity);
                                paramsHashMap.put("aboutus", aboutme);
                                paramsHashMap.put("country", userCountry);
                                paramsHashMap.put("state", "");

                                paramsHashMap.put("dob", userBirthday);
                                paramsHashMap.put("emailid", userEmail);

                                paramsHashMap.put("Version", Utils.getVersionName(Welcome.this));
                                paramsHashMap.put("profilepicurl", userProfilePicURI);

                                // The registration id arrives asynchronously. The callback adds
                                // the device token and type first, and only then calls sign-in, so
                                // the request always carries both.
                                GcmHelper.getRegId(Welcome.this, new GcmHelper.GcmHelperGetRegId() {

                                    @Override
                                    public void onComplete(String result) {
                                        Log.d("tomas", "regid: " + result);
                                        paramsHashMap.put("devicetoken", result);
                                        paramsHashMap.put("devicetype", Constants.DEVICE_TYPE_ANDROID);

                                        // Passes the userBirthday field as it stands when the
                                        // registration id arrives, by then already in
                                        // year-month-day form.
                                        hitApiForFbSignIn(paramsHashMap, userBirthday);

                                    }
                                });

                            }

                        } catch (Exception e) {
                            // Catches only exceptions thrown while the Graph response is read
                            // here. Failures inside the download, GCM or sign-up callbacks happen
                            // later, outside this try.
                            e.printStackTrace();

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(Welcome.this, "Facebook sign-in failed, please try again", Toast.LENGTH_SHORT).show();
                        }

                    }

                });
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // A cancelled login leaves the user on this screen with the button available to try again.
        Log.d("Welcome", "onCancel()");

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(FacebookException error) {
        // Only logs the message and dismisses the dialog; the user is not shown a message for this
        // error.
        Log.d("Welcome", "onError()" + error.getMessage());

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
