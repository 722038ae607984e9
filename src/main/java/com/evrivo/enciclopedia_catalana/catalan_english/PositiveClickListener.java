/*
 * On the positive button, dismisses the dialog and opens a store or download page in a browser
 * through ACTION_VIEW.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final Start start;
    final int dialogId;

    PositiveClickListener(Start start, int dialogId) {
        this.start = start;
        this.dialogId = dialogId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.start.dismissDialog(dialogId);
        String url = "http://go.samplesoft.example/fcgid/go.fcg?prod=4722";
        // The URL starts at a default and is overwritten by each market flag that is true.
        // MarketAmazon is checked last, so it wins over the MarketGoogle flags when both are set.
        if (Utils.getBooleanResource(start, R.string.MarketGoogle) || Utils.getBooleanResource(start, R.string.MarketGoogleRu))
            url = "http://market.android.com/search?q=Flash Card Quiz Sample Soft";
        if (Utils.getBooleanResource(start, R.string.MarketAmazon))
            url = "http://am.pdassi.de/110294";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.start.startActivity(intent);
    }

}
