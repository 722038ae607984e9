/*
 * Downloads up to six files on a worker thread and reports the outcome through
 * StreamingBase.sendMessage. Each pass walks file indexes 0 to 5, skips those in skipIndexes, and
 * stops at the first failure or on cancellation. A failed pass is retried after a three-second
 * pause, with at most three passes. Message 0 reports cancellation and 1 reports success; 2
 * carries the last exception's message and is sent after cleanUp.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.util.Log;

import java.util.ArrayList;

final class DownloadRunnable implements Runnable {
    final StreamingBase streaming;
    final long startOffset;
    final ArrayList skipIndexes;
    final String[] fileUrls;
    final String[] fileNames;
    final long totalSize;
    final int mode;

    DownloadRunnable(StreamingBase streaming, long startOffset, ArrayList skipIndexes,
            String[] fileUrls, String[] fileNames, long totalSize, int mode) {
        this.streaming = streaming;
        this.startOffset = startOffset;
        this.skipIndexes = skipIndexes;
        this.fileUrls = fileUrls;
        this.fileNames = fileNames;
        this.totalSize = totalSize;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Seeds the shared byte counter with bytes already counted, so progress resumes from
        // startOffset rather than zero.
        streaming.downloadedBytes = this.startOffset;

        int attempts = 0;

        Exception ex = null;
        while (true) {
            attempts++;
            // Cleared on each pass, so only a failure in the latest pass decides between success
            // and retry.
            ex = null;
            for (int i = 0; i < 6; i++) {
                try {
                    if (streaming.cancelled)
                        break;
                    if (skipIndexes.contains(Integer.valueOf(i)))
                        continue;

                    // Each file is written under a leading slash with a ".tmp" suffix, and the
                    // plain name is passed separately.
                    streaming.downloadFile(this.fileUrls[i], "/" + this.fileNames[i] + ".tmp",
                            this.totalSize, this.mode, this.fileNames[i]);
                } catch (Exception e) {
                    ex = e;
                    Log.e(getClass().getName(),
                            "Unable to initialize the download for fileUrl=" + this.fileUrls[i], e);
                    break;
                }
            }
            if (streaming.cancelled) {
                StreamingBase.sendMessage(0, "");
                return;
            }
            if (!streaming.cancelled && (ex == null)) {
                StreamingBase.sendMessage(1, "NO_ERROR");
                return;
            }
            // give up after three attempts
            if (!streaming.cancelled && (attempts >= 3)) {
                break;
            }

            try {
                Thread.sleep(3000L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        streaming.cleanUp();
        if (ex == null) {
            StreamingBase.sendMessage(2, null);
        } else {
            StreamingBase.sendMessage(2, ex.getMessage());
        }
    }
}
