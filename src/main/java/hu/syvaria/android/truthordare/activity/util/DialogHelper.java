/*
 * Shows a cancelable alert with a localized error title, the given message and a single OK button
 * whose listener just cancels the dialog.
 */
package hu.syvaria.android.truthordare.activity.util;

import android.app.AlertDialog;
import android.content.Context;

import hu.syvaria.android.truthordare.R;

/**
 * Helper class for dialogs.
 *
 */
public class DialogHelper {

    public static void showErrorDialog(Context context, String errorMessage) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.dialog_helper_error_dialog_title));
        builder.setMessage(errorMessage);
        builder.setCancelable(true);
        // The neutral button uses the platform's own OK string, so no app string is needed for it.
        builder.setNeutralButton(android.R.string.ok, new CancelClickListener());
        builder.create().show();

    }

}
