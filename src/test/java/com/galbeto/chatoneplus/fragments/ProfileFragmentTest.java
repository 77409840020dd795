/*
 * Tests the user profile screen (UserProfile) for the signed-in user. openProfile signs up a user
 * and writes preferences and a JPEG in external storage before building the activity, so each test
 * starts from the same filled form. Tests then drive the form through its views and dialogs. They
 * check three results: the activity started, the shared preferences, and the user record read back
 * through post. The cases are a valid save, the order of the field checks, sign-out with its
 * confirm dialog, and a save the server rejects.
 */
package com.galbeto.chatoneplus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.activities.UserProfile;
import com.galbeto.chatoneplus.activities.Welcome;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ProfileFragmentTest extends AppTestCase {

    /**
     * Set by openProfile. The later checks read the user record back from the server with this id.
     */
    private String userId;
    /**
     * Reassigned by the last test after it rebuilds the activity, so field() follows the newest
     * screen.
     */
    private UserProfile screen;
    /**
     * Kept so the sign-out test can check that this same file is deleted.
     */
    private File picture;

    /**
     * Returns the PreferenceManager instance. The assertions on keys such as city, dob and
     * saveddata depend on the screen reading and writing this same store.
     */
    private static SharedPreferences pref() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user with a profile picture on the device opens their own profile. */
    private void openProfile() throws Exception {
        userId = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        signInAs(userId, "Ann Lee");
        // This text is twelve characters long, above the five that the about-me check asks for, so
        // it does not fail a valid save.
        pref().edit().putString("aboutus", "Hi, I am Ann").commit();
        // Written before the activity is built, so the file already exists when the screen starts.
        picture = new File(Environment.getExternalStorageDirectory() + "/ChatOnePlus", "ProfilePic.jpg");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        screen = Robolectric.buildActivity(UserProfile.class).setup().get();
        settle();
    }

    /**
     * Looks the view up in the current screen, so it still works after screen is reassigned.
     */
    private TextView field(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void ownProfileShowsPreferencesAndValidSaveGoesHome() throws Exception {
        openProfile();
        assertEquals("Ann Lee", field(R.id.editTextName).getText().toString());
        assertEquals("Paris", field(R.id.editTextCity).getText().toString());
        assertEquals("1990-05-20", field(R.id.textviewDob).getText().toString());

        // Clicking the birthday opens a DatePickerDialog. It starts thirteen years back and its
        // max date falls in that year: if the current year is Y, both give Y-13.
        field(R.id.textviewDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int thirteenYearsAgo = Calendar.getInstance().get(Calendar.YEAR) - 13;
        assertEquals(thirteenYearsAgo, picker.getDatePicker().getYear());
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getDatePicker().getMaxDate());
        assertEquals(thirteenYearsAgo, max.get(Calendar.YEAR));
        // The month passed to updateDate is zero-based, so (1995, 2, 5) means 5 March. The screen
        // writes it as "1995-3-5", without the zero padding of the stored "1990-05-20".
        picker.updateDate(1995, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("1995-3-5", field(R.id.textviewDob).getText().toString());

        field(R.id.editTextName).setText("Ann");
        field(R.id.editTextCity).setText("Lyon");
        screen.findViewById(R.id.buttonSave).performClick();
        // The save finishes only after the server call, so the test waits for an activity start.
        // The peek leaves the intent queued for getNextStartedActivity below.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(HomeMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A valid save must reach both the server record and the preferences, and set the
        // saveddata flag.
        JSONObject user = post("get_user_info", "userid", userId).getJSONObject("list");
        assertEquals("Ann", user.getString("name"));
        assertEquals("Lyon", user.getString("city"));
        assertEquals("1995-3-5", user.getString("dob"));
        assertEquals("Lyon", pref().getString("city", ""));
        assertEquals("1995-3-5", pref().getString("dob", ""));
        assertTrue(pref().getBoolean("saveddata", false));
    }

    @Test
    public void saveShowsTheFirstFailingCheckAndSendsNothing() throws Exception {
        openProfile();
        // Each row gives a view id, a bad value and the toast expected. The view is restored after
        // each click, so each row fails only at its own field. The last two birthdays are 12 years
        // old (one under the picker's 13) and 121 years old, past the oldest accepted age.
        Object[][] cases = {
                {R.id.editTextName, "Al", "Please fill your name..."},
                {R.id.editTextName, "Ann@Lee", "Please enter valid name..."},
                {R.id.editTextCity, "", "Please fill your city..."},
                {R.id.autoCompleteTextViewCountry, "", "Please fill your country..."},
                {R.id.editTextState, "", "Please fill your state..."},
                {R.id.editTextAboutMe, "Hey", "Please write something about you (atleast 5 character)..."},
                {R.id.textviewDob, "", "Please check your birthday..."},
                {R.id.textviewDob, (Calendar.getInstance().get(Calendar.YEAR) - 12) + "-1-1", "Please check your birthday..."},
                {R.id.textviewDob, (Calendar.getInstance().get(Calendar.YEAR) - 121) + "-1-1", "Please check your birthday..."}};
        for (Object[] check : cases) {
            TextView view = field((Integer) check[0]);
            // Kept so restoring the valid text leaves later rows failing only at the field they
            // change.
            CharSequence valid = view.getText();
            view.setText((String) check[1]);
            screen.findViewById(R.id.buttonSave).performClick();
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
            view.setText(valid);
        }
        // profilePic is a static view on UserProfile. Clearing its drawable makes the picture the
        // only failing check.
        UserProfile.profilePic.setImageDrawable(null);
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals("Please select profile picture...", ShadowToast.getTextOfLatestToast());
        // After settling, no activity was started and the server still holds Paris, so no failed
        // check sent an update.
        settle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Paris", post("get_user_info", "userid", userId).getJSONObject("list").getString("city"));
    }

    @Test
    public void signOutAfterConfirmClearsTheDeviceAndReturnsToWelcome() throws Exception {
        openProfile();
        // Sets a Facebook token so the test can see sign-out clear it.
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject().put("id", "fb-Ann")));
        // A friend row in the local database, so the test can check that sign-out empties the
        // table.
        User friend = new User();
        friend.setId("99");
        new DataBase(screen).insertUserInfo(friend);

        screen.findViewById(R.id.buttonSignOut).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog. The user_id preference must survive.
        confirm.findViewById(R.id.tvExitCancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(userId, pref().getString("user_id", ""));

        screen.findViewById(R.id.buttonSignOut).performClick();
        // Reuses confirm from the first click. The test relies on the screen showing the same
        // Dialog instance again.
        confirm.findViewById(R.id.tvExitOk).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(screen).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), welcome.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is required so that no earlier screen of the app stays under
        // Welcome.
        assertTrue((welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        // After sign-out, the preferences, token, picture file and friend table are all cleared,
        // and the server marks the user offline with "0".
        assertTrue(pref().getAll().isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(picture.exists());
        assertTrue(new DataBase(screen).getAllFriendInfo().isEmpty());
        assertEquals("0", post("get_user_info", "userid", userId).getJSONObject("list").getString("online_status"));
    }

    @Test
    public void saveTheServerRefusesKeepsThePreferencesAndStays() throws Exception {
        openProfile();
        pref().edit().putString("user_id", "0").commit(); // an id the server does not know
        // Rebuilt so the new screen reads the changed user_id when it starts.
        screen = Robolectric.buildActivity(UserProfile.class).setup().get();
        settle();
        field(R.id.editTextCity).setText("Lyon");
        screen.findViewById(R.id.buttonSave).performClick();
        // Waits for the failure toast, since the refusal arrives only after the server call.
        idleUntil(() -> "Could not save your profile, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // City stays Paris and saveddata stays false, so the preferences are written only after
        // the server accepts the save.
        assertEquals("Paris", pref().getString("city", ""));
        assertFalse(pref().getBoolean("saveddata", false));
    }
}
