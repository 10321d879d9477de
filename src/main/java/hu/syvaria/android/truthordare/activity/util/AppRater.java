package hu.syvaria.android.truthordare.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

/**
 * Application rater utils.
 * 
 * <p>
 * Use this class to show a rating information to the user. The logic will
 * decide if the time is appropriate to ask for feedback.
 * 
 */
public class AppRater {

    private static final String TAG = AppRater.class.getName();

    /**
     * Call this once per launch, because each call counts a launch. It returns true at most once,
     * since a true result also disables every later check.
     */
    public static boolean isRatingDue(Context context) {

        Log.v(TAG, "isRatingDue");

        boolean isTimeToRate = false;

        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);

        if (!prefs.getBoolean("rating.disabled", false)) {

            final SharedPreferences.Editor editor = prefs.edit();

            // Reading launch count. Increase it by one. If it is the first
            // launch, store the current time.
            final long launchCount = prefs.getLong("rating.app.numberOfLaunches", 0) + 1;
            editor.putLong("rating.app.numberOfLaunches", launchCount);
            Long date_firstLaunch = prefs.getLong("rating.app.firstLaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("rating.app.firstLaunch", date_firstLaunch);
            }

            // Wait at least three days before asking the user.
            if (launchCount >= 5 && System.currentTimeMillis() >= date_firstLaunch + 3 * DateUtils.DAY_IN_MILLIS) {
                editor.putBoolean("rating.disabled", true);
                editor.commit();
                Log.d(TAG, "Let's rate this amazing application!");
                isTimeToRate = true;
            } else {
                editor.commit();
                Log.d(TAG, "Rating is postponed");
            }
        }

        return isTimeToRate;
    }

}
