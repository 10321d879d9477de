/*
 * Wraps EasyTracker for activity lifecycle tracking and custom events. The static start and stop
 * methods are called from the base activities' onStart and onStop. trackEvent hands each event to
 * an EventTask on a fresh thread, so the send happens off the caller's thread.
 */
package hu.syvaria.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity and event tracking wrapper.
 */
public class EventTracker {

    static final String TAG = EventTracker.class.getSimpleName();

    private final Context context;

    public EventTracker(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for as long as this tracker lives.
        this.context = context.getApplicationContext();
    }

    public static void trackStart(Activity activity) {
        EasyTracker tracker = EasyTracker.getInstance(activity);
        tracker.activityStart(activity);
        Log.v(TAG, "onStartActivity: tracked: " + activity.getClass().getCanonicalName());
    }

    public static void trackStop(Activity activity) {
        EasyTracker tracker = EasyTracker.getInstance(activity);
        tracker.activityStop(activity);
        Log.v(TAG, "onStopActivity: tracked: " + activity.getClass().getCanonicalName());
    }

    /**
     * @param event {@link TrackableEvent} implementation instance
     */
    public void trackEvent(TrackableEvent event) {
        EasyTracker tracker = EasyTracker.getInstance(context);
        // A null event is dropped silently here instead of failing later on the worker thread.
        if (tracker == null || event == null) {
            return;
        }

        EventTask eventTask = new EventTask(this, event, tracker);

        Thread analyticsExecutor = new Thread(eventTask);
        analyticsExecutor.start();
    }

}
