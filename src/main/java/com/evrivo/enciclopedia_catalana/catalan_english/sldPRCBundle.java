/*
 * Reads resources from a PRC container stored as an app asset. open finds the asset, marks the
 * stream's start and reads the record count from the header. getResource then rewinds to that mark
 * on every call and walks the 10-byte record table (4-byte type, 2-byte id, 4-byte offset) until
 * both type and id match. It then copies that record's bytes into the caller's sldResource, so
 * each lookup is linear in the record count.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class sldPRCBundle implements sldPRC {
    /**
     * Number of entries in the record table, read in open.
     */
    private int resourceCount;
    private DataInputStream dataStream;
    private InputStream assetStream;
    /**
     * Asset length as reported by available() at open; it also marks where the last record ends.
     */
    private int totalSize;
    /**
     * Set only after open succeeds; getResource throws 515 until then.
     */
    private boolean opened = false;
    private String fileName;

    /**
     * Skips exactly count bytes, looping because skip may move fewer. Returns false as soon as
     * skip makes no progress, such as at end of stream.
     */
    private static boolean skipFully(InputStream inputStream, long count) throws IOException {
        long skipped = 0;
        do {
            long skip = inputStream.skip(count - skipped);
            if (skip == 0) {
                return false;
            }
            skipped += skip;
        } while (skipped < count);
        return true;
    }

    /**
     * Reads exactly length bytes in chunks of at most 1024 and returns false if the stream ends
     * first.
     */
    private static boolean readFully(byte[] buffer, InputStream inputStream, int length) throws IOException {
        int total = 0;
        do {
            int read = inputStream.read(buffer, total, Math.min(length - total, 1024));
            if (read == -1) {
                break;
            }
            total += read;
        } while (total < length);
        return total == length;
    }

    @Override
    public void close() throws sldExceptionResource {
        // Closing a bundle that was never opened does nothing; an IOException becomes
        // sldExceptionResource 517.
        if (this.dataStream != null) {
            try {
                this.dataStream.close();
            } catch (IOException e) {
                throw new sldExceptionResource(517);
            }
        }
    }

    @Override
    public void getResource(sldResource resource, String typeName, int id) throws sldExceptionResource {
        if (!this.opened) {
            throw new sldExceptionResource(515);
        }
        // Packs the first four characters big-endian into one int, keeping the low 8 bits of each:
        // "ABCD" gives 0x41424344. typeName needs at least four characters.
        int type = ((typeName.charAt(0) & 0xff) << 24) + ((typeName.charAt(1) & 0xff) << 16) + ((typeName.charAt(2) & 0xff) << 8) + (typeName.charAt(3) & 0xff);
        try {
            // Rewinds to the mark set in open, so every lookup starts again from the asset's first
            // byte.
            this.dataStream.reset();
            // skip the PRC header up to the first record entry
            if (!skipFully(this.dataStream, 78)) {
                throw new sldExceptionResource(516);
            }
            // The 78 bytes skipped above are the 76 header bytes plus the 2-byte record count, so
            // each pass reads one 10-byte entry.
            for (int record = 0; record < this.resourceCount; record++) {
                int recordType = HexUtils.readIntPrc(this.dataStream);
                int recordId = HexUtils.readShortPrc(this.dataStream);
                int offset = HexUtils.readIntPrc(this.dataStream);
                if (recordType == type && recordId == id) {
                    int length;
                    // A record's length is the next entry's offset minus its own, so offsets 120
                    // and 300 give 180 bytes. The last record ends at totalSize.
                    if (record < this.resourceCount - 1) {
                        HexUtils.readIntPrc(this.dataStream);
                        HexUtils.readShortPrc(this.dataStream);
                        length = HexUtils.readIntPrc(this.dataStream) - offset;
                    } else {
                        length = this.totalSize - offset;
                    }
                    // Rewinds again because the stream has moved past the table; skipping offset
                    // bytes then lands on the record's data.
                    this.dataStream.reset();
                    if (!skipFully(this.dataStream, offset)) {
                        throw new sldExceptionResource(516);
                    }
                    // With a null resource the call only checks that the record exists and that
                    // its offset can be reached.
                    if (resource != null) {
                        resource.size = length;
                        // An existing buffer is reused when it is large enough, so data.length may
                        // exceed size; only size bytes are valid.
                        if (resource.data == null || resource.size > resource.data.length) {
                            resource.data = new byte[resource.size];
                        }
                        if (!readFully(resource.data, this.dataStream, length)) {
                            throw new sldExceptionResource(516);
                        }
                    }
                    return;
                }
            }
        } catch (IOException e) {
            // I/O errors are logged and then reported as 516, the same code as a missing record.
            e.printStackTrace();
        }
        throw new sldExceptionResource(516);
    }

    @Override
    public void open(String basePath, String name) throws sldExceptionResource {
        // The asset name is the given name plus ".prc", opened from the current activity's assets.
        this.fileName = name + ".prc";
        try {
            this.assetStream = Start.getCurrent().getAssets().open(this.fileName);
            this.dataStream = new DataInputStream(this.assetStream);
            // available() is taken as the whole asset size. Marking with that limit lets reset
            // return to the start after any amount of reading up to it.
            this.totalSize = this.dataStream.available();
            this.dataStream.mark(this.totalSize);
            // the record count is stored at offset 76 of the PRC header
            if (skipFully(this.dataStream, 76)) {
                this.resourceCount = HexUtils.readShortPrc(this.dataStream);
            } else {
                throw new sldExceptionResource(516);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new sldExceptionResource(516);
        } catch (IOException e2) {
            e2.printStackTrace();
            throw new sldExceptionResource(516);
        }
        // Reached only once the count was read; every failure above throws 516 and leaves opened
        // false.
        this.opened = true;
    }
}
