package hu.syvaria.android.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import hu.syvaria.android.analytics.EventTracker;

/**
 * Extends functionality of {@link PreferenceActivity} to provide:
 * <ul>
 * <li>stop/start event tracking</li>
 * <li>statically available activity name</li>
 * </ul>
 * 
 * <p>Use {@link #TAG} to access activity tag for logging.</p>
 * 
 * @see BaseActivity
 */
public class BasePreferenceActivity extends PreferenceActivity {

	protected static String TAG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TAG = getClass().getSimpleName();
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

}
