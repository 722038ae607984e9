/*
 * Drives the translation WebView and reports page load start and finish to the load listener. Once
 * a translation page is done, it applies anchors and history. It turns clicks on custom-scheme
 * links into app actions: dict, link and info open words or info through the navigator, and sound
 * plays audio. Image and table open WebImage, mailto opens a send intent, and http opens a browser
 * or the registration dialog. Other schemes are left to the WebView.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

final class TranslateWebViewClient extends WebViewClient {
	final WindowTranslate windowTranslate;
	
	TranslateWebViewClient(WindowTranslate windowTranslate) {
		this.windowTranslate = windowTranslate;
	}
	
    private void setPendingAnchor(final String newQuery) {
        this.windowTranslate.pendingAnchor = newQuery;
    }

    /**
     * Saves state and puts the current scroll position into history before resetting it, so going
     * back returns to the old spot. Only then is the lookup sent.
     */
    private void openWord(final String word, final boolean lang, final int nextWord) {
        this.windowTranslate.saveState();
        this.windowTranslate.history.savePosition(this.windowTranslate.scrollPosition);
        WindowTranslate.resetPosition(this.windowTranslate);
        this.windowTranslate.navigator.sendWordLookup(word, nextWord, lang);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only pages at the fake:/translation address are handled, and the finish event is
        // reported first.
        if (url.startsWith("fake:/translation")) {
            if (this.windowTranslate.loadListener != null) {
                this.windowTranslate.loadListener.onLoadFinished();
            }

            WordItem item = ClientState.getCurrentItem();
            // A pending anchor set by a link or info click comes first. Otherwise the item's own
            // anchor is used, unless ignoreAnchor is set, and anchorShown is called for it.
            if ((this.windowTranslate.pendingAnchor != null) || (item != null && item.hasAnchor() && !windowTranslate.ignoreAnchor)) {
                if (this.windowTranslate.pendingAnchor != null) {
                    item.setAnchor(this.windowTranslate.pendingAnchor);
                } else {
                    this.windowTranslate.pendingAnchor = item.getAnchor();
                    WindowTranslate.anchorShown(this.windowTranslate);
                }
                // Reloading the page with a fragment jumps to the anchor. Clearing pendingAnchor
                // afterwards keeps it from being applied twice.
                this.windowTranslate.webView.loadUrl("fake:/translation#" + this.windowTranslate.pendingAnchor);
                this.windowTranslate.pendingAnchor = null;
            } else if ((item != null) && (this.windowTranslate.scrollPosition == 0)) {
                this.windowTranslate.history.add(item);
            }
        }
    }

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
        if (this.windowTranslate.loadListener != null) {
            this.windowTranslate.loadListener.onLoadStarted();
        }
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        final Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        List<String> segment = uri.getPathSegments();
        // The first path segment is read as an integer and passed on as nextWord. A missing or
        // non-numeric segment leaves it at 0.
        int nextWord = 0;
        try {
            nextWord = Integer.parseInt(segment.get(0));
        } catch (Exception e) {
        }

        boolean result = false;
        if (scheme.equals("dict")) {
            // Only a lang value of "1" selects the second language; a missing value keeps the
            // first.
            String lang = uri.getQueryParameter("lang");
            boolean secondLang = false;
            if (!(lang == null)) {
                if (Integer.valueOf(lang) == 1) {
                    if (lang.equals(String.valueOf(1)))
                        secondLang = true;
                    else
                        secondLang = false;
                }
            }

            // The word is the URL-decoded fragment, so a fragment of caf%C3%A8 looks up "cafè".
            openWord(URLDecoder.decode(uri.getFragment()), secondLang, nextWord);
            result = true;
        } else if (scheme.equals("sound")) {
            String id = uri.getQueryParameter("id");
            this.windowTranslate.navigator.playSound(nextWord, Integer.valueOf(id), null);
            result = true;
        } else if (scheme.equals("link")) {
            setPendingAnchor(uri.getQueryParameter("label"));
            openWord(URLDecoder.decode(uri.getFragment()), false, nextWord);
            result = true;
        } else if (scheme.equals("info")) {
            setPendingAnchor(uri.getQueryParameter("label"));
            WindowTranslate.resetPosition(this.windowTranslate);
            this.windowTranslate.navigator.showInfo(nextWord, uri.getFragment());
            result = true;
        } else if (scheme.equals("image")) {
            Intent i = new Intent(this.windowTranslate.activity, WebImage.class);
            i.putExtra("tag", "img");
            // The image is fetched over http from the link's own authority and path.
            i.putExtra("url", new Uri.Builder().scheme("http")
                    .encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build()
                    .toString());
            this.windowTranslate.activity.startActivity(i);
            result = true;
        } else if (scheme.equals("table")) {
            Intent i = new Intent(this.windowTranslate.activity, WebImage.class);
            i.putExtra("tag", "table");
            // The table reference is the path without its leading slash.
            i.putExtra("url", uri.getPath().substring(1));
            this.windowTranslate.activity.startActivity(i);
            result = true;
        } else if (scheme.equals("mailto")) {
            this.windowTranslate.activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            result = true;
        } else if (scheme.equals("http")) {
            String authority = uri.getAuthority();
            // The "Registration" authority opens the registration dialog instead of a browser.
            if (!(authority.equals("Registration"))) {
                WindowBuy.openUrl(windowTranslate.activity, URLDecoder.decode(url));
            } else {
                DialogUtils util = DialogUtils.getInstance();
                util.setActivity(windowTranslate.activity);
                util.showDialog();
            }
            // http links are always consumed here, so the WebView never navigates to them itself.
            return true;
        }

        return result;
    }

}
