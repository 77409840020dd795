/*
 * Stand-in for Google Analytics' Tracker: it takes the settings and hits and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void send(Map<String, String> params) {
    }
}
