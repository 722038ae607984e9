package com.evrivo.guard.ui;

import android.content.DialogInterface;

/**
 * Finishes the activity with result 151 when an error dialog is cancelled, passing the flag fixed
 * at construction as the "ui" extra.
 */
final class ResultCancelListener implements android.content.DialogInterface.OnCancelListener {
	final SerialCheckActivity activity;
	final boolean uiFlag;

	ResultCancelListener(SerialCheckActivity activity, boolean uiFlag) {
		this.activity = activity;
		this.uiFlag = uiFlag;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		activity.finishWithResult(151, uiFlag);
	}
}
