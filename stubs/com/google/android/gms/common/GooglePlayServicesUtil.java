/*
 * Stand-in for the ad SDK's service availability check. This machine has no such service to ask,
 * so isGooglePlayServicesAvailable reports it available (0). The other members name a status,
 * tell whether the user can recover it (1 missing, 2 update required, 3 disabled) and build the
 * recovery dialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public static String getErrorString(int status) {
        return status == 0 ? "SUCCESS" : "UNAVAILABLE " + status;
    }

    public static boolean isUserRecoverableError(int status) {
        return status == 1 || status == 2 || status == 3;
    }

    public static Dialog getErrorDialog(int status, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(getErrorString(status)).create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
