package com.evrivo.guard.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evrivo.guard.HttpEngine;
import com.evrivo.guard.Request;
import com.evrivo.guard.RequestUtils;

/**
 * Starts a server check of the activity's serial when the prompt's button is pressed. It shows an
 * indeterminate progress dialog and builds the request from the activity. Both go to a new
 * HttpEngine call, whose answer reaches GuardResponseHandler, which dismisses that dialog.
 */
final class RetryClickListener implements android.content.DialogInterface.OnClickListener {
	final SerialCheckActivity activity;

	RetryClickListener(SerialCheckActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ProgressDialog progressDialog = ProgressDialog.show(activity, null, activity.getString(2131034135), true);
		Request request = RequestUtils.createRequest(activity, activity.serial);
		new HttpEngine().execute2(request, new GuardResponseHandler(activity, progressDialog));
	}
}
