/*
 * Tests of sldPRCFile, which finds records in a PRC file by type and id, and of sldUnicodeResource
 * read on top of it. writePrc builds a small file in a TemporaryFolder: two DATA records with ids
 * 1 and 7, and a LANG record of tab-separated language, id and text lines. The tests check a
 * record's bytes and length, the exception for a missing one, and that stored strings come back
 * while absent ones give null.
 */
package com.evrivo.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evrivo.enciclopedia_catalana.catalan_english.sldPRCFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrcContainerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes a PRC file: 76 header bytes, the record count, the record table, then the records in table order. */
    private void writePrc(File file, String[] types, int[] ids, byte[][] records) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[76]);
        out.writeShort(types.length);
        // Records start after the 78 bytes of header and count, 10 bytes per table entry (4 type,
        // 2 id, 4 offset) and 2 more; for three records that is 78 + 30 + 2 = 110.
        int offset = 78 + 10 * types.length + 2;
        for (int i = 0; i < types.length; i++) {
            // writeBytes keeps only the low byte of each char, so types must be four ASCII chars
            // to keep entries at 10 bytes.
            out.writeBytes(types[i]);
            out.writeShort(ids[i]);
            out.writeInt(offset);
            // Each next offset adds the record's length: 110, 113 and 118 in the sample.
            offset += records[i].length;
        }
        // The 2 bytes already counted in the first offset.
        out.writeShort(0);
        for (byte[] record : records) {
            out.write(record);
        }
        try (FileOutputStream file_out = new FileOutputStream(file)) {
            file_out.write(bytes.toByteArray());
        }
    }

    private sldPRCFile openSample() throws Exception {
        byte[] lang = "engl\t2\tCatalan-English dictionary\nctln\t2\tDiccionari català-anglès\n"
                .getBytes(StandardCharsets.UTF_8);
        writePrc(new File(folder.getRoot(), "sample.prc"), new String[] {"DATA", "DATA", "LANG"},
                new int[] {1, 7, 0}, new byte[][] {{1, 2, 3}, {4, 5, 6, 7, 8}, lang});
        sldPRCFile prc = new sldPRCFile();
        prc.open(folder.getRoot().getPath(), "sample");
        return prc;
    }

    @Test
    public void findsRecordByTypeAndIdWithItsLength() throws Exception {
        sldPRCFile prc = openSample();
        sldResource res = new sldResource();
        prc.getResource(res, "DATA", 7);
        assertEquals(5, res.size);
        // data may be longer than the record; only the first size bytes are compared.
        assertArrayEquals(new byte[] {4, 5, 6, 7, 8}, java.util.Arrays.copyOf(res.data, res.size));
        try {
            // No record has id 2, so the lookup throws sldExceptionResource with code 516 rather
            // than returning empty data.
            prc.getResource(res, "DATA", 2);
            fail("a missing record was found");
        } catch (sldExceptionResource e) {
            assertEquals(516, e.getErrorCode());
        }
    }

    @Test
    public void unicodeResourceReadsStoredStringsOnly() throws Exception {
        sldUnicodeResource strings = new sldUnicodeResource();
        strings.open(openSample());
        // The language code packs four ASCII chars, the first in the top byte.
        int catalan = ('c' << 24) | ('t' << 16) | ('l' << 8) | 'n';
        assertEquals("Diccionari català-anglès", strings.getText(catalan, 2));
        // The LANG record holds only string 2, so string 9 gives null; nothing is filled in at
        // this level.
        assertNull(strings.getText(catalan, 9));
    }
}
