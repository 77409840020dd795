/*
 * Stand-in for QuickBlox's QBRTCTypes (WebRTC video chat SDK); the QuickBlox service can't be had
 * here. The kinds of call.
 */
package com.quickblox.videochat.webrtc;

public class QBRTCTypes {

    private QBRTCTypes() {
    }

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_AUDIO,
        QB_CONFERENCE_TYPE_VIDEO
    }
}
