/*
 * Creates the AdModule for an activity; every call returns a new AdMobModule.
 */
package hu.syvaria.android.module;

import android.app.Activity;

import hu.syvaria.android.module.admob.AdMobModule;

public final class AdModuleFactory {

    public static AdModule create(Activity activity) {
        return new AdMobModule(activity);
    }

}
