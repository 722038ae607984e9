/*
 * Shows a registration dialog over an Activity, choosing one of two layouts from the display
 * rotation, filling its input field with the code from WindowRegister, and wiring three buttons to
 * listener classes that each receive this instance. A single shared instance holds the current
 * activity, inflater and dialog, so setActivity must run before showDialog or showErrorDialog;
 * showDialogFor does both in that order. refreshDialog dismisses the held dialog and builds a
 * fresh one. The error dialog lives only in a local variable, so isShowing reports on the
 * registration dialog alone.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class DialogUtils {
	private View contentView;
	private AlertDialog dialog;
	private EditText inputField;
	private View errorView;
	private LayoutInflater inflater;
	Activity activity;
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * activity, inflater and dialog fields.
	 */
	private static DialogUtils instance = null;

	private DialogUtils() {
	}

	public static DialogUtils getInstance() {
		if (instance == null) {
			instance = new DialogUtils();
		}
		return instance;
	}

	public static void showDialogFor(Activity activity) {
		DialogUtils dialogUtils = getInstance();
		dialogUtils.setActivity(activity);
		dialogUtils.showDialog();
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
		// The inflater is taken from the activity passed here, and both show methods inflate
		// through it, so switching activities also switches the inflater.
		inflater = LayoutInflater.from(activity);
	}

	public final void showDialog() {
		int displayMode =
				((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).
						getDefaultDisplay().getOrientation();

		// rotation 1 is a 90 degree turn of the display
		if (1 == displayMode) {
			contentView = (View) inflater.inflate(R.layout.dialog_register, null);
		} else {
			contentView = (View) inflater.inflate(R.layout.dialog_register_ver, null);
		}
		// The view is handed to WindowRegister before its fields are read, and onCodeShown is
		// called only after the code has been put into the input field.
		WindowRegister.attachView(contentView);

		inputField = (EditText) contentView.findViewById(R.id.code_entered);
		inputField.setText(WindowRegister.getCode(activity));
		WindowRegister.onCodeShown();

		// Kept in the field so that isShowing and refreshDialog can reach the dialog later.
		dialog = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.register_request)
				.setView(contentView)
				.setPositiveButton(R.string.register, new RegisterClickListener(this))
				.setNegativeButton(R.string.register_later, new RegisterLaterClickListener(this))
				.setNeutralButton(R.string.requestActivation, new BuyDialogClickListener(this))
				.create();
		dialog.show();

	}

	public final void showErrorDialog() {
		errorView = (View) inflater.inflate(R.layout.dialog_error, null);
		TextView text = (TextView) errorView.findViewById(R.id.error);

		text.setTextColor(Color.RED);

		AlertDialog dialog =
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.error_request)
						.setView(errorView)
						.setPositiveButton(R.string.register, new DismissAndRefreshClickListener(this))
						.setNegativeButton(R.string.register_later, new DismissClickListener(this))
						.create();
		dialog.show();
	}


	public final Activity getActivity() {
		return activity;
	}

	public final boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Notifies WindowRegister, dismisses the current dialog if there is one, then rebuilds it, so
	 * the layout is chosen again from the current rotation.
	 */
	public final void refreshDialog() {
		WindowRegister.onRefresh();
		if (dialog != null) {
			dialog.dismiss();
		}
		showDialog();
	}
}
