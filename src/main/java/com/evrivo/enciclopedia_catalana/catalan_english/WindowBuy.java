/*
 * Builds the store address for buying the product and opens addresses in an external viewer. For
 * unrestricted builds, the address is made from the publisher id (looked up by opt_condition), the
 * product id without its first two characters, and the current language's English name, and is
 * kept in a static field. Restricted Langenscheidt builds map pairs of product ids to fixed
 * partner addresses. All other cases return the last cached address.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class WindowBuy {
    private static String cachedUrl = null;
    private static String publisherId;
    private static String languageCode;

    /**
     * Maps a publisher name to an Integer id. An unknown name gives null, which String.valueOf
     * turns into "null".
     */
    public static final HashMap publisherIds = new HashMap();
    static {
        publisherIds.put("Van Dale", 4830);
        publisherIds.put("Duden", 4355);
        publisherIds.put("Harrap", 4360);
        publisherIds.put("Merriam-Webster", 4356);
        publisherIds.put("Oxford", 4357);
        publisherIds.put("PONS", 4358);
        publisherIds.put("VOX", 4359);
        publisherIds.put("EvriVo", 3733);
        publisherIds.put("AKADEMIAI KIADO", 4771);
        publisherIds.put("Langenscheidt", 4895);
        publisherIds.put("Berlitz", 4894);
        publisherIds.put("Slovari_XXI_veka", 5779);
        publisherIds.put("Mondadori", 5780);
        publisherIds.put("Enciclopedia_Catalana", 5781);
        publisherIds.put("Collins", 5959);
    }

    // drops spaces and characters from U+00FF upwards
    private static Uri sanitizeUri (Uri uri) {
        int length = uri.toString().length();
        char[] charsa = new char[length]; 
        int j = 0;
        for (int i=0; i < length; i++) {
            if ((uri.toString().charAt(i) < 255) && (uri.toString().charAt(i) != ' ')) {
                charsa[j] = uri.toString().charAt(i);
                j++;
            }
        }
        uri = Uri.parse((new String(charsa)));
        return uri;
    }

    public static String getBuyUrl(Context context) {
        boolean isRestricted = Utils.getBooleanResource(context, R.string.isRestricted);
        String publisher = context.getString(R.string.opt_condition);
        // The product id must be at least two characters long, or substring throws.
        final String id = WindowRegister.getProductId(context).substring(2);
  
        if (!isRestricted) {
            publisherId = String.valueOf(publisherIds.get(publisher));
            languageCode = ClientState.getLanguage().getEnglishName();

            // For example, publisher id 5959, base "0123" and language "English" give
            // ...?shell=5959&base=0123&lang=English.
            cachedUrl = String.format("http://go.shop.example/fcgid/go.fcg?shell=%s&base=%s&lang=%s", publisherId, id, languageCode);
        } else if (publisher.equals("Langenscheidt")) {
            if (id.equals("02AD") || id.equals("02AE"))
                return "http://partner.example/123203";
            else if (id.equals("02AF") || id.equals("02B0"))
                return "http://partner.example/123204";
            else if (id.equals("02B1") || id.equals("02B2"))
                return "http://partner.example/123205";
            else if (id.equals("02B3") || id.equals("02B4"))
                return "http://partner.example/123206";
        }

        // In restricted cases cachedUrl is set only by an earlier unrestricted call in the same
        // process, so it may be null.
        return cachedUrl;
    }

    public static void openUrl(Context context, String url) {
        Uri uriUrl = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW
        // for the address.
        intent.setData(sanitizeUri(uriUrl));
        context.startActivity(intent);
    }
}
