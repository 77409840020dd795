/*
 * Stand-in for the Facebook Android SDK's FacebookSdk, which no registry here serves and whose
 * sign-in service can't be had. Plain: initialising it does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
