/*
 * Stand-in for QuickBlox's connection callbacks (WebRTC video chat SDK); the QuickBlox service
 * can't be had here. What happens to the connection with the other party of a session, told on
 * the main thread to the listeners registered with QBRTCClient.addConnectionCallbacksListener.
 * No media is carried, so a connection never fails on its own.
 */
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBRTCSession;

public interface QBRTCSessionConnectionCallbacks {

    void onStartConnectToUser(QBRTCSession session, Integer userId);

    void onConnectedToUser(QBRTCSession session, Integer userId);

    void onConnectionClosedForUser(QBRTCSession session, Integer userId);
}
