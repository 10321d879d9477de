package hu.syvaria.android.module;

import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * <p>A generic advertisement interface to hide/wrap any subsequent implementation
 * and SDK dependencies.</p>
 */
public interface AdModule {

    /**
     * <p>Initialize a view to load ad on.</p>
     * 
     * @param view The view to bind the ad to.
     * @param listener If not null, this listener will get notified about the events.
     * @throws ModuleException thrown if the initialization fails.
     */
    void bindView(View view, AdStateListener listener) throws ModuleException;

    /**
     * <p>Check if there can be any problem that prevents loading or
     * displaying an ad.</p>
     * 
     * @throws ModuleException
     * @see isRecoveryRequest()
     * @see onActivityResult()
     */
    void checkAvailability() throws ModuleException;

    /**
     * <p>Can handle provided request code on recovery?</p>
     * 
     * @param requestCode Code to check
     * @return <code>true</code> if can handle the code, <code>false</code> otherwise.
     */
    boolean isRecoveryRequest(int requestCode);

    /**
     * @param configurations
     * @see hu.syvaria.android.module.admob.AdMobModule#configure(Map)
     */
    void configure(Map configurations);

    /**
     * <p>Activity result handler for advertisement service specific recovery.</p>
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

}
