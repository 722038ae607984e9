/*
 * Merges the replies to ManagerService's all-info queries and rebroadcasts them once every queried
 * package has answered. A reply with an "error" extra only counts toward the total. Any other
 * reply carries a "names" array plus one Bundle extra per name, and each of these is copied into
 * the manager's shared infoMap. The counting relies on ManagerService.onStart having reset
 * receivedCount, expectedCount and infoMap before the queries went out.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class AllInfoReceiver extends BroadcastReceiver {
  final ManagerService manager;
  AllInfoReceiver(ManagerService manager) {
    super();
    this.manager = manager;
  }
  final public @Override void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals("com.paragon.evrivo.action.RECEIVE_ALL_INFO")) {
      String error = intent.getStringExtra("error");
      if (error == null) {
        String[] names = intent.getStringArrayExtra("names");          
        for (String name : names) {
          Bundle dictionaryInfo = intent.getBundleExtra(name); 
          manager.infoMap.put(name, dictionaryInfo);
        }
      }
      // Error replies are counted as well, so one failing package still lets the round finish.
      manager.receivedCount++;
      // all queried dictionaries have answered: publish the collected info
      if (manager.receivedCount >= manager.expectedCount) {
        // Clearing the flag lets the next ManagerService start begin a fresh round.
        manager.started = false;
        String action1 = "com.paragon.evrivo.action.RECEIVE_SERVICES";
        Intent intent1 = new Intent(action1);
        // The array is sized to the key set so that toArray fills it in place rather than
        // allocating another.
        String[] names1 = new String[manager.infoMap.keySet().size()];
        intent1.putExtra("names", (String[]) manager.infoMap.keySet().toArray(names1));
        for ( Object objectName : manager.infoMap.keySet() ) {
         intent1.putExtra((String) objectName, (Bundle) manager.infoMap.get(objectName));          
         }
        manager.sendBroadcast(intent1);
       }
    }
  }
}
