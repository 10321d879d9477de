package hu.syvaria.android.truthordare.activity.util;

import android.content.DialogInterface;

/**
 * Click handler for various dialogs. Simply closes them.
 * 
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() rather than dismiss() so any cancel listener on the dialog also runs.
		dialog.cancel();
	}

}
