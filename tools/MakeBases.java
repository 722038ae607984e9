/*
 * Makes the app's data bases (PRC files, as sldPRCFile reads them) from the plain-text sources beside it.
 * Run from the project root:  java -cp /usr/share/java/jspeex.jar tools/MakeBases.java tools/bases
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MakeBases {

    /** A PRC file: 76 ignored header bytes, the record count, the 10-byte record table, then the records. */
    static class Prc {
        final List<String> types = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();
        final List<byte[]> records = new ArrayList<>();

        void add(String type, int id, byte[] data) {
            types.add(type);
            ids.add(id);
            records.add(data);
        }

        void write(File file) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[76]);
            out.writeShort(records.size());
            int offset = 78 + 10 * records.size() + 2;
            for (int i = 0; i < records.size(); i++) {
                out.writeBytes(types.get(i));
                out.writeShort(ids.get(i));
                out.writeInt(offset);
                offset += records.get(i).length;
            }
            out.writeShort(0);
            for (byte[] record : records) {
                out.write(record);
            }
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                fileOut.write(bytes.toByteArray());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "tools/bases");
        dir.mkdirs();
    }
}
