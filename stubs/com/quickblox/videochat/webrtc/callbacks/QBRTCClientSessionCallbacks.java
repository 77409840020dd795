/*
 * Stand-in for QuickBlox's session callbacks (WebRTC video chat SDK); the QuickBlox service can't
 * be had here. What happens to the calls themselves, told on the main thread to the listeners
 * registered with QBRTCClient.addSessionCallbacksListener.
 */
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

import java.util.Map;

public interface QBRTCClientSessionCallbacks {

    /** A call from another user reached this device. */
    void onReceiveNewSession(QBRTCSession session);

    /** The callee let the call ring for the answer time. */
    void onUserNotAnswer(QBRTCSession session, Integer userId);

    /** The callee rejected the call. */
    void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo);

    /** The other party hung up. */
    void onReceiveHangUpFromUser(QBRTCSession session, Integer userId);

    /** The session is about to close. */
    void onSessionStartClose(QBRTCSession session);

    /** The session is closed; its state is QB_RTC_SESSION_CLOSED. */
    void onSessionClosed(QBRTCSession session);
}
