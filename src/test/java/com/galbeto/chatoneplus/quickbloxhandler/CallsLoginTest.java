/*
 * Tests how IncomeCallListenerService logs the signed-in user into QuickBlox chat. signInWithQbId
 * stores the user's quickblox id in preferences. run starts the service with an intent and waits
 * until QBChatService reports a login. One test uses the login intent that HomeMain starts. The
 * other uses the extras-less intent started at application launch, which logs in only once a user
 * is stored.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.activities.HomeMain;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CallsLoginTest extends AppTestCase {

    private String signInWithQbId(String name) throws Exception {
        String userId = signUp(name, "female", "Paris", "France", "1990-05-20");
        signInAs(userId, name);
        // The QuickBlox id is read from the server record and stored under qb_user_id.
        String qbId = post("get_user_info", "userid", userId).getJSONObject("list").getString("quickbloxid");
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).edit().putString("qb_user_id", qbId).commit();
        return qbId;
    }

    private static void run(Intent intent) {
        Robolectric.buildService(IncomeCallListenerService.class, intent).create().startCommand(0, 1);
        // The login finishes asynchronously, so the test waits for QBChatService.
        idleUntil(() -> QBChatService.getInstance().isLoggedIn());
    }

    @Test
    public void homeMainLogsInThroughTheService() throws Exception {
        String qbId = signInWithQbId("Ann");
        Application app = RuntimeEnvironment.getApplication();
        String userId = PreferenceManager.getUserId(app);
        Robolectric.buildActivity(HomeMain.class).setup();

        Intent started = shadowOf(app).getNextStartedService();
        // Skips queued services until it finds the one carrying the LOGIN extra.
        while (started != null && !started.hasExtra(Constants.LOGIN)) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(Constants.LOGIN_TASK_CODE, started.getIntExtra(Constants.START_SERVICE_VARIANT, 0));
        assertFalse(QBChatService.getInstance().isLoggedIn());
        // Set to 0 first, so the final assertion shows that the login sets it back to
        // ANSWER_TIME_INTERVAL.
        QBRTCConfig.setAnswerTimeInterval(0);
        run(started);

        // For a user id u, the login is "chatoneplususer_u" and the password is
        // "chatonepluspass_u".
        assertEquals("chatoneplususer_" + userId, QBChatService.getInstance().getUser().getLogin());
        assertEquals(Integer.valueOf(qbId), DataHolder.getInstance().getCurrentQbUser().getId());
        assertEquals("chatonepluspass_" + userId, DataHolder.getInstance().getCurrentQbUser().getPassword());
        assertEquals(Constants.ANSWER_TIME_INTERVAL, QBRTCConfig.getAnswerTimeInterval());
    }

    @Test
    public void applicationStartFallsBackToTheStoredUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first queued service is the one started at application launch, with no extras.
        Intent started = shadowOf(app).getNextStartedService();
        assertNull(started.getExtras());

        // nobody signed in yet: no login
        Robolectric.buildService(IncomeCallListenerService.class, started).create().startCommand(0, 1);
        settle();
        assertFalse(QBChatService.getInstance().isLoggedIn());

        String qbId = signInWithQbId("Bea");
        // The same extras-less intent is run again after sign-in and now logs in the stored user.
        run(started);
        assertEquals("chatoneplususer_" + PreferenceManager.getUserId(app), QBChatService.getInstance().getUser().getLogin());
        assertEquals(Integer.valueOf(qbId), QBChatService.getInstance().getUser().getId());
        assertEquals(Integer.valueOf(qbId), DataHolder.getInstance().getCurrentQbUser().getId());
    }
}
