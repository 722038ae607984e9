/*
 * Receives a guard server result on the main looper, updates the stored activation state from the
 * numeric code, and then forwards the caller's prepared message. Codes 1, 2 and 4 record the
 * current time as the activation time. Codes 3 and 0 clear the serial number and activation time,
 * mark the client unregistered and store a new registration entry. A failure message, a code
 * outside these, or an exception leaves the state unchanged, and the reply is sent on every path.
 */
package com.evrivo.guard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evrivo.enciclopedia_catalana.catalan_english.ClientState;
import com.evrivo.enciclopedia_catalana.catalan_english.RegistrationService;
import com.evrivo.enciclopedia_catalana.catalan_english.Start;

final class GuardAnswerHandler extends Handler {
    final Context context;

    final Message message;

    GuardAnswerHandler(final Looper looper, final Context context, final Message message) {
        super(looper);
        this.context = context;
        this.message = message;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        try {
            if (GuardRequestTask.MESSAGE_STATE_OK == msg.what) {
                String responseCode = (String) msg.obj;
                // A null or non-numeric response throws here and falls through to the catch, which
                // still sends the reply.
                final int code = Integer.parseInt(responseCode.trim());
                Log.i("EvriVo", "Guard answer:" + code);
                switch(code) {
                    case 1:
                    case 2:
                        Helper.saveActivationTime(context, System.currentTimeMillis());
                        break;
                    case 3:
                    case 0:
                        // Reads the serial before saveSerialNumber clears it and drops its first
                        // two characters; a serial shorter than 6 characters makes the charAt
                        // calls below throw, and the catch then sends the reply without finishing
                        // the reset.
                        String baseId = Start.getPrefs(context).getString("sn", "").substring(2);
                        Helper.saveSerialNumber(context, null);
                        Helper.saveActivationTime(context, 0);
                        ClientState.setRegistered(false);
                       
                        // The packed key is big-endian over four characters, so "ABCD" gives
                        // 0x41424344.
                        RegistrationService service = RegistrationService.getInstance(Start.getPrefs(context));
      
                        // The registration key is packed from the base id in the serial (its characters 2-5).
                        service.put((baseId.charAt(3) & 0xff) | ((baseId.charAt(2) & 0xff) << 8) | ((baseId.charAt(1) & 0xff) << 16) | ((baseId.charAt(0) & 0xff) << 24), new int[] { 0, 0, 0 }, true);
                        // Reloads client state from prefs after the writes above so that it
                        // reflects the reset.
                        ClientState.loadPreferences(Start.getPrefs(context));
                        break;
                    case 4:
                   
                        Helper.saveActivationTime(context, System.currentTimeMillis());
                }
                message.sendToTarget();
            }
            else {
                message.sendToTarget();
            }
        } catch (Exception ex) {
        	
        	
            message.sendToTarget();
        }
    }
}
