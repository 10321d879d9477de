package hu.syvaria.android.module.admob;

import com.google.android.gms.ads.a_2;

import hu.syvaria.android.module.AdStateListener;

/**
 * <p>Listener bridge between AdMob SDK and a generic {@link AdStateListener} implementation.</p>
 */
class AdListenerBridge extends a_2 {

    /*package*/ final AdMobModule module;

    private final AdStateListener listener;

    AdListenerBridge(AdMobModule module, AdStateListener listener) {
        this.module = module;
        this.listener = listener;
    }

    @Override
    public void c() {
        listener.onLoaded();
    }

    @Override
    public void d() {
        listener.onOpened();
    }

    @Override
    public void a(int errorCode) {
        listener.onFailed();
    }

}
