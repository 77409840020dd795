/*
 * Before each test, startBackendAndClearState resets the statics of the listed classes and the
 * client singletons, then starts a backend. After the test, stopBackend shuts that backend down,
 * so every test begins with an empty server and an empty app. Subclasses create users on the
 * server with signUp, which goes through post. They use signInAs to make the app treat one of
 * those users as signed in before any activity starts. idleUntil and settle run the main looper
 * between checks, because the app's AsyncTasks deliver their results there.
 */
package com.galbeto.chatoneplus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import backend.StubBackend;

/**
 * Base of the app's tests: a fresh stub backend on the port strings.xml names, the app's static
 * state cleared (Robolectric keeps statics between tests), and helpers to wait for the app's
 * AsyncTasks and to sign users up through the backend as other devices would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Class names under com.galbeto.chatoneplus whose non-final static fields are reset before
     * each test; a name that does not resolve makes Class.forName throw, which fails every test.
     */
    private static final String[] STATIC_HOLDERS = {
            "preferences.PreferenceManager", "database.DataBase", "quickbloxhandler.DataHolder",
            "tempstorage.FeedsTempStorage", "tempstorage.MeetTempStorage", "tempstorage.MatchTempData",
            "tempstorage.ChattingTempStorage", "activities.HomeMain", "activities.CallActivity",
            "activities.FeedCommentActivity", "activities.UserFeedInfo", "fragments.Meet",
            "fragments.MatchuserLikeDislikeFragment", "helper.UserInfoHelper", "utils.MyDialogs",
            "utils.GAnalyticsUtils", "gcm.GcmHelper"};

    protected StubBackend backend;

    @Before
    public void startBackendAndClearState() throws Exception {
        for (String holder : STATIC_HOLDERS) {
            for (Field field : Class.forName("com.galbeto.chatoneplus." + holder).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics are skipped because reflection cannot reassign a static final
                // field.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Booleans become false, ints 0 and references null. Other primitives are
                    // written back with their own value, since setting a primitive field to null
                    // throws.
                    field.set(null, type == boolean.class ? false : type == int.class ? 0 : type.isPrimitive() ? field.get(null) : null);
                }
            }
        }
        // Singletons that the field reset does not reach are reset through their own calls, before
        // the backend starts.
        QBChatService.getInstance().logout();
        QBRTCClient.getInstance().destroy();
        com.facebook.login.LoginManager.signInAccount(null);
        backend = startBackend();
    }

    /** Waits while another test run on this machine holds the port strings.xml names. */
    private static StubBackend startBackend() throws Exception {
        // Retries every 100 ms for up to 600000 ms (ten minutes). Only BindException is retried;
        // any other failure ends the loop at once, and after the deadline the last BindException
        // is rethrown.
        for (long end = System.currentTimeMillis() + 600000; ; Thread.sleep(100)) {
            try {
                return StubBackend.start(StubBackend.DEFAULT_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @After
    public void stopBackend() {
        // Frees the port so that the next test's startBackend can bind it.
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as the app's AsyncTasks finish. */
    protected static void idleUntil(Callable<Boolean> condition) {
        // Ten-second deadline for the condition to hold.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling first runs callbacks already posted, so a condition that is already met
                // returns without a sleep.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, which is an Error and not an Exception, so the
                    // catch below passes it through unwrapped.
                    fail("timed out waiting");
                }
                // The short sleep gives background threads time to post more work to the looper.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, or an interrupted sleep, becomes a test
            // failure.
            throw new AssertionError(e);
        }
    }

    /** Lets the app's pending background work finish for a moment. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // After 300 ms of idling, one last idle runs anything that was posted during the final
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts fields to a backend endpoint as multipart/form-data and answers its JSON. */
    protected JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/api/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Uses the fixed boundary "*****". Each key/value pair becomes one part, so keysAndValues
        // needs an even length or the loop reads past its end.
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.write(("--*****\r\nContent-Disposition: form-data; name=\"" + keysAndValues[i] + "\"\r\n\r\n"
                    + keysAndValues[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        // Closing boundary that ends the multipart body.
        out.writeBytes("--*****--\r\n");
        out.close();
        // getInputStream throws IOException on an error status, so a refused request fails the
        // test instead of returning a body.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Signs a user up as another device would; answers the new user id. */
    protected String signUp(String name, String gender, String city, String country, String dob) throws Exception {
        return post("signup_fb", "facebookid", "fb-" + name, "name", name, "gender", gender,
                "city", city, "state", city + " State", "country", country, "dob", dob,
                "aboutus", "Hi, I am " + name, "emailid", name.toLowerCase() + "@mail.example",
                "countrycode", "", "contactno", "", "devicetoken", "token-" + name, "devicetype", "1",
                "Version", "1.0", "profilepicurl", "").getString("userid");
    }

    /** Stores the preferences the app keeps for a signed-in, verified user with the given id. */
    protected static void signInAs(String userId, String name) {
        // commit writes synchronously, so activities built right after this call read these
        // values. The location and birth date are the same for every user signed in this way.
        SharedPreferences.Editor editor = PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).edit();
        editor.putString("user_id", userId).putString("name", name).putString("city", "Paris")
                .putString("state", "Ile").putString("country", "France").putString("dob", "1990-05-20")
                .putBoolean("is_signin", true).putBoolean("is_verified", true)
                .putBoolean("submitquestions", true).putBoolean("first_lauch", true).commit();
    }
}
