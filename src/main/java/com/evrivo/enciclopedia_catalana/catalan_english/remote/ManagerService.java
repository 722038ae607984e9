/*
 * Collects info from every installed package that exposes the "com.paragon.all_evrivo.action.MAIN"
 * activity. onCreate registers an AllInfoReceiver for RECEIVE_ALL_INFO replies. Each start lists
 * the matching packages, resets the shared counters and map, and starts each package's
 * GET_ALL_INFO service. The receiver fills infoMap and publishes RECEIVE_SERVICES once all
 * packages have replied.
 */
package com.evrivo.enciclopedia_catalana.catalan_english.remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ManagerService extends Service {

  public ManagerService() { super(); }

  @Override public IBinder onBind(Intent intent) { return null; }

  @Override public void onCreate() { 
    super.onCreate();

    receiver = new AllInfoReceiver(this); 
    IntentFilter intentfilter = new IntentFilter();
    intentfilter.addAction("com.paragon.evrivo.action.RECEIVE_ALL_INFO");
    intentfilter.addCategory("com.evrivo.enciclopedia_catalana.catalan_english");
    registerReceiver(receiver, intentfilter);

  }

  @Override public void onDestroy() { 
    super.onDestroy();
    if (receiver != null) unregisterReceiver(receiver);
  }

  /**
   * started is true from the first start until the last reply arrives, so further starts in
   * between do not restart the round.
   */
  boolean started = false;
  int expectedCount;
  HashMap infoMap;
  int receivedCount;
  private BroadcastReceiver receiver;

  @Override public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    if (!started) {
      started = true;
      PackageManager pkgms = getPackageManager();
      Intent searchIntent = new Intent("com.paragon.all_evrivo.action.MAIN");
      List<ResolveInfo> list = pkgms.queryIntentActivities(searchIntent, 0);
      {
        ArrayList<String> names = new ArrayList<String>();
        Iterator ite = list.iterator();
        ResolveInfo info;
        while ( ite.hasNext() ) {
             info = (ResolveInfo) ite.next();
             names.add(info.activityInfo.packageName);
         }
        // expectedCount is the number of packages found, and the receiver compares its reply count
        // against it.
        expectedCount = names.size();
        receivedCount = 0;
        infoMap = new HashMap();
        // ask every installed dictionary for its info; replies arrive in AllInfoReceiver
        ite = names.iterator();
        while ( ite.hasNext() ) {
             String name = (String) ite.next();             
             // The service action is the package name followed by ".GET_ALL_INFO", and setPackage
             // aims the intent at that package only.
             Intent service = new Intent(name + ".GET_ALL_INFO").setPackage(name);
             startService(service);
         }

      }
    }
  }
}
