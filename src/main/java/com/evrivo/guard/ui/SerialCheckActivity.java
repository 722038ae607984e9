/*
 * Reads a serial and a type from the starting intent, then shows a non-cancelable prompt whose
 * button starts the server check. The outcome goes back to the caller through setResult with code
 * 151, 251 or 351. The dialog listeners and the response handler end the activity through
 * finishWithResult, which stores the "ui" flag on the original intent.
 */
package com.evrivo.guard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

public class SerialCheckActivity extends Activity{
	String serial;
	private int type;
	/**
	 * This is set once an error dialog is built or a result is stored. onStop checks it, so
	 * stopping while the first prompt or the progress dialog is showing ends the check with 351.
	 */
	private boolean resultSet;

	/**
	 * Marks the result as set as soon as the dialog is built, so leaving while it shows does not
	 * trigger onStop's 351 fallback. Both the button and cancelling end with 151 and the given
	 * flag.
	 */
	private Dialog createErrorDialog(int messageId, boolean showFullCheckButton){
		resultSet = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131034141);
		builder.setMessage(messageId);
		builder.setPositiveButton(2131034169, new ResultClickListener(this, showFullCheckButton));
		builder.setOnCancelListener(new ResultCancelListener(this, showFullCheckButton));
		return builder.create();
	}

	final void finishWithResult(int result, boolean showFullCheckButton) {
		Intent intent = getIntent();
		intent.putExtra("ui", showFullCheckButton);
		setResult(result, intent);
		resultSet = true;
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		serial = intent.getStringExtra("sn");
		type = intent.getIntExtra("type", 0);
		resultSet = false;
		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1:
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(2131034141);
	        builder.setMessage(2131034224);
	        builder.setPositiveButton(2131034169, new RetryClickListener(this));
	        builder.setCancelable(false);
	        dialog=builder.create();
			break;
		case 2:
			dialog = createErrorDialog(2131034225, false);
			break;
		case 3:
			dialog = createErrorDialog(2131034226, false);
			break;
		case 4:
			dialog = createErrorDialog(2131034227, true);
			break;
		case 6:
			dialog = createErrorDialog(2131034229, true);
			break;
		case 7:
			dialog = createErrorDialog(2131034230, true);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (!resultSet)
			finishWithResult(351, true);
	}
}
