package hu.syvaria.android.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import hu.syvaria.android.analytics.EventTracker;

/**
 * Extends functionality of {@link ActionBarActivity} to provide:
 * <ul>
 * <li>stop/start event tracking</li>
 * <li>statically available activity name</li>
 * </ul>
 * 
 * <p>Use {@link #getActivityName()} to access module tag for logging.</p>
 * 
 * @see BasePreferenceActivity
 */
public class BaseActivity extends ActionBarActivity {

    private static String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityName = getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();

        EventTracker.trackStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventTracker.trackStop(this);
    }

    protected static String getActivityName() {
        return activityName;
    }

}
