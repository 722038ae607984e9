/*
 * Updates the download size label and the secondary progress bar from StreamingBase's counters.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

final class ProgressRunnable implements Runnable {
    final StreamingBase streaming;
    final float divisor;

    ProgressRunnable(StreamingBase streaming, float divisor) {
        this.streaming = streaming;
        this.divisor = divisor;
    }

    @Override
    public final void run() {
        streaming.sizeText.setText(streaming.context.getString(R.string.SIZE) + " " + streaming.downloadedSizeText + " " + streaming.context.getString(R.string.OF) + " " + streaming.totalSizeText);
        // Adds the finished files' bytes to the current file's bytes, divides by divisor and
        // scales to percent. For example, 500 + 250 over a divisor of 1000 gives 0.75, shown as
        // 75.
        float rate = (streaming.downloadedBytes + streaming.currentFileBytes) / this.divisor;
        streaming.progressBar.setSecondaryProgress((int) (rate * 100.0F));
    }
}
