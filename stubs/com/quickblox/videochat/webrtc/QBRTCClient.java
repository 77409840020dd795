/*
 * Stand-in for QuickBlox's QBRTCClient (WebRTC video chat SDK); the QuickBlox service can't be
 * had here. It opens call sessions and tells the registered listeners, on the main thread as an
 * asynchronous service would, what happens to them. No media is carried.
 *
 * The far side is played by the run: deliverIncomingSession is another user calling this device;
 * QBRTCSession.farSideAccepts / farSideRejects / farSideHangsUp / farSideDrops are the other party's
 * answers.
 */
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {

    private static QBRTCClient instance;

    private final List<QBRTCClientSessionCallbacks> sessionListeners = new CopyOnWriteArrayList<>();
    private final List<QBRTCSessionConnectionCallbacks> connectionListeners = new CopyOnWriteArrayList<>();

    private QBRTCClient() {
    }

    public static synchronized QBRTCClient getInstance() {
        if (instance == null) {
            instance = new QBRTCClient();
        }
        return instance;
    }

    /**
     * A new outgoing session from the logged-in user to the opponents, in state
     * QB_RTC_SESSION_NEW; it rings once startCall is called.
     */
    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        if (opponents == null || opponents.isEmpty()) {
            throw new IllegalArgumentException("a session needs at least one opponent");
        }
        QBUser me = QBChatService.getInstance().getUser();
        return new QBRTCSession(this, me != null ? me.getId() : null, opponents, conferenceType, true);
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        if (!sessionListeners.contains(listener)) {
            sessionListeners.add(listener);
        }
    }

    public void removeSessionsCallbacksListener(QBRTCClientSessionCallbacks listener) {
        sessionListeners.remove(listener);
    }

    public void addConnectionCallbacksListener(QBRTCSessionConnectionCallbacks listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionCallbacksListener(QBRTCSessionConnectionCallbacks listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Played by the run: the user callerId calls the logged-in user of this device. The listeners
     * get onReceiveNewSession with the new session (state QB_RTC_SESSION_NEW), which is returned.
     * Without a chat login no call reaches the device.
     */
    public QBRTCSession deliverIncomingSession(Integer callerId, QBRTCTypes.QBConferenceType conferenceType) {
        QBUser me = QBChatService.getInstance().getUser();
        if (me == null) {
            throw new IllegalStateException("not logged in to the chat service: no call reaches this device");
        }
        final QBRTCSession session = new QBRTCSession(this, callerId, Collections.singletonList(me.getId()), conferenceType, false);
        notifySession(listener -> listener.onReceiveNewSession(session));
        return session;
    }

    /** Forgets every listener; the next getInstance returns a fresh client. */
    public void destroy() {
        sessionListeners.clear();
        connectionListeners.clear();
        synchronized (QBRTCClient.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    interface Event<L> {
        void tell(L listener);
    }

    void notifySession(final Event<QBRTCClientSessionCallbacks> event) {
        post(() -> {
            for (QBRTCClientSessionCallbacks listener : sessionListeners) {
                event.tell(listener);
            }
        });
    }

    void notifyConnection(final Event<QBRTCSessionConnectionCallbacks> event) {
        post(() -> {
            for (QBRTCSessionConnectionCallbacks listener : connectionListeners) {
                event.tell(listener);
            }
        });
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
