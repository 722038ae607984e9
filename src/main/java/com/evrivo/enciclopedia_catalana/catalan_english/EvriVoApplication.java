/*
 * Holds one Launcher for the whole process. onCreate initialises it, activities attach to it, and
 * getLicensedLauncher loads it once with a licence flag before handing it out; onTerminate
 * releases it.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.app.Application;

import com.evrivo.lvl.LVLChecker;

public class EvriVoApplication extends Application {

    private Launcher launcher = new Launcher();

    public EvriVoApplication() {
    }

    public final Launcher getLauncher() {
        return launcher;
    }

    public final Launcher getLauncherFor(Activity activity) {
        return launcher.attach(activity);
    }

    public final Launcher getLicensedLauncher(Activity activity) {
        Launcher rc = getLauncherFor(activity);
        boolean licence = Utils.getBooleanResource(this, R.string.needLicensing);
        if (licence) {
        	LVLChecker lvlChecker = new LVLChecker(this);
        	licence = lvlChecker.allowAccess();
        }
        // A launcher that is already loaded is returned as is. Otherwise load runs with the
        // licence flag, and a failed load gives null.
        return (rc.isLoaded() || rc.load(licence, true)) ? rc : null;
    }

    public void onCreate() {
        super.onCreate();
        launcher.init(this);
    }

    public void onTerminate() {
        super.onTerminate();
        if (launcher != null)
            launcher.release();
    }
}
