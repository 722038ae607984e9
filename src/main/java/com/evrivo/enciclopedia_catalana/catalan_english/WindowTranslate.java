package com.evrivo.enciclopedia_catalana.catalan_english;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The translation WebView of TranslateActivity with its link, key and load listeners.
 */
final class WindowTranslate {
    Activity activity;
    WebView webView;
    String pendingAnchor;
    History history;
    int scrollPosition;
    TranslateFlagListener loadListener;
    boolean ignoreAnchor;
    boolean inputLocked;
    Launcher navigator;

    WindowTranslate(Activity activity, WebView webView, Launcher navigator) {
        this.activity = activity;
        this.webView = webView;
        this.navigator = navigator;
        history = navigator.getHistory();
        webView.setWebViewClient(new TranslateWebViewClient(this));
        webView.setOnKeyListener(new TranslateKeyListener(this));
        webView.setOnLongClickListener(new TranslateLongClickListener(this));
    }

    // Shows an entry; its links resolve against fake:/translation.
    final void show(String html) {
        webView.loadDataWithBaseURL("fake:/translation", html, "text/html", "UTF-8", "fake:/translation");
    }

    // Keeps the scroll position of the entry shown.
    final void saveState() {
        scrollPosition = webView.getScrollY();
    }

    // Before another entry opens: it starts at the top, and its own anchor applies.
    static void resetPosition(WindowTranslate window) {
        window.scrollPosition = 0;
        window.ignoreAnchor = false;
    }

    // The entry's anchor is shown once.
    static void anchorShown(WindowTranslate window) {
        window.ignoreAnchor = true;
    }
}
