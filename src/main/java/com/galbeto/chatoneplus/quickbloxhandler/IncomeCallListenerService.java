/*
 * Runs as a started, sticky service. It logs the user in to the chat service and relays call
 * events. onStartCommand takes credentials from the start intent, or derives them from the stored
 * user id, and then creates an auth session and logs in to chat, reporting success or failure
 * through an optional PendingIntent. The session and connection callbacks it registers in onCreate
 * mark a new incoming session as DataHolder's current session and open CallActivity. Every later
 * event of that same session goes out as a package-local call_result broadcast. DataHolder's
 * current session is the shared state: it decides both "busy" and which events are forwarded.
 */
package com.galbeto.chatoneplus.quickbloxhandler;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.galbeto.chatoneplus.activities.CallActivity;
import com.galbeto.chatoneplus.database.DataBase;
import com.galbeto.chatoneplus.preferences.PreferenceConstants;
import com.galbeto.chatoneplus.preferences.PreferenceManager;
import com.galbeto.chatoneplus.utils.Constants;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCConfig;
import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs the user in to the chat service and listens for calls. An incoming call becomes the current
 * session and opens CallActivity; what happens to the current session reaches CallActivity as
 * call_result broadcasts inside the app, each event as it comes.
 */
public class IncomeCallListenerService extends Service implements QBRTCClientSessionCallbacks,
        QBRTCSessionConnectionCallbacks {

    private static final String TAG = IncomeCallListenerService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // The answer timeout is set globally on the call client before the listeners are
        // registered.
        QBRTCConfig.setAnswerTimeInterval(Constants.ANSWER_TIME_INTERVAL);
        // Both listener registrations here must be matched by the removals in onDestroy. Otherwise
        // the client keeps calling a destroyed service.
        QBRTCClient.getInstance().addSessionCallbacksListener(this);
        QBRTCClient.getInstance().addConnectionCallbacksListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String login = null;
        String password = null;
        // Without extras, the variant stays AUTOSTART, the pending intent stays null and
        // credentials come from preferences.
        int startServiceVariant = Constants.AUTOSTART;
        PendingIntent pendingIntent = null;
        // A restarted START_STICKY service can receive a null intent, which is why the null is
        // checked.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            login = extras.getString(Constants.LOGIN);
            password = extras.getString(Constants.PASSWORD);
            startServiceVariant = extras.getInt(Constants.START_SERVICE_VARIANT, Constants.AUTOSTART);
            pendingIntent = extras.getParcelable(Constants.PARAM_PINTENT);
        }
        // If either credential is missing, both are derived from the stored user id. For example,
        // id "42" gives login "chatoneplususer_42" and password "chatonepluspass_42".
        if (login == null || password == null) {
            // started by the application: the signed-in user's account, as HomeMain builds it
            String userId = PreferenceManager.getUserId(getApplicationContext());
            // isEmpty assumes getUserId returns non-null. With no user, nothing is attempted and
            // no result is sent.
            if (userId.isEmpty()) {
                Log.d(TAG, "No signed-in user, no chat login");
                return START_STICKY;
            }
            login = "chatoneplususer_" + userId;
            password = "chatonepluspass_" + userId;
        }
        Log.d(TAG, "Start variant " + startServiceVariant);

        // The chat service must be initialized before getInstance is used below.
        if (!QBChatService.isInitialized()) {
            QBChatService.init(getApplicationContext());
        }
        // Any existing chat login counts as success. The credentials just computed are not
        // compared with it.
        if (QBChatService.getInstance().isLoggedIn()) {
            sendLoginResult(pendingIntent, true);
        } else {
            createSessionWithLogin(login, password, pendingIntent);
        }
        return START_STICKY;
    }

    private void createSessionWithLogin(String login, final String password, final PendingIntent pendingIntent) {
        final QBUser user = new QBUser(login, password);
        // May be null, in which case the user is sent without an id and DataHolder is not updated
        // after login.
        final Integer qbUserId = getStoredQbUserId();
        user.setId(qbUserId);

        // Login is two steps: the auth session, then the chat login inside its success callback. A
        // failure at either step reports false.
        QBAuth.createSession(user, new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle bundle) {
                QBChatService.getInstance().login(user, new QBEntityCallbackImpl<QBUser>() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Chat Service Login Success");
                        if (qbUserId != null) {
                            DataHolder.getInstance().setCurrentQbUser(qbUserId, password);
                        }
                        sendLoginResult(pendingIntent, true);
                    }

                    @Override
                    public void onError(List<String> errors) {
                        Log.d(TAG, "Chat Service Login Failed " + errors);
                        sendLoginResult(pendingIntent, false);
                    }
                });
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "Create Session Success without session arg");
            }

            @Override
            public void onError(List<String> errors) {
                Log.d(TAG, "Error in creating session " + errors);
                sendLoginResult(pendingIntent, false);
            }
        });
    }

    /**
     * The chat-service id the backend gave at sign-up / sign-in, or null when none is stored.
     */
    private Integer getStoredQbUserId() {
        // An empty default makes Integer.valueOf throw, which is turned into null. For example,
        // "123" gives 123, while "" or "abc" gives null.
        String qbId = PreferenceManager.getInstance(getApplicationContext()).getString(PreferenceConstants.QB_ID, "");
        try {
            return Integer.valueOf(qbId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void sendLoginResult(PendingIntent pendingIntent, boolean success) {
        // Callers that passed no PendingIntent get no result.
        if (pendingIntent == null) {
            return;
        }
        try {
            Intent result = new Intent().putExtra(Constants.LOGIN_RESULT, success);
            // The result code and a boolean extra are sent back to whoever created the
            // PendingIntent. If that intent was cancelled, the exception is only printed.
            pendingIntent.send(this, Constants.LOGIN_RESULT_CODE, result);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        QBRTCClient.getInstance().removeSessionsCallbacksListener(this);
        QBRTCClient.getInstance().removeConnectionCallbacksListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
        // Only one call at a time. A session that arrives while another is current is rejected
        // with reason "busy". It never becomes current, so its later events are dropped by
        // sendCallResult.
        if (DataHolder.getCurrentSession() != null) {
            Log.d(TAG, "Busy, rejecting session " + session.getSessionID());
            Map<String, String> userInfo = new HashMap<>();
            userInfo.put("reason", "busy");
            session.rejectCall(userInfo);
            return;
        }
        // The session must become current before sendCallResult below, or that method's identity
        // check would drop the RECEIVE_NEW_SESSION broadcast.
        DataHolder.setCurrentSession(session);
        Integer callerId = session.getCallerID();
        DataBase dataBase = DataBase.getInstance(getApplicationContext());
        // The caller is looked up by chat id as a string. The call fragments show a placeholder
        // when this yields no user.
        DataHolder.getInstance().setActiveQBUser(dataBase.getQBFriendInfo(String.valueOf(callerId)));
        // Any conference type other than video is treated as audio.
        String mediaType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO.equals(session.getConferenceType())
                ? Constants.CALL_MEDIA_TYPE_VIDEO : Constants.CALL_MEDIA_TYPE_AUDIO;
        sendCallResult(session, Constants.RECEIVE_NEW_SESSION, callerId);
        CallActivity.start(this, session.getConferenceType(), callerId, Constants.CALL_DIRECTION_TYPE.INCOMING,
                mediaType, dataBase);
    }

    @Override
    public void onUserNotAnswer(QBRTCSession session, Integer userId) {
        // Each callback from here on only forwards its own event constant, plus the user id where
        // the library supplies one.
        sendCallResult(session, Constants.USER_NOT_ANSWER, userId);
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        sendCallResult(session, Constants.CALL_REJECT_BY_USER, userId);
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.RECEIVE_HANG_UP_FROM_USER, userId);
    }

    @Override
    public void onSessionStartClose(QBRTCSession session) {
        // Whole-session events carry no user id, so their broadcasts have no USER_ID extra.
        sendCallResult(session, Constants.SESSION_START_CLOSE, null);
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        sendCallResult(session, Constants.SESSION_CLOSED, null);
    }

    @Override
    public void onStartConnectToUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.START_CONNECT_TO_USER, userId);
    }

    @Override
    public void onConnectedToUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.CONNECTED_TO_USER, userId);
    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.CONNECTION_CLOSED_FOR_USER, userId);
    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.DISCONNECTED_FROM_USER, userId);
    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.DISCONNECTED_TIMEOUT_FROM_USER, userId);
    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession session, Integer userId) {
        sendCallResult(session, Constants.CONNECTION_FAILED_WITH_USER, userId);
    }

    @Override
    public void onError(QBRTCSession session, QBRTCException exception) {
        // Errors are the only events that attach the library's exception.
        sendCallResult(session, Constants.ERROR, null, exception);
    }

    /**
     * Convenience overload for events that carry no exception.
     */
    private void sendCallResult(QBRTCSession session, int callActionValue, Integer userId) {
        sendCallResult(session, callActionValue, userId, null);
    }

    /**
     * Broadcasts an event of the current session to CallActivity. Events of other sessions are
     * dropped: CallActivity would end its own call on them (a session rejected as busy closes).
     */
    private void sendCallResult(QBRTCSession session, int callActionValue, Integer userId, QBRTCException exception) {
        // The comparison is by identity, so only the exact object in DataHolder passes. A null
        // session is dropped too.
        if (session == null || session != DataHolder.getCurrentSession()) {
            return;
        }
        Intent intent = new Intent(Constants.CALL_RESULT);
        // Restricting the broadcast to this package keeps other apps' receivers from getting call
        // events.
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.CALL_ACTION_VALUE, callActionValue);
        if (userId != null) {
            // Added only when known, so receivers must cope with the extra being absent.
            intent.putExtra(Constants.USER_ID, userId.intValue());
        }
        if (exception != null) {
            // The exception is stored through the Serializable overload of putExtra, since every
            // Throwable is Serializable.
            intent.putExtra(Constants.QB_EXCEPTION_EXTRAS, exception);
        }
        sendBroadcast(intent);
    }
}
