/*
 * Stand-in for QuickBlox's connection callbacks (WebRTC video chat SDK); the QuickBlox service
 * can't be had here. What happens to the connection with the other party of a session, told on
 * the main thread to the listeners registered with QBRTCClient.addConnectionCallbacksListener.
 * No media is carried, so a connection never fails or errs on its own: the stand-in tells of a
 * dropped connection only when the run plays one (QBRTCSession.farSideDrops).
 */
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCSessionConnectionCallbacks {

    void onStartConnectToUser(QBRTCSession session, Integer userId);

    void onConnectedToUser(QBRTCSession session, Integer userId);

    void onConnectionClosedForUser(QBRTCSession session, Integer userId);

    /** The connection with the other party was lost; it may come back. */
    void onDisconnectedFromUser(QBRTCSession session, Integer userId);

    /** The lost connection did not come back in time. */
    void onDisconnectedTimeoutFromUser(QBRTCSession session, Integer userId);

    void onConnectionFailedWithUser(QBRTCSession session, Integer userId);

    void onError(QBRTCSession session, QBRTCException exception);
}
