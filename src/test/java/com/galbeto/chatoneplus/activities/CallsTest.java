/*
 * Checks audio and video calls end to end against the QuickBlox stubs. Each test signs Ann up and
 * in and runs the app's call listener service until chat is logged in. It then either places a
 * call to Bob from HomeMain or has Bob's stub session ring Ann. The far side is driven through the
 * stub session's farSide methods, and Ann's side through the screen's buttons. For answer
 * timeouts, the main looper clock is advanced. Each test then checks the status text, the fragment
 * CallActivity shows, the session state and the call log rows in DataBase, always expecting
 * exactly one row per call.
 */
package com.galbeto.chatoneplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galbeto.chatoneplus.AppTestCase;
import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.models.User;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.quickbloxhandler.AudioConversationFragment;
import com.galbeto.chatoneplus.quickbloxhandler.CallLogInfo;
import com.galbeto.chatoneplus.quickbloxhandler.DataHolder;
import com.galbeto.chatoneplus.quickbloxhandler.IncomeCallFragment;
import com.galbeto.chatoneplus.quickbloxhandler.IncomeCallListenerService;
import com.galbeto.chatoneplus.quickbloxhandler.VideoConversationFragment;
import com.galbeto.chatoneplus.utils.Constants;
import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCConfig;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

public class CallsTest extends AppTestCase {

    /**
     * Activity that outgoing calls start from; its context also opens the database.
     */
    private HomeMain home;
    private DataBase db;
    /**
     * Bob as the app knows him: only his id, name and QuickBlox id are set.
     */
    private User friend;

    @Before
    public void signInAndLogIn() throws Exception {
        // lets MediaPlayer.create play raw/beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // Ann is the signed-in user. Her QuickBlox id is fetched from the backend and stored under
        // qb_user_id next to the other sign-in preferences.
        String me = signUp("Ann", "female", "Paris", "France", "1990-05-20");
        signInAs(me, "Ann");
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).edit()
                .putString("qb_user_id", qbId(me)).commit();
        // Bob exists on the backend but never signs in; he is the far side of every call.
        String friendId = signUp("Bob", "male", "Paris", "France", "1988-01-02");
        friend = new User();
        friend.setId(friendId);
        friend.setName("Bob");
        friend.setQbUserId(qbId(friendId));

        home = Robolectric.buildActivity(HomeMain.class).setup().get();
        // HomeMain asks for a service at startup, but Robolectric only records the intent. The
        // test therefore runs IncomeCallListenerService with that intent by hand and waits for the
        // chat login.
        Intent login = shadowOf(home).getNextStartedService();
        Robolectric.buildService(IncomeCallListenerService.class, login).create().startCommand(0, 1);
        idleUntil(() -> QBChatService.getInstance().isLoggedIn());
        db = DataBase.getInstance(home);
    }

    private String qbId(String userId) throws Exception {
        // Reads list.quickbloxid from the backend's get_user_info answer.
        return post("get_user_info", "userid", userId).getJSONObject("list").getString("quickbloxid");
    }

    private CallActivity callFromMeetProfile(QBConferenceType type, String media) {
        // Bob is stored first so that the call log can name him; logged checks that name.
        db.insertUserInfo(friend);
        HomeMain.callAudioVideo(type, media, friend, db, home);
        // Robolectric does not launch the started intent, so it is built into a real CallActivity
        // here.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Gives the session and the screen time to start.
        settle();
        return call;
    }

    private CallActivity incomingCall(QBConferenceType type) {
        db.insertUserInfo(friend);
        // The stub client rings with Bob's QuickBlox id as the caller, as if he had dialled Ann.
        QBRTCSession session = QBRTCClient.getInstance().deliverIncomingSession(Integer.valueOf(friend.getQbUserId()), type);
        settle();
        assertSame(session, DataHolder.getCurrentSession());
        assertEquals("Bob", DataHolder.getInstance().getActiveQBUser().getName());
        // The app starts the call screen from the application context, so the intent is read from
        // the application's shadow and must be marked INCOMING.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Constants.CALL_DIRECTION_TYPE.INCOMING, started.getSerializableExtra("call_direction_type"));
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        settle();
        return call;
    }

    private static String text(CallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /** Asserts the call log holds entries of exactly these directions, in order, and returns the first. */
    private CallLogInfo logged(String... directions) {
        // Count and order are checked exactly, so a second row for the same call fails the test.
        List<CallLogInfo> log = db.getLogsDetails();
        assertEquals(directions.length, log.size());
        for (int i = 0; i < directions.length; i++) {
            assertEquals(directions[i], log.get(i).getCallDirectionType());
            assertEquals("Bob", log.get(i).getCallerName());
        }
        return log.get(0);
    }

    private static void letAnswerTimePass() {
        // Advances the looper clock one second past the answer interval so the unanswered-call
        // timer has fired; settle then runs whatever that timer triggered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(QBRTCConfig.getAnswerTimeInterval() + 1));
        settle();
    }

    @Test
    public void outgoingAudioCallConnectsAndHangsUpLoggedOnce() {
        CallActivity call = callFromMeetProfile(QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, Constants.CALL_MEDIA_TYPE_AUDIO);
        QBRTCSession session = DataHolder.getCurrentSession();
        assertTrue(call.getFragmentManager().findFragmentByTag(CallActivity.CONVERSATION_CALL_FRAGMENT) instanceof AudioConversationFragment);
        assertEquals("Bob", text(call, R.id.friend_name));
        // Until the far side accepts, the status shows the calling text.
        assertEquals("Calling…", text(call, R.id.call_status));

        // The stub's accept is what switches the status to connected and shows the timer.
        session.farSideAccepts();
        settle();
        assertEquals("connected", text(call, R.id.call_status));
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_timer).getVisibility());

        // Ann hangs up from her own screen, which closes the session and finishes the activity.
        call.findViewById(R.id.button_hang_up).performClick();
        settle();
        assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(call.isFinishing());
        CallLogInfo entry = logged("OUTGOING");
        assertEquals(Constants.CALL_MEDIA_TYPE_AUDIO, entry.getMediaCallType());
        // A connected call logs its duration as hh:mm:ss.
        assertTrue(entry.getCallDuration().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void outgoingVideoCallNotAnsweredLoggedOnceAsMissed() {
        CallActivity call = callFromMeetProfile(QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, Constants.CALL_MEDIA_TYPE_VIDEO);
        assertTrue(call.getFragmentManager().findFragmentByTag(CallActivity.CONVERSATION_CALL_FRAGMENT) instanceof VideoConversationFragment);

        // Nobody answers, and the unanswered outgoing call is logged as MISSED, not OUTGOING.
        letAnswerTimePass();
        assertEquals("NoAnswer", text(call, R.id.call_status));
        assertTrue(call.isFinishing());
        logged("MISSED");
    }

    @Test
    public void outgoingCallRejectedLoggedOnce() {
        CallActivity call = callFromMeetProfile(QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, Constants.CALL_MEDIA_TYPE_AUDIO);
        DataHolder.getCurrentSession().farSideRejects();
        settle();
        assertEquals("Rejected", text(call, R.id.call_status));
        assertTrue(call.isFinishing());
        // A rejected outgoing call is logged OUTGOING with "00" as its duration rather than an
        // hh:mm:ss time.
        assertEquals("00", logged("OUTGOING").getCallDuration());
    }

    @Test
    public void incomingCallShowsCallerAndConnectsOnAccept() {
        CallActivity call = incomingCall(QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        QBRTCSession session = DataHolder.getCurrentSession();
        // An incoming call first shows the answer screen, not the conversation.
        assertTrue(call.getFragmentManager().findFragmentByTag(CallActivity.INCOME_CALL_FRAGMENT) instanceof IncomeCallFragment);
        assertEquals("Bob", text(call, R.id.friend_name));
        assertEquals("Incoming video call", text(call, R.id.call_type));

        // Accepting replaces the answer screen with the video conversation and activates the
        // session.
        call.findViewById(R.id.button_accept).performClick();
        settle();
        assertTrue(call.getFragmentManager().findFragmentByTag(CallActivity.CONVERSATION_CALL_FRAGMENT) instanceof VideoConversationFragment);
        assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE, session.getState());
        assertEquals("connected", text(call, R.id.call_status));

        // answered: the answer time passing ends nothing; the caller hanging up ends the call
        letAnswerTimePass();
        assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_ACTIVE, session.getState());
        // the hang-up and the connection closing log the call once, with its duration
        session.farSideHangsUp();
        settle();
        assertTrue(call.isFinishing());
        assertTrue(logged("INCOMING").getCallDuration().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void connectedCallWhoseFarSideDropsIsHungUpOnTheTimeout() {
        CallActivity call = callFromMeetProfile(QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, Constants.CALL_MEDIA_TYPE_AUDIO);
        QBRTCSession session = DataHolder.getCurrentSession();
        session.farSideAccepts();
        settle();
        assertEquals("connected", text(call, R.id.call_status));

        // The far side drops without hanging up. The call still ends closed, finishes the screen
        // and is logged once with a duration.
        session.farSideDrops();
        settle();
        assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(call.isFinishing());
        assertTrue(logged("OUTGOING").getCallDuration().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void incomingCallRejectedLoggedOnce() {
        CallActivity call = incomingCall(QBConferenceType.QB_CONFERENCE_TYPE_AUDIO);
        QBRTCSession session = DataHolder.getCurrentSession();
        assertEquals("Incoming audio call", text(call, R.id.call_type));
        // Ann rejecting an incoming call logs it as MISSED.
        call.findViewById(R.id.button_reject).performClick();
        settle();
        assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(call.isFinishing());
        logged("MISSED");
    }

    @Test
    public void incomingCallUnansweredIsRejectedAndLoggedMissed() {
        CallActivity call = incomingCall(QBConferenceType.QB_CONFERENCE_TYPE_AUDIO);
        QBRTCSession session = DataHolder.getCurrentSession();
        // Letting the answer time pass on an unanswered incoming call closes the session, as a
        // reject would, and logs it as MISSED.
        letAnswerTimePass();
        assertEquals(QBRTCSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertTrue(call.isFinishing());
        logged("MISSED");
    }
}
