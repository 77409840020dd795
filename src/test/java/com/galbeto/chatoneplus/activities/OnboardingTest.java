/*
 * Follows onboarding from the intro pager dots through the privacy agreement and Welcome to
 * HomeMain. It also covers social sign-up with an account registered through
 * LoginManager.signInAccount, and gallery picks on UserProfile that upload profile and album
 * pictures. State passes between screens through the SharedPreferences returned by pref(): the
 * first_lauch flag, user_id, pic_url and album keys. Each started intent is taken with next() and
 * used to build the following activity, so screens run in the order the app starts them.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.preferences.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class OnboardingTest extends AppTestCase {

    private static SharedPreferences pref() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the next started intent off the shadow and fails with a message when nothing was
     * started.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static int dotResource(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a 40 by 30 bitmap of one color and compresses it to PNG bytes. PNG is lossless, so
     * the quality value has no effect. The bytes are used both as a Base64 upload and as a picked
     * file.
     */
    static byte[] png(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void firstRunIntroDotsThenAgreementThenWelcome() {
        AppInfoScreens intro = Robolectric.buildActivity(AppInfoScreens.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);

        // At page 2 the third dot is active and the first is plain.
        pager.setCurrentItem(2);
        assertEquals(R.drawable.radio_btn_active, dotResource(intro, R.id.active_img_3));
        assertEquals(R.drawable.radio_btn, dotResource(intro, R.id.active_img_1));
        // Clicking the fourth dot moves the pager to page 3 and moves the active dot with it.
        intro.findViewById(R.id.active_img_4).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.radio_btn_active, dotResource(intro, R.id.active_img_4));
        assertEquals(R.drawable.radio_btn, dotResource(intro, R.id.active_img_3));

        intro.findViewById(R.id.buttonStart).performClick();
        Intent agreement = next(intro);
        assertEquals(PrivacyPolicy.class.getName(), agreement.getComponent().getClassName());

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, agreement).setup().get();
        assertEquals("file:///android_asset/html/user_agreement.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        // The flag stays false until Continue is pressed on the agreement.
        assertFalse(pref().getBoolean("first_lauch", false));
        policy.findViewById(R.id.buttonContinue).performClick();
        assertTrue(pref().getBoolean("first_lauch", false));
        assertEquals(Welcome.class.getName(), next(policy).getComponent().getClassName());
        // The agreement finishes once it has started Welcome.
        assertTrue(policy.isFinishing());
    }

    @Test
    public void laterRunSkipsIntroAndSignedInUserReachesHome() throws Exception {
        // With the flag set, the intro finishes at once and forwards to Welcome.
        pref().edit().putBoolean("first_lauch", true).commit();
        AppInfoScreens intro = Robolectric.buildActivity(AppInfoScreens.class).setup().get();
        assertTrue(intro.isFinishing());
        Intent welcomeIntent = next(intro);
        assertEquals(Welcome.class.getName(), welcomeIntent.getComponent().getClassName());

        // The user is signed in before Welcome is built, so Welcome goes straight to HomeMain.
        signInAs(signUp("Ann", "2", "Paris", "France", "1990-05-20"), "Ann");
        Welcome welcome = Robolectric.buildActivity(Welcome.class, welcomeIntent).setup().get();
        Intent home = next(welcome);
        assertEquals(HomeMain.class.getName(), home.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(HomeMain.class, home).setup().get().isFinishing());
    }

    @Test
    public void facebookSignUpOpensUserProfileAsNewUser() throws Exception {
        String other = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        // The picture is uploaded under another user, so the login account points at a URL the
        // backend serves.
        String picture = post("pic_upload", "userid", other, "profileimage",
                Base64.encodeToString(png(Color.BLUE), Base64.NO_WRAP)).getString("profilepicurl");
        // The account's birthday is stored reformatted as dob, and gender male becomes "1", as
        // asserted below.
        LoginManager.signInAccount(new JSONObject("{id:'fb-bob', name:'Bob Stone', email:'bob@mail.example',"
                + "gender:'male', birthday:'07/15/1990', bio:'Likes hiking', location:{location:{city:'Lyon',"
                + "country:'France'}}, picture:{data:{url:'" + picture + "'}}}"));
        // The app saves the downloaded picture here, and the wait covers both the started activity
        // and this file.
        File profilePic = new File(Environment.getExternalStorageDirectory() + "/ChatOnePlus", "ProfilePic.jpg");

        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null && profilePic.exists());

        Intent intent = next(welcome);
        assertEquals(UserProfile.class.getName(), intent.getComponent().getClassName());
        // newuser is a string extra, "true", and not a boolean.
        assertEquals("true", intent.getStringExtra("newuser"));
        String userId = pref().getString("user_id", "");
        JSONObject user = post("get_user_info", "userid", userId).getJSONObject("list");
        assertEquals("Bob Stone", user.getString("name"));
        assertEquals("1990-07-15", user.getString("dob"));
        assertEquals("1", user.getString("gender"));
        assertEquals("Lyon", user.getString("city"));
        assertEquals(picture, pref().getString("pic_url", ""));
        assertEquals("1990-07-15", pref().getString("dob", ""));
        assertEquals(user.getString("quickbloxid"), pref().getString("qb_user_id", ""));
        assertTrue(pref().getBoolean("is_signin", false));
        // The default passed is true, so this assertion proves false was actually stored.
        assertFalse(pref().getBoolean("submitquestions", true));

        UserProfile profile = Robolectric.buildActivity(UserProfile.class, intent).setup().get();
        assertNotNull(UserProfile.profilePic.getDrawable());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void cancelledOrFailedLoginOnlyDismissesTheDialog() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // With no account registered, the login ends without any dialog or started activity.
        welcome.findViewById(R.id.login_button).performClick();
        settle();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        // An account without a location is refused before sign-up.
        LoginManager.signInAccount(new JSONObject("{id:'fb-eve', name:'Eve Doe', gender:'female'}"));
        welcome.findViewById(R.id.login_button).performClick();
        settle();
        // A dialog was shown and then dismissed, nothing was stored locally, and the server
        // reports failure for user id "1".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        assertEquals("", pref().getString("user_id", ""));
        assertEquals("failure", post("get_user_info", "userid", "1").getString("result"));
    }

    @Test
    public void galleryPicksUploadProfileAndAlbumPictures() throws Exception {
        String userId = signUp("Ann", "2", "Paris", "France", "1990-05-20");
        signInAs(userId, "Ann");
        UserProfile profile = Robolectric.buildActivity(UserProfile.class).setup().get();
        // A real file in the cache directory stands as the gallery's chosen image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(png(Color.RED));
        out.close();
        Intent result = new Intent().setData(Uri.fromFile(picked));

        // Clicking the picture opens a GET_CONTENT picker, and receiveResult hands the file URI
        // back as if it had been chosen.
        profile.findViewById(R.id.imageViewUserProfilePic).performClick();
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, result);
        // The upload runs asynchronously, so the test waits for pic_url, then checks it against
        // the server's profilepicurl.
        idleUntil(() -> pref().getString("pic_url", "").length() > 0);
        assertEquals(post("get_user_info", "userid", userId).getJSONObject("list").getString("profilepicurl"),
                pref().getString("pic_url", ""));
        assertTrue(UserProfile.fileProfilePic.exists());

        // The second album slot stores its reply under imgtwo and idtwo while imgone stays empty.
        // This upload is the only album entry, so it is item 0 of fetch_album.
        profile.findViewById(R.id.imageViewAlbumTwo).performClick();
        shadowOf(profile).receiveResult(next(profile), Activity.RESULT_OK, result);
        idleUntil(() -> pref().getString("idtwo", "").length() > 0);
        JSONObject album = post("fetch_album", "userid", userId).getJSONArray("data").getJSONObject(0);
        assertEquals(album.getString("image_url"), pref().getString("imgtwo", ""));
        assertEquals(album.getString("id"), pref().getString("idtwo", ""));
        assertEquals("", pref().getString("imgone", ""));
    }
}
