/*
 * Implements AdModule on top of the AdMob SDK and Google Play Services for one activity. configure
 * or setMode choose production or debug mode and collect test device IDs. bindView registers each
 * AdView once, by weak reference, and loads an ad whose request carries the test devices only in
 * debug mode. Registered views are resumed and paused with the activity. checkAvailability either
 * succeeds, shows a Play Services recovery dialog whose result or cancellation comes back through
 * onActivityResult, or throws ModuleException.
 */
package hu.syvaria.android.module.admob;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.GooglePlayServicesUtil;

import hu.syvaria.android.module.AdModule;
import hu.syvaria.android.module.AdStateListener;
import hu.syvaria.android.module.ModuleException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>A concrete advertisement module implementation for AdMob SDK, wrapping all
 * its dependencies.</p>
 *
 */
public final class AdMobModule implements AdModule {

    private static final String TAG = AdMobModule.class.getSimpleName();

    /**
     * Request code for the recovery dialog; isRecoveryRequest and onActivityResult recognise only
     * this value.
     */
    public static final int REQUEST_CODE_RECOVER = 10000;

    public static final int MODE_PROD = 1;
    public static final int MODE_DEBUG = 2;

    private int mode = MODE_PROD;

    private final List<String> testDevices = new ArrayList<String>();
    /**
     * Weak references let bound views be collected along with their layouts. Cleared entries are
     * pruned whenever checkAvailability, onResume or onPause walks the list.
     */
    private List<WeakReference<AdView>> adViews = new ArrayList<WeakReference<AdView>>();

    /**
     * Created once per module; cancelling the recovery dialog is routed through it to
     * onActivityResult as RESULT_CANCELED.
     */
    private final DialogInterface.OnCancelListener cancelListener = new CancelListener(this);

    private Activity activity;

    public AdMobModule(Activity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("null = activity");
        }
        this.activity = activity;
    }

    /**
     * Configuration keys:
     * <ul>
     * <li><code>IAdModule.mode</code> Integer value as 1 for PROD, 2 for DEBUG mode</li>
     * <li><code>AdMob.testDevices</code> Array of test device IDs</li>
     * </ul>
     */
    @Override
    public void configure(Map configurations) {
        // A null or empty map leaves the mode and test devices unchanged; otherwise a missing mode
        // key resets the mode to production. The casts throw ClassCastException if a value has
        // another type.
        if (configurations == null || configurations.isEmpty()) {
            return;
        }

        Integer mode = (Integer)configurations.get("IAdModule.mode");
        if (mode == null) {
            mode = MODE_PROD;
        }
        setMode(mode);

        String[] testDevices = (String[])configurations.get("AdMob.testDevices");
        if (testDevices != null) {
            for (String testDevice : testDevices) {
                addTestDevice(testDevice);
            }

        }
    }

    @Override
    public void checkAvailability() throws ModuleException {
        int availabilityStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // A status of 0 is success: each live bound view gets the c() call, and dead references
        // are dropped.
        if (availabilityStatus == 0) {
            for (Iterator<WeakReference<AdView>> it = adViews.iterator(); it.hasNext(); ) {
                WeakReference<AdView> ref = it.next();
                AdView adView = ref.get();
                if (adView != null) {
                    adView.c();
                } else {
                    it.remove();
                }
            }
            return;
        }

        Log.w(TAG, "Google Play Service availability status: " + GooglePlayServicesUtil.getErrorString(availabilityStatus));

        // For a recoverable problem the system dialog is shown and starts the fix with
        // REQUEST_CODE_RECOVER, so the host activity must pass its result to onActivityResult.
        // Only an unrecoverable status throws.
        if (GooglePlayServicesUtil.isUserRecoverableError(availabilityStatus)) {
            Log.w(TAG, "Recovering Google Play Service...");
            GooglePlayServicesUtil.getErrorDialog(availabilityStatus, activity, REQUEST_CODE_RECOVER, cancelListener).show();
        } else {
            throw new ModuleException("This device is not supported.");
        }
    }

    @Override
    public void onResume() {
        for (Iterator<WeakReference<AdView>> it = adViews.iterator(); it.hasNext(); ) {
            WeakReference<AdView> ref = it.next();
            AdView adView = ref.get();
            if (adView != null) {
                adView.resume();
            } else {
                it.remove();
            }
        }
    }

    @Override
    public void onPause() {
        for (Iterator<WeakReference<AdView>> it = adViews.iterator(); it.hasNext(); ) {
            WeakReference<AdView> ref = it.next();
            AdView adView = ref.get();
            if (adView != null) {
                adView.pause();
            } else {
                it.remove();
            }
        }
    }

    /**
     * @param mode {@link #MODE_PROD} for production, {@link #MODE_DEBUG} for debug
     */
    public void setMode(int mode) {
        this.mode = mode;

        // Debug mode adds the emulator ID, and addTestDevice skips duplicates. Switching back to
        // production keeps the list, but bindView then ignores it.
        if (MODE_DEBUG == mode) {
            addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }
    }

    @Override
    public void bindView(View view, AdStateListener listener) throws ModuleException {
        if (!(view instanceof AdView)) {
            throw new ModuleException("View is not instance of AdView");
        }

        AdView adView = (AdView)view;
        boolean notListedView = true;
        // An equals check against live views means a second bind of the same view skips attaching
        // the listener and adding a reference; it only loads a new ad.
        for (Iterator<WeakReference<AdView>> it = adViews.iterator(); it.hasNext(); ) {
            WeakReference<AdView> ref = it.next();
            AdView av = ref.get();
            if (av != null && av.equals(adView)) {
                notListedView = false;
                break;
            }
        }
        if (notListedView) {
            attachListener(adView, listener);
            adViews.add(new WeakReference<AdView>(adView));
        }

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Any mode other than MODE_DEBUG, including unknown values, builds a plain production
        // request.
        switch (mode) {
        case MODE_PROD:
        default:
            break;
        case MODE_DEBUG:
            for (Iterator<String> it = testDevices.iterator(); it.hasNext(); ) {
                String testDevice = it.next();
                adBuilder.addTestDevice(testDevice);
            }
            break;
        }
        adView.loadAd(adBuilder.build());
    }

    @Override
    public boolean isRecoveryRequest(int requestCode) {
        switch (requestCode) {
        case REQUEST_CODE_RECOVER:
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Checking Google Play Services recovery dialog result: " + resultCode);
        switch (requestCode) {
        case REQUEST_CODE_RECOVER:
            // Only a cancelled recovery finishes the activity; other results for this code, and
            // any other request code, are only logged.
            if (Activity.RESULT_CANCELED == resultCode) {
                Log.w(TAG, "Google Play Services recovery dialog is canceled by the user");
                activity.finish();
            }
            break;
        }
    }

    private void attachListener(final AdView adView, final AdStateListener listener) {
        if (listener != null) {
            AdListener adListener = new AdListenerBridge(this, listener);
            adView.setAdListener(adListener);
        }
    }

    /**
     * The list acts as a set: calling setMode(MODE_DEBUG) twice still leaves a single emulator
     * entry.
     */
    private void addTestDevice(String testDevice) {
        if (!testDevices.contains(testDevice)) {
            testDevices.add(testDevice);
        }
    }

}
