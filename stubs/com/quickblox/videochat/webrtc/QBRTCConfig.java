/*
 * Stand-in for QuickBlox's QBRTCConfig (WebRTC video chat SDK); the QuickBlox service can't be
 * had here. Holds the answer time: how many seconds an outgoing call rings before the callee
 * counts as not answering.
 */
package com.quickblox.videochat.webrtc;

public class QBRTCConfig {

    private static long answerTimeInterval = 60;

    private QBRTCConfig() {
    }

    /** In seconds. */
    public static synchronized long getAnswerTimeInterval() {
        return answerTimeInterval;
    }

    /** In seconds. */
    public static synchronized void setAnswerTimeInterval(long seconds) {
        answerTimeInterval = seconds;
    }
}
