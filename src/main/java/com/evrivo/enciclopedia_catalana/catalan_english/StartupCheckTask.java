/*
 * Decides at startup between launcher.load and starting LoadBase, with a progress dialog that may
 * show after a delay. When both UpdateBase checks pass, LoadBase starts at once; otherwise
 * finishCheck runs, either right away or, when Utils.isUnrestricted holds and the stored "sn" is
 * past its age limit, after a guard request answered through ActivationHandler. finishCheck sends
 * what-1 to the handler passed to execute when loading succeeds.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.evrivo.guard.Helper;
import com.evrivo.lvl.LVLChecker;

final class StartupCheckTask extends AsyncTask {

    final Launcher launcher;
    ProgressDialog progressDialog;
    private boolean showDelayed;
    private Runnable delayedShowTask;
    private Handler resultHandler;
    private LVLChecker licenseChecker;
    private Handler activationHandler = new ActivationHandler(this);
    private boolean forceActivation = false;

    public StartupCheckTask(Launcher LaucherAct, boolean delayed, boolean forceAct) {
        launcher = LaucherAct;
        showDelayed = delayed;
        forceActivation = forceAct;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params must be a Handler array whose first element receives the success message, so
        // execute has to be called with it.
        resultHandler = ((Handler[]) params)[0];
        UpdateBase ub = new UpdateBase(launcher.context);
        if (ub.checkVersionUpgrade() && ub.checkBases()) {
            launcher.startThread.reset();
            startLoadBase();
            dismissProgress();
        } else if (Utils.isUnrestricted(launcher.context)) {
            boolean forceReactivation = false;
            Context context = launcher.context;
            if (Start.getPrefs(context).getString("sn", null) != null) {
                // A missing timestamp reads as 0, so a stored sn with no lastActivation always
                // counts as expired.
                long lastActivation = Start.getPrefs(context).getLong("lastActivation", 0);
                // reactivate after 90 days
                if (System.currentTimeMillis() - lastActivation > 1000L * 60 * 60 * 24 * 90)
                    forceReactivation = true;
            }
            if (forceReactivation) {
                String sn = Start.getPrefs(launcher.context).getString("sn", null);
                // The check then ends asynchronously: ActivationHandler calls finishCheck(true)
                // when a reply arrives, and this method returns without dismissing progress.
                Helper.sendGuardRequest(launcher.context, sn, activationHandler);
            } else {
                checkAndLaunch();
            }
        } else {
            checkAndLaunch();
        }

        return null;
    }

    private void checkAndLaunch() {
        finishCheck(forceActivation);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ProgressDialog p = new ProgressDialog(launcher.activity);
        p.setTitle(null);
        p.setMessage(launcher.context.getString(2131034143));
        p.setIndeterminate(true);
        progressDialog = p;

        delayedShowTask = new DelayedDialogShower(this);
        // With delayed set, the dialog appears only if the check takes over a second, since
        // dismissProgress removes the pending show.
        launcher.getHandler().postDelayed(delayedShowTask, showDelayed ? 1000 : 0);
    }

    final void finishCheck(boolean needResourse) {
        if (licenseChecker != null)
            licenseChecker.release();

        if (launcher.load(false, needResourse)) {
            Message.obtain(resultHandler, 1).sendToTarget();
        } else {
            // cannot load - start LoadBase
            startLoadBase();
        }

        dismissProgress();
    }

    private void startLoadBase() {
        Intent mainActivityIntent = new Intent(launcher.activity, LoadBase.class);
        launcher.activity.startActivityForResult(mainActivityIntent, 1);
    }

    private void dismissProgress() {
        launcher.getHandler().removeCallbacks(delayedShowTask);
        progressDialog.dismiss();
    }



}
