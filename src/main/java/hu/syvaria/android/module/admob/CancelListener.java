/*
 * Reports a cancelled recovery dialog to its AdMobModule as a RESULT_CANCELED result for
 * REQUEST_CODE_RECOVER, so dismissing the dialog ends the activity the same way a cancelled
 * recovery result does.
 */
package hu.syvaria.android.module.admob;

import android.app.Activity;
import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    /*package*/ final AdMobModule module;

    CancelListener(AdMobModule module) {
        this.module = module;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Bring the intent handler to finish the activity.
        module.onActivityResult(AdMobModule.REQUEST_CODE_RECOVER, Activity.RESULT_CANCELED, null);
    }

}
