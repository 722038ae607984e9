package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the About page: web pages in the browser, e-mail addresses in a mail app.
 * The page writes every address as http://..., so an address with an '@' is an e-mail.
 */
final class AboutWebViewClient extends WebViewClient {
    final AboutActivity activity;

    AboutWebViewClient(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LinkType type = url.indexOf('@') != -1 ? LinkType.E_MAIL : LinkType.WWW;
        switch (LinkTypeSwitchMap.$SwitchMap$com$evrivo$enciclopedia_catalana$catalan_english$LinkType[type.ordinal()]) {
            case 1:
                WindowBuy.openUrl(activity, url);
                return true;

            case 2:
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.parse(url).getAuthority())));
                return true;

            default:
                return false;
        }
    }
}
