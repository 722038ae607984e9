/*
 * Runs when the network check posts its answer. It always dismisses the progress dialog first,
 * then turns the reply into either a finished activity result or an error dialog. Message what 1
 * carries the reply text. Message what 2 ends the check with result 351, and so does any exception
 * thrown while handling.
 */
package com.evrivo.guard.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class GuardResponseHandler extends Handler {

	final SerialCheckActivity    activity;
	final ProgressDialog    progressDialog;

	GuardResponseHandler(SerialCheckActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			progressDialog.dismiss();
			if (msg.what == 1) {
				// The reply is trimmed before parsing, so " 3\n" becomes 3. A non-numeric or null
				// reply throws and lands in the catch, which finishes with 351.
				int serverResult = Integer.parseInt(((String) msg.obj).trim());
				Log.i("EvriVo", "Guard answer:"+serverResult);
				// maps the server's answer code to a result or an error dialog
				switch (serverResult) {
				case -1:
					activity.finishWithResult(351, true);
					break;
				case 0:
				    activity.showDialog(3);
					break;
				case 1:
				case 2:
					activity.finishWithResult(251, true);
					break;
				case 3:
                    activity.showDialog(2);
                    break;
				case 4:
					activity.finishWithResult(251, true);
					break;
				// Any other code, for example 5, sets no result and leaves the activity open.
				default:
				}
			} else if(msg.what == 2){
				activity.finishWithResult(351, true);
			}
		} catch (Exception e) {
			activity.finishWithResult(351, true);
		}
	}
}
