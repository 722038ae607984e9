/*
 * Loads each resource from its own asset file rather than from a container. open stores only a
 * folder prefix. getResource builds the asset name from that prefix, the type name, the id as four
 * uppercase hex digits and ".BIN", then reads the whole asset into the caller's sldResource.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;

import java.io.IOException;
import java.io.InputStream;

public class sldPRCJar implements sldPRC {
    private boolean opened = false;
    private String path;

    /**
     * Nothing stays open between calls, so there is nothing to release here.
     */
    @Override
    public void close() {
    }

    @Override
    public void getResource(sldResource resource, String id, int resId) throws sldExceptionResource {
        if (!this.opened) {
            throw new sldExceptionResource(515);
        }
        // With path "dict/", type "abcd" and id 26, the asset name becomes "dict/abcd001A.BIN".
        String str = this.path + id;
        // append the resource index as four uppercase hex digits
        int shift = 16;
        // The shifts 12, 8, 4 and 0 emit four digits, so only the low 16 bits of resId are
        // encoded.
        do {
            shift -= 4;
            char c;
            int digit = (resId >> shift) & 15;
            // Values 0–9 become '0'–'9' by adding 48; values 10–15 become 'A'–'F' by adding 65 and
            // then subtracting 10.
            if (digit < 10) {
                digit += 48;
                c = (char) digit;
            } else {
                digit += 65;
                c = (char) (digit - 10);
            }
            str = str + c;
        } while (shift != 0);
        str = str + ".BIN";
        InputStream inputStream = null;
        try {
            try {
                inputStream = Start.getCurrent().getAssets().open(str);
            } catch (IOException e) {
                // A missing asset is reported as 514, not as the 516 used when a record is not
                // found.
                throw new sldExceptionResource(514);
            }
            if (inputStream == null) {
                if (resource != null) {
                    resource.size = 0;
                }
                throw new sldExceptionResource(516);
            }
            if (resource != null) {
                try {
                    // The asset's available() count is taken as its full size, and the buffer is
                    // replaced only when it is too small.
                    if (resource.data == null || inputStream.available() > resource.data.length) {
                        resource.data = new byte[inputStream.available()];
                    }
                    resource.size = inputStream.available();
                    // A single read has to return the whole size; any shorter result throws 514.
                    if (inputStream.read(resource.data, 0, resource.size) != resource.size) {
                        throw new sldExceptionResource(514);
                    }
                } catch (IOException e) {
                    throw new sldExceptionResource(514);
                }
            }
        } finally {
            // The stream is closed in every case, including after a thrown error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void open(String resPath, String fileName) {
        // The folder is fileName followed by a slash; resPath plays no part in the name.
        this.path = fileName + "/";
        this.opened = true;
    }
}
