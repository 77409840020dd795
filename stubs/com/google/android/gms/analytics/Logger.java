/*
 * Stand-in for Google Analytics' Logger; it records nothing.
 */
package com.google.android.gms.analytics;

public class Logger {

    public interface LogLevel {
        int VERBOSE = 0;
    }

    public void setLogLevel(int logLevel) {
    }
}
