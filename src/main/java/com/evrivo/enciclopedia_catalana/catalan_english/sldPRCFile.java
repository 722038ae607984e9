/*
 * Reads resources from a PRC container file on disk through a RandomAccessFile. open reads the
 * whole record table once into parallel arrays holding the id, offset and length of each record.
 * It also groups consecutive records of the same type into types and typeStarts. getResource packs
 * the type name into an int, scans those groups for it, searches the group's ids and then seeks
 * straight to the record's data, so after open a lookup reads the file only for the payload.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class sldPRCFile implements sldPRC {
    private int resourceCount;
    private int fileSize;
    /**
     * Type code of each run of consecutive same-type records; a type split across separate runs
     * appears once per run.
     */
    private int[] types;
    /**
     * For each entry in types, the index in ids, offsets and lengths of that run's first record.
     */
    private int[] typeStarts;
    private int[] ids;
    private int[] offsets;
    /**
     * Byte length of each record, derived in open from the differences between offsets.
     */
    private int[] lengths;
    private RandomAccessFile file;
    private File prcFile;
    /**
     * File pointer just after opening, which is 0, so the stored offsets are absolute file
     * positions.
     */
    private long dataStart;
    private boolean opened = false;
    private String path;

    /**
     * Moves the pointer forward with seek, which accepts positions past end of file, so this
     * always returns true.
     */
    private boolean skip(long count) throws IOException {
        this.file.seek(this.file.getFilePointer() + count);
        return true;
    }

    @Override
    public void close() throws sldExceptionResource {
        try {
            // Closing an instance that was never opened does nothing; an IOException becomes 517.
            if (this.file != null) {
                this.file.close();
            }
        } catch (IOException e) {
            throw new sldExceptionResource(517);
        }
    }

    @Override
    public void getResource(sldResource resource, String typeName, int id) throws sldExceptionResource {
        if (!this.opened) {
            throw new sldExceptionResource(515);
        }
        // Same big-endian packing as the bundle reader: "ABCD" is 0x41424344, and characters above
        // 8 bits are cut to their low byte.
        int type = (((typeName.charAt(0) & 0xff) << 24) + ((typeName.charAt(1) & 0xff) << 16) + ((typeName.charAt(2) & 0xff) << 8)) + (typeName.charAt(3) & 0xff);
        try {
            // The loop does not stop at the first matching type, so every run of that type is
            // searched.
            for (int typeIndex = 0; typeIndex < this.types.length; typeIndex++) {
                if (this.types[typeIndex] == type) {
                    // A run ends where the next one starts, or at resourceCount for the last run:
                    // typeStarts {0, 5} with 8 records gives runs 0–4 and 5–7.
                    int end = typeIndex < this.types.length - 1 ? this.typeStarts[typeIndex + 1] : this.resourceCount;
                    for (int record = this.typeStarts[typeIndex]; record < end; record++) {
                        if (this.ids[record] == id) {
                            // Seeking to dataStart and then skipping offset places the pointer on
                            // the record's first data byte.
                            this.file.seek(this.dataStart);
                            skip(this.offsets[record]);
                            if (resource != null) {
                                resource.size = this.lengths[record];
                                if (resource.data == null || resource.size > resource.data.length) {
                                    // An existing buffer is reused when it is large enough, so
                                    // data.length may exceed size.
                                    resource.data = new byte[resource.size];
                                }
                                // readFully throws EOFException if the file is shorter than the
                                // stored length; the catch below turns that into 516.
                                this.file.readFully(resource.data, 0, this.lengths[record]);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Logged I/O errors end in the same 516 as a missing type or id, so a caller cannot
            // tell the two apart.
            e.printStackTrace();
        }
        throw new sldExceptionResource(516);
    }

    @Override
    public void open(String directory, String name) throws sldExceptionResource {
        // A missing trailing slash is added, so "/data/dict" and "/data/dict/" lead to the same
        // path.
        if (!directory.endsWith("/")) {
            directory = directory + "/";
        }
        this.path = directory + name + ".prc";
        this.prcFile = new File(this.path);
        try {
            this.file = new RandomAccessFile(this.prcFile, "r");
            this.fileSize = (int) this.file.length();
            this.dataStart = this.file.getFilePointer();
            // the record count is stored at offset 76 of the PRC header
            skip(76);
            this.resourceCount = HexUtils.readShortPrc(this.file);
            this.ids = new int[this.resourceCount];
            this.offsets = new int[this.resourceCount];
            this.lengths = new int[this.resourceCount];
            ArrayList<Integer> typeList = new ArrayList<>(10);
            ArrayList<Integer> startList = new ArrayList<>(10);
            int lastType = -1;
            for (int record = 0; record < this.resourceCount; record++) {
                int recordType = HexUtils.readIntPrc(this.file);
                /**
                 * A new run starts at the first record and whenever the type differs from the
                 * previous one: types A A B A give runs starting at 0, 2 and 3.
                 */
                if (record == 0 || recordType != lastType) {
                    typeList.add(new Integer(recordType));
                    startList.add(Integer.valueOf(record));
                    lastType = recordType;
                }
                this.ids[record] = HexUtils.readShortPrc(this.file);
                this.offsets[record] = HexUtils.readIntPrc(this.file);
                /**
                 * A record's length is known only once the next offset has been read, so each
                 * length is filled in one step late.
                 */
                if (record > 0) {
                    this.lengths[record - 1] = this.offsets[record] - this.offsets[record - 1];
                }
            }
            // The last record runs to end of file: offsets 100 and 250 in a 400-byte file give
            // lengths 150 and 150.
            this.lengths[this.resourceCount - 1] = this.fileSize - this.offsets[this.resourceCount - 1];
            this.types = new int[typeList.size()];
            this.typeStarts = new int[startList.size()];
            // Copies the run lists into the two arrays that getResource scans.
            for (int index = 0; index < this.types.length; index++) {
                this.types[index] = typeList.get(index).intValue();
                this.typeStarts[index] = startList.get(index).intValue();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new sldExceptionResource(516);
        } catch (IOException e2) {
            e2.printStackTrace();
            throw new sldExceptionResource(516);
        }
        // Reached only after the whole table was read; any failure above throws 516 and leaves
        // opened false.
        this.opened = true;
    }
}
