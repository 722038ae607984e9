/*
 * Claims an ordered broadcast and answers by announcing this package as the manager through
 * RECEIVE_MANAGER.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IncommingBroadcast extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    if (getAbortBroadcast()) {
      return;
    }
    // Aborting stops lower-priority receivers from announcing themselves as well.
    abortBroadcast();
    String receive_action = "com.paragon.evrivo.action.RECEIVE_MANAGER";
    String active_manager = "com.evrivo.enciclopedia_catalana.catalan_english";
    context.sendBroadcast(new Intent(receive_action).putExtra("manager",active_manager));
  }
}
