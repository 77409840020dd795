/*
 * Stand-in for QuickBlox's QBRTCException (WebRTC video chat SDK); the QuickBlox service can't be
 * had here. A call error; Serializable (through Exception), so it can travel as an intent extra.
 */
package com.quickblox.videochat.webrtc;

public class QBRTCException extends Exception {

    private static final long serialVersionUID = 1L;
}
