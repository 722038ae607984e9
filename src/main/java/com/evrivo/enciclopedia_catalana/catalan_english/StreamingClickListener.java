/*
 * Cancels the running download when its button is tapped.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.view.View;

final class StreamingClickListener implements View.OnClickListener {
    final StreamingBase streaming;

    StreamingClickListener(StreamingBase streaming) {
        this.streaming = streaming;
    }

    @Override
    public final void onClick(View v) {
        streaming.cancelDownload();
    }

}
