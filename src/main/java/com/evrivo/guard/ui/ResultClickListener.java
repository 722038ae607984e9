package com.evrivo.guard.ui;

import android.content.DialogInterface;

/**
 * Finishes the activity with result 151 when an error dialog's button is clicked, passing the flag
 * fixed at construction as the "ui" result extra.
 */
final class ResultClickListener implements android.content.DialogInterface.OnClickListener {
	final SerialCheckActivity activity;
	final boolean uiFlag;

	ResultClickListener(SerialCheckActivity activity, boolean uiFlag) {
		this.activity = activity;
		this.uiFlag = uiFlag;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		activity.finishWithResult(151, uiFlag);
	}
}
