/*
 * Stand-in for the Facebook Android SDK's FacebookSdk, which no registry here serves and whose
 * sign-in service can't be had. Plain: it only remembers that the app initialised it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
