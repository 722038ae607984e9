package com.evrivo.enciclopedia_catalana.catalan_english;

// Run on the UI thread when a sound is ready: the row shows its sound button again.
final class PlayCallback implements Runnable {
    final Launcher launcher;
    final boolean visible;
    final ViewHolderList list;

    PlayCallback(Launcher launcher, boolean flag, ViewHolderList holderlist) {
        this.launcher = launcher;
        visible = flag;
        list = holderlist;
    }

    @Override
    public final void run() {
        if (visible) {
            list.hideProgress();
        }
    }
}
