package hu.syvaria.android.module;

/**
 * <p>A generic advertisement state change listener interface.</p>
 */
public interface AdStateListener {

    /**
     * <p>Fired when an ad has loaded.</p>
     */
    void onLoaded();

    /**
     * <p>Fired when the ad is opened.</p>
     */
    void onOpened();
    
    /**
     * <p>Fired when ad loading can not be performed.</p>
     */
    void onFailed();

}
