/*
 * Posted by StartupCheckTask.onPreExecute; shows the task's progress dialog unless the launcher
 * activity is already finishing when the delay ends.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class DelayedDialogShower implements Runnable {
    final StartupCheckTask task;

    DelayedDialogShower(StartupCheckTask startupcheck) {
        task = startupcheck;
    }

    @Override
    public final void run() {
        if (!task.launcher.activity.isFinishing())
            task.progressDialog.show();
    }
}
