/*
 * Stores activation data in Start's shared preferences and starts a guard check. sendGuardRequest
 * builds the request and sends it through HttpEngine. Once the answer is processed,
 * GuardAnswerHandler on the main looper forwards a message obtained from the caller's handler.
 */
package com.evrivo.guard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrivo.enciclopedia_catalana.catalan_english.Start;

public class Helper {

	public static void sendGuardRequest(Context context, String sn,
			Handler handler) {
		// Message.obtain(handler) targets that handler, so GuardAnswerHandler's sendToTarget
		// delivers there.
		Message msg = Message.obtain(handler);
		Request request = RequestUtils.createRequest(context, sn);
		new HttpEngine().execute2(request, new GuardAnswerHandler(
				Looper.getMainLooper(), context, msg));
	}

	public static boolean saveActivationTime(Context context, long time) {
		SharedPreferences.Editor editor = Start.getPrefs(context).edit();
		editor.putLong("lastActivation", time);
		return editor.commit();
	}

	public static boolean saveSerialNumber(Context context, String sn) {
		SharedPreferences.Editor editor = Start.getPrefs(context).edit();
		editor.putString("sn", sn);
		return editor.commit();
	}
}
