/*
 * Stand-in for the ad SDK's service availability check (obfuscated name "g"). This machine has
 * no such service to ask, so a(Context) reports it available (0). The other members name a status,
 * tell whether the user can recover it (1 missing, 2 update required, 3 disabled) and build the
 * recovery dialog.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class g {

    public static int a(Context context) {
        return 0;
    }

    public static String a(int status) {
        return status == 0 ? "SUCCESS" : "UNAVAILABLE " + status;
    }

    public static boolean c(int status) {
        return status == 1 || status == 2 || status == 3;
    }

    public static Dialog a(int status, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(a(status)).create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
