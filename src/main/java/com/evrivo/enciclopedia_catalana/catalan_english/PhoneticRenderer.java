package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the phonetic runs of an entry in the DejaVuSans font of the assets, which has the IPA glyphs:
 * the font is served to the translation page by a ResourceServer, and the page's CSS names it.
 */
public final class PhoneticRenderer implements IResourceProvider {

    private static PhoneticRenderer provider;
    private static Uri fontUri;
    private final Context context;

    private PhoneticRenderer(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (provider == null)
            provider = new PhoneticRenderer(context.getApplicationContext());
        fontUri = ResourceServer.getServer(provider).publish("DejaVuSans.ttf", "fonts/DejaVuSans.ttf");
    }

    // The rules of the class "ph" that a phonetic run has.
    static synchronized void appendCss(StringBuffer out) {
        if (fontUri != null)
            out.append("@font-face { font-family: Phonetic; src: url(").append(fontUri).append("); }\n");
        out.append(".ph { font-family: Phonetic, sans-serif; }\n");
    }

    @Override
    public final InputStream openResource(String name) throws IOException {
        return context.getAssets().open(name);
    }

    @Override
    public final String getMimeType() {
        return "font/ttf";
    }
}
