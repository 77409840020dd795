package com.galbeto.chatoneplus.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galbeto.chatoneplus.utils.MyDialogs;

/*
 * To Check the Network Connection
 */
public class NetworkUtils {

    private static final String NO_INTERNET_TITLE = "No Internet Connection";
    private static final String NO_INTERNET_MSG = "Please check your internet connection and try again.";

    /**
     * True when the connectivity service reports a connected network. Otherwise an alert tells the
     * user so, on the given activity's UI thread (this may be called from any thread), and false
     * is returned.
     */
    public static boolean isInternetAvailable(final Context context, final Activity activity) {
        // A null service is treated as no network rather than throwing.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null
                : connectivityManager.getActiveNetworkInfo();
        // Connected, not merely available: a network that is still connecting counts as no
        // internet.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        // A dialog needs an activity; without one (or once it is closing) the alert is skipped.
        if (activity != null && !activity.isFinishing()) {
            // A dialog needs an activity window, so an Activity context is preferred, falling back
            // to the given activity.
            final Context dialogContext = context instanceof Activity ? context : activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyDialogs.showAlertDialog(dialogContext, activity, NO_INTERNET_MSG, NO_INTERNET_TITLE);
                }
            });
        }
        // Off the UI thread the alert is only posted, so it may appear after false is returned.
        return false;
    }
}
