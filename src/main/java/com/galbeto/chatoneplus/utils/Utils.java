/*
 * Gathers unrelated static helpers: app version lookup, banner and in-feed AdMob ads, a share
 * intent, Universal Image Loader display options, a notification sound, date and elapsed-time
 * formatting, delayed clearing of EditText errors, a password field check and a connectivity
 * check. Both ad loaders write to the same static adView, so it refers only to the most recently
 * created ad. Methods that build a Handler must run on a thread with a Looper, such as the UI
 * thread.
 */
package com.galbeto.chatoneplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galbeto.chatoneplus.R;
import com.galbeto.chatoneplus.appcontroller.AppController;
import com.galbeto.chatoneplus.network.NetworkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 * Contains the Following Functionality
 * Show and Hide Advertisement
 * Play Sound for Various Alerts
 * Date Conversion
 * Network Related 
 * 
 */
public class Utils {
    public static String LOG_ENTRIES_TOKEN = "YOUR_LOG_ENTRIES_TOKEN";
    private final static String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

    private static AdView adView;
    private static final String FEED_ADD_ID = "YOUR_FEED_AD_UNIT_ID";

    public static String getVersionName(Context context) {
        // Returns an empty string if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /*
     * To load Admob Ads in BottomBar
     */
    public static void loadAdMobAd(Context context, Activity activity, LinearLayout linearLayout) {
        // The container is shown and a new ad view added only when the network check passes;
        // otherwise the container is hidden. Each call adds another AdView, so calling twice on
        // one layout stacks two ads.
        if (NetworkUtils.isInternetAvailable(context, activity)) {
            linearLayout.setVisibility(View.VISIBLE);
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            linearLayout.addView(adView);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /*
     * To load AdmobAds Between Feeds
     */
    public static void loadAdMobAdbtwFeeds(Context context, Activity activity, LinearLayout linearLayout) {
        // Same flow as loadAdMobAd, but with a medium rectangle size and the feed ad unit.
        if (NetworkUtils.isInternetAvailable(context, activity)) {
            linearLayout.setVisibility(View.VISIBLE);
            adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(FEED_ADD_ID);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            linearLayout.addView(adView);
        } else {
            linearLayout.setVisibility(View.GONE);

        }

    }

    /*
     * To Share About the app to other mobiles
     */
    public static void shareIt(Context context) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The share text ends with a store link built from the package name, so it points at
        // whichever package is installed.
        String shareBody = "Like, Match, Chat, Feed\n" + context.getResources().getString(R.string.about_chat_one_1)
                + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share Via:"));
    }

    /*
     * To Show Fetch Image From Server and Show via Image Loader
     */

    public static DisplayImageOptions getDisplayImageOption(int resPlaceHolderImg) {
        // Caches in memory and on disk, and shows the placeholder while loading, for an empty URI
        // and on failure; resetViewBeforeLoading clears the old image so recycled views do not
        // show stale content.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).showImageForEmptyUri(resPlaceHolderImg)
                .showImageOnFail(resPlaceHolderImg).showImageOnLoading(resPlaceHolderImg).build();
        return options;
    }

    public static DisplayImageOptions getRoundedDisplayImageOption(int resPlaceHolderImg, int radius) {
        // Same options as getDisplayImageOption, plus a RoundedBitmapDisplayer with the given
        // corner radius in pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).showImageForEmptyUri(resPlaceHolderImg)
                .showImageOnFail(resPlaceHolderImg).displayer(new RoundedBitmapDisplayer(radius)).showImageOnLoading(resPlaceHolderImg)
                .build();
        return options;
    }

	/*
	 * To Play Sound
	 */
    public static void playSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Plays the default notification ringtone on the music stream; any failure, including
            // a null ringtone, is caught and only printed.
            Ringtone r = RingtoneManager.getRingtone(AppController.getInstance(), notification);
            r.setStreamType(AudioManager.STREAM_MUSIC);
            r.play();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /*
     * Date Conversion
     */
    public static String dateTimeFromMilli(String milliSecond) {
        // Long.valueOf throws NumberFormatException for a non-numeric string. The offset step
        // returns the same instant, so the result is that instant shown in the device's locale and
        // time zone through toLocaleString.
        long milliSc = toTimeDateOffSet(Long.valueOf(milliSecond));
        Date date = new Date(milliSc);
        Log.e("Time and Date", "Date and Time : " + date.toString());
        String finalDate = date.toLocaleString();
        return finalDate;
    }

    /*
     * Clear Error Message
     */
    public static void clearErrorMessage(final EditText edt) {
        // Clears the field's error 2000 ms later, on the thread whose Looper the Handler binds to.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edt.setError(null);
            }
        }, 2000);
    }

    /**
     * Behaves exactly like clearErrorMessage.
     */
    public static void clearErrorMessage_P(final EditText edt) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edt.setError(null);
            }
        }, 2000);
    }

    /*
     * Check Valid Password
     */
    public static boolean Is_Password(EditText editText) {
        boolean pswd_flag = true;
        // An empty or all-space entry fails with an error that is cleared after 2 seconds; any
        // other text containing a space fails with an error that stays. Length is not otherwise
        // checked, so a one-character password passes.
        if (editText.getText().toString().trim().length() <= 0) {
            editText.setError("Password should be of 7 character ");
            editText.requestFocus();
            clearErrorMessage(editText);
            pswd_flag = false;
        }

        else if (editText.getText().toString().contains(" ")) {
            editText.setError("No Spaces Allowed");
            pswd_flag = false;
        }
        return pswd_flag;
    }

    /**
     * 1 day = 24 * 60 * 60 * 1000(milli second) 1 hour = 60 * 60 * 1000(milli
     * second) 1 minute = 60 * 1000(milli second) 1 second = 1000(milli second)
     */
    public static String printDifference(Date startDate, Date endDate) {

        // milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        // Splits the difference into whole days, hours, minutes and seconds by repeated division
        // and remainder; for example, 90061000 ms gives 1d1h1m1s.
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf("%d days, %d hours, %d minutes, %d seconds%n", elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
        String dtime = elapsedDays + "d" + elapsedHours + "h" + elapsedMinutes + "m" + elapsedSeconds + "s";
        // When endDate is before startDate every part is negative, so removing the minus signs
        // yields the magnitude; for example, -90061000 ms gives -1d-1h-1m-1s, which becomes
        // 1d1h1m1s.
        if (dtime.contains("-")) {
            dtime = dtime.replace("-", "");
        }

        return dtime;
    }

    /**
     * Reads the default time zone's ID and looks it up again, then sets and reads back the same
     * millisecond value, so the result equals the input and the zone only appears in the log.
     */
    public static long toTimeDateOffSet(Long timeInMillis) {

        String fromTimeZone = TimeZone.getDefault().getID();

        TimeZone fromTZ = TimeZone.getTimeZone(fromTimeZone);

        Calendar fromCal = Calendar.getInstance(fromTZ);
        fromCal.setTimeInMillis(timeInMillis);

        Log.d("toTimeDateOffSet", "Time Stamp: " + fromCal.getTimeInMillis() + "Default TimeZone : " + fromTimeZone);
        return fromCal.getTimeInMillis();

    }

    /**
     * Returns the current time in epoch milliseconds; the Calendar round trip does not change the
     * value.
     */
    public static long fromTimeDateOffSet() {
        long lngDate = new Date().getTime();

        String fromTimeZone = TimeZone.getDefault().getID();

        TimeZone fromTZ = TimeZone.getTimeZone(fromTimeZone);

        Calendar fromCal = Calendar.getInstance(fromTZ);
        fromCal.setTimeInMillis(lngDate);

        Log.d("Utils", "Time Stamp: " + fromCal.getTimeInMillis() + "Default TimeZone : " + fromTimeZone);
        return fromCal.getTimeInMillis();

    }


    /**
     * Returns true as soon as any network reports CONNECTED, and false if the ConnectivityManager
     * or its network list is null.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        boolean connected = false;
        @SuppressWarnings("static-access")
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(activity.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        return true;
                    }
                }
            }
        }
        return connected;
    }
}
