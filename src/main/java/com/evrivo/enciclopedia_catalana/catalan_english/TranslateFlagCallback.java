/*
 * Tracks whether the translation page has finished loading. It sets TranslateActivity.pageLoaded
 * to false when a load starts and to true when it finishes.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class TranslateFlagCallback implements TranslateFlagListener {
    final TranslateActivity activity;

    TranslateFlagCallback(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadStarted() {
        this.activity.pageLoaded = false;
    }

    @Override
    public final void onLoadFinished() {
        this.activity.pageLoaded = true;
    }
}
