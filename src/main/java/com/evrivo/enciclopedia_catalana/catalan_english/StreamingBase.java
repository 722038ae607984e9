/*
 * Streams one URL at a time into a temporary file under a storage path, then renames it to
 * <name>.prc. downloadedBytes totals the finished files and currentFileBytes the one in progress,
 * so the text shows progress across several calls on one object. Each chunk read posts a
 * ProgressRunnable to the main thread. cancelDownload sets a flag that the read loop checks, and
 * sendMessage reports the outcome to LoadBase's handler.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// Downloads the base files of LoadBase from the base server into the storage path.
final class StreamingBase {
    /**
     * Sum of completed files; e.g. after a 3 MB file and 1 MB into the next, the text shows 4 MB.
     */
    long downloadedBytes;
    /**
     * Volatile, so a cancel made on another thread is seen by the read loop.
     */
    volatile boolean cancelled;
    long currentFileBytes;
    final TextView sizeText;
    final Context context;
    String downloadedSizeText;
    String totalSizeText;
    final ProgressBar progressBar;
    /**
     * Posts to the main looper, since the TextView and ProgressBar may only change there.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private File tmpFile;

    StreamingBase(Context context, TextView sizeText, ProgressBar progressBar) {
        this.context = context;
        this.sizeText = sizeText;
        this.progressBar = progressBar;
    }

    // HTTP GET of url into <storage path><tmpName>, renamed to <name>.prc when complete
    final void downloadFile(String url, String tmpName, long total, int mode, String name) throws Exception {
        String dir = StartThread.getStoragePath(context, mode);
        new File(dir).mkdirs();
        // tmpName is appended with no separator, so it must carry its own.
        tmpFile = new File(dir + tmpName);
        totalSizeText = Formatter.formatFileSize(context, total);
        currentFileBytes = 0;
        // an HTTP error status throws here
        InputStream in = new URL(url).openStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            int n;
            // The flag is checked before each read, so a cancel takes effect within one 8192-byte
            // chunk.
            while (!cancelled && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                currentFileBytes += n;
                downloadedSizeText = Formatter.formatFileSize(context, downloadedBytes + currentFileBytes);
                progressHandler.post(new ProgressRunnable(this, total));
            }
        } finally {
            if (out != null)
                out.close();
            in.close();
        }
        // A cancelled file is dropped without adding to downloadedBytes or renaming.
        if (cancelled) {
            tmpFile.delete();
            return;
        }
        downloadedBytes += currentFileBytes;
        currentFileBytes = 0;
        File file = new File(dir, name + ".prc");
        // Any older copy is removed so the rename can take its name.
        file.delete();
        if (!tmpFile.renameTo(file))
            throw new IOException("Cannot write " + file);
    }

    final void cancelDownload() {
        cancelled = true;
    }

    // after a failed download: the partial file goes
    final void cleanUp() {
        if (tmpFile != null)
            tmpFile.delete();
    }

    // message for LoadBaseHandler: 0 cancelled, 1 done, 2 error
    static void sendMessage(int what, String error) {
        Message message = LoadBase.instance.handler.obtainMessage(what);
        message.getData().putString("Error", error);
        message.sendToTarget();
    }
}
