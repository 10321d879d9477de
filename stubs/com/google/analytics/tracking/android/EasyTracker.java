/*
 * Stand-in for the analytics SDK's tracker: one per process, it logs the activity starts and stops
 * and the event hits it is given, and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker implements Tracker {

    private static final String TAG = "AnalyticsStandIn";

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getName());
    }

    @Override
    public void send(Map<String, String> hit) {
        Log.i(TAG, "event hit: " + hit);
    }
}
