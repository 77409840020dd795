/*
 * Keeps one lazily created GoogleAnalytics instance in a static field and drives it: loadAnalytics
 * builds a tracker from the analytics config and sends an app-view hit, while pause and resume
 * report activity stop and start. Call getInstance or loadAnalytics first, because pauseAnalytics
 * and resumeAnalytics use the field without a null check.
 */
package com.galbeto.chatoneplus.utils;

import android.app.Activity;

import com.galbeto.chatoneplus.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

/*
 * Google Analytics Utils
 * 
 */

public class GAnalyticsUtils {
	private static GoogleAnalytics gAnalyzer;

	private GAnalyticsUtils() {

	}

	public static GoogleAnalytics getInstance(Activity activity) {
		if (gAnalyzer == null)
			gAnalyzer = GoogleAnalytics.getInstance(activity);
		return gAnalyzer;
	}

	public static void loadAnalytics(Activity activity) {
		if (gAnalyzer == null) {
			gAnalyzer = getInstance(activity);
		}
		gAnalyzer.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		 Tracker tracker = gAnalyzer.newTracker(R.xml.analytics_config);
		tracker.enableAutoActivityTracking(true);
		// 100.0 means every hit is sampled.
		tracker.setSampleRate(100.0);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void pauseAnalytics(Activity activity) {
		gAnalyzer.reportActivityStop(activity);
	}

	public static void resumeAnalytics(Activity activity) {
		gAnalyzer.reportActivityStart(activity);
	}
}
