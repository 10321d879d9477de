/*
 * Forwards AdMob's loaded, opened and failed-to-load callbacks to a generic AdStateListener and
 * discards the error code. AdMobModule attaches it only when a listener was given, so listener is
 * non-null here.
 */
package hu.syvaria.android.module.admob;

import com.google.android.gms.ads.AdListener;

import hu.syvaria.android.module.AdStateListener;

/**
 * <p>Listener bridge between AdMob SDK and a generic {@link AdStateListener} implementation.</p>
 */
class AdListenerBridge extends AdListener {

    /*package*/ final AdMobModule module;

    private final AdStateListener listener;

    AdListenerBridge(AdMobModule module, AdStateListener listener) {
        this.module = module;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        listener.onLoaded();
    }

    @Override
    public void onAdOpened() {
        listener.onOpened();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        listener.onFailed();
    }

}
