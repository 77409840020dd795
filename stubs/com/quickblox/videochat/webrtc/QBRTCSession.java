/*
 * Stand-in for QuickBlox's QBRTCSession (WebRTC video chat SDK); the QuickBlox service can't be
 * had here. One call between the logged-in user and another user. It moves through its states
 * (NEW -> ACTIVE -> CLOSED, or NEW -> CLOSED) and tells the QBRTCClient listeners, on the main
 * thread. No media is carried: the microphone switch only records its state.
 *
 * An outgoing call rings from startCall; if the far side does not answer within
 * QBRTCConfig.getAnswerTimeInterval() seconds it ends with onUserNotAnswer. The far side's part
 * is played by the run with farSideAccepts, farSideRejects, farSideHangsUp and farSideDrops.
 */
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class QBRTCSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW,
        QB_RTC_SESSION_ACTIVE,
        QB_RTC_SESSION_CLOSED
    }

    private final QBRTCClient client;
    private final String sessionID = UUID.randomUUID().toString();
    private final Integer callerID;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private final boolean outgoing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable noAnswerTask = new Runnable() {
        @Override
        public void run() {
            if (state == QBRTCSessionState.QB_RTC_SESSION_NEW) {
                final Integer userId = otherParty();
                client.notifySession(listener -> listener.onUserNotAnswer(QBRTCSession.this, userId));
                close();
            }
        }
    };

    private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
    private boolean ringing;
    private boolean audioEnabled = true;

    QBRTCSession(QBRTCClient client, Integer callerID, List<Integer> opponents,
                 QBRTCTypes.QBConferenceType conferenceType, boolean outgoing) {
        this.client = client;
        this.callerID = callerID;
        this.opponents = Collections.unmodifiableList(new ArrayList<>(opponents));
        this.conferenceType = conferenceType;
        this.outgoing = outgoing;
    }

    public String getSessionID() {
        return sessionID;
    }

    public Integer getCallerID() {
        return callerID;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public QBRTCSessionState getState() {
        return state;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /** Caller: rings the opponents. Ignored unless this is a new outgoing session. */
    public void startCall(Map<String, String> userInfo) {
        // Unlike QuickBlox, which sends userInfo to the other party along with the call, this stub
        // ignores it here and in acceptCall, rejectCall and hangUp.
        if (!outgoing || ringing || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        ringing = true;
        handler.postDelayed(noAnswerTask, TimeUnit.SECONDS.toMillis(QBRTCConfig.getAnswerTimeInterval()));
    }

    /** Callee: takes the call and connects to the caller. Ignored unless this is a new incoming session. */
    public void acceptCall(Map<String, String> userInfo) {
        if (outgoing || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        connect();
    }

    /** Turns down a call that has not connected. Ignored once it is active or closed. */
    public void rejectCall(Map<String, String> userInfo) {
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        close();
    }

    /** Ends the call from this side. Ignored once closed. */
    public void hangUp(Map<String, String> userInfo) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        if (state == QBRTCSessionState.QB_RTC_SESSION_ACTIVE) {
            final Integer userId = otherParty();
            client.notifyConnection(listener -> listener.onConnectionClosedForUser(this, userId));
        }
        close();
    }

    /** Played by the run: the callee takes this ringing outgoing call. */
    public void farSideAccepts() {
        requireRingingOutgoing();
        connect();
    }

    /** Played by the run: the callee rejects this ringing outgoing call. */
    public void farSideRejects() {
        requireRingingOutgoing();
        final Integer userId = otherParty();
        client.notifySession(listener -> listener.onCallRejectByUser(this, userId, new HashMap<String, String>()));
        close();
    }

    /**
     * Played by the run: the other party hangs up - the callee of a ringing or active outgoing
     * call, or the caller of an incoming one (before or after it was taken).
     */
    public void farSideHangsUp() {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED || (outgoing && !ringing)) {
            throw new IllegalStateException("the far side has no call to hang up: " + state);
        }
        final Integer userId = otherParty();
        client.notifySession(listener -> listener.onReceiveHangUpFromUser(this, userId));
        if (state == QBRTCSessionState.QB_RTC_SESSION_ACTIVE) {
            client.notifyConnection(listener -> listener.onConnectionClosedForUser(this, userId));
        }
        close();
    }

    /**
     * Played by the run: the other party of this active call is gone. The connection is lost,
     * then stays lost past the disconnect timeout; the session stays active until a side hangs up.
     */
    public void farSideDrops() {
        if (state != QBRTCSessionState.QB_RTC_SESSION_ACTIVE) {
            throw new IllegalStateException("no connection to drop: " + state);
        }
        final Integer userId = otherParty();
        client.notifyConnection(listener -> listener.onDisconnectedFromUser(this, userId));
        client.notifyConnection(listener -> listener.onDisconnectedTimeoutFromUser(this, userId));
    }

    private void requireRingingOutgoing() {
        if (!outgoing || !ringing || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            throw new IllegalStateException("not a ringing outgoing call: " + state);
        }
    }

    private Integer otherParty() {
        return outgoing ? opponents.get(0) : callerID;
    }

    private void connect() {
        handler.removeCallbacks(noAnswerTask);
        state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        final Integer userId = otherParty();
        client.notifyConnection(listener -> listener.onStartConnectToUser(this, userId));
        client.notifyConnection(listener -> listener.onConnectedToUser(this, userId));
    }

    private void close() {
        handler.removeCallbacks(noAnswerTask);
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
        client.notifySession(listener -> listener.onSessionStartClose(this));
        client.notifySession(listener -> listener.onSessionClosed(this));
    }
}
