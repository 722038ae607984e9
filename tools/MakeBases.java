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
        morphology(dir);
    }

    /**
     * MorphEng.prc from morphology.txt, as com.evrivo.morphology.MorphoData reads it: a word list (TREE, INDX, WORD,
     * RUL2) giving each base form its rule sets (RULS), the rules by the word form's last char (LCHR, CMAP), the
     * classes (CLAS) named by their form, each with a one-state table (TABL), and the strings (STRI).
     */
    static void morphology(File dir) throws IOException {
        java.util.Map<String, String[]> sets = new java.util.LinkedHashMap<>(); // name: precondition, rule, form
        java.util.TreeMap<String, List<String>> words = new java.util.TreeMap<>();
        for (String line : java.nio.file.Files.readAllLines(new File(dir.getParentFile(), "morphology.txt").toPath())) {
            String[] field = line.split("\\s+", line.startsWith("rule ") ? 5 : 0);
            if (line.startsWith("rule ")) {
                sets.put(field[1], new String[] {field[2], field[3], field[4]});
            } else if (!line.isBlank() && !line.startsWith("#")) {
                words.put(field[0], java.util.Arrays.asList(field).subList(1, field.length));
            }
        }
        // strings, each but "" at an odd offset: a rule reference with bit 0 set is a string's offset
        ByteArrayOutputStream stri = new ByteArrayOutputStream();
        stri.write(0);
        java.util.Map<String, Integer> strings = new java.util.HashMap<>(java.util.Map.of("", 0));
        java.util.function.Function<String, Integer> str = s -> strings.computeIfAbsent(s, k -> {
            if (stri.size() % 2 == 0) {
                stri.write(0);
            }
            int at = stri.size();
            stri.writeBytes((k + "\0").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            return at;
        });
        // rule sets {precondition, one rule}; classes {form, table, rule sets}; tables {one state: form}
        ByteArrayOutputStream ruls = new ByteArrayOutputStream();
        ByteArrayOutputStream clas = new ByteArrayOutputStream();
        ByteArrayOutputStream tabl = new ByteArrayOutputStream();
        java.util.Map<String, Integer> setAt = new java.util.HashMap<>();
        java.util.Map<String, List<Integer>> classes = new java.util.LinkedHashMap<>();
        for (java.util.Map.Entry<String, String[]> set : sets.entrySet()) {
            setAt.put(set.getKey(), ruls.size());
            classes.computeIfAbsent(set.getValue()[2], k -> new ArrayList<>()).add(ruls.size());
            ruls.writeBytes(morphoInts(str.apply(set.getValue()[0]), 4, str.apply(set.getValue()[1])));
        }
        for (java.util.Map.Entry<String, List<Integer>> form : classes.entrySet()) {
            clas.writeBytes(morphoInts(str.apply(form.getKey()), tabl.size(), 4 * form.getValue().size()));
            for (int set : form.getValue()) {
                clas.writeBytes(morphoInts(set));
            }
            tabl.writeBytes(morphoInts(16, str.apply(form.getKey()), 0, 0, 0));
        }
        // the rules by the last char of the word form: LCHR[c] is the first CMAP record of char c;
        // a record: precondition, rule, u8 pre_last 0 (any), u8 rule length, u8 only one variant 1, u8 0, rule set
        List<String> byLast = new ArrayList<>(sets.keySet());
        byLast.sort(java.util.Comparator.comparing(name -> sets.get(name)[1].charAt(sets.get(name)[1].length() - 1)));
        ByteArrayOutputStream cmap = new ByteArrayOutputStream();
        int[] first = new int[257];
        for (String name : byLast) {
            String[] set = sets.get(name);
            first[set[1].charAt(set[1].length() - 1) + 1]++;
            int flags = set[1].length() << 8 | 1 << 16;
            cmap.writeBytes(morphoInts(str.apply(set[0]), str.apply(set[1]), flags, setAt.get(name)));
        }
        java.nio.ByteBuffer lchr = java.nio.ByteBuffer.allocate(514).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int c = 0; c < 257; c++) {
            first[c] += c > 0 ? first[c - 1] : 0;
            lchr.putShort((short) first[c]);
        }
        // each word's group of rule sets in RUL2 (bit 0 ends a group); the words, sorted, as symbols: a digit for
        // the prefix shared with the previous word, the group's index in decimal digits, the rest of the word
        ByteArrayOutputStream rul2 = new ByteArrayOutputStream();
        java.util.Map<List<String>, Integer> groups = new java.util.HashMap<>();
        for (List<String> group : words.values()) {
            groups.computeIfAbsent(group, k -> {
                for (int i = 0; i < k.size(); i++) {
                    rul2.writeBytes(morphoInts(setAt.get(k.get(i)) | (i == k.size() - 1 ? 1 : 0)));
                }
                return rul2.size() / 4 - k.size();
            });
        }
        int digits = 0;
        for (int i = 1; i < rul2.size() / 4; i *= 10) {
            digits++;
        }
        List<Integer> symbols = new ArrayList<>();
        String last = "";
        int forms = words.size();
        for (java.util.Map.Entry<String, List<String>> word : words.entrySet()) {
            String w = word.getKey();
            int prefix = 0;
            while (prefix < 9 && prefix < last.length() && w.charAt(prefix) == last.charAt(prefix)) {
                prefix++;
            }
            symbols.add(prefix);
            for (char c : String.format("%0" + digits + "d", groups.get(word.getValue())).toCharArray()) {
                symbols.add(c - '0');
            }
            for (char c : w.substring(prefix).toCharArray()) {
                symbols.add((int) c);
            }
            last = w;
            forms += word.getValue().size();
        }
        symbols.add(0); // ends the last word; the zero bits that fill the last byte read as more 0 digits
        List<Integer> tree = new ArrayList<>();
        java.util.Map<Integer, String> codes = new java.util.HashMap<>();
        morphoTree(new ArrayList<>(new java.util.TreeSet<>(symbols)), tree, codes, "");
        StringBuilder bits = new StringBuilder();
        for (int symbol : symbols) {
            bits.append(codes.get(symbol));
        }
        byte[] wordBits = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            wordBits[i >> 3] |= (bits.charAt(i) - '0') << (i & 7);
        }
        byte[] treeBytes = new byte[tree.size()];
        for (int i = 0; i < treeBytes.length; i++) {
            treeBytes[i] = (byte) (int) tree.get(i);
        }
        // one index block: the first word's first 4 letters, bit 0
        byte[] index = java.util.Arrays.copyOf(java.util.Arrays.copyOf(words.firstKey().getBytes(), 4), 8);
        // the header: sizes and names, then the character attribute, upper- and lower-case tables of the 8-bit (Latin-1) chars
        java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(900).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        head.putInt(900).put("engl".getBytes()).putInt('M' << 24 | 'O' << 16 | 'E' << 8 | 'N').putInt(106).putInt(1);
        for (String text : new String[] {"English", "EvriVo", "http://www.vendor.example"}) {
            head.put(java.util.Arrays.copyOf(text.getBytes(), 32));
        }
        head.putInt(257);
        for (int table = 0; table < 3; table++) {
            for (int c = 0; c < 256; c++) {
                char ch = (char) c;
                int to = table == 1 ? Character.toUpperCase(ch) : Character.toLowerCase(ch);
                // letters: may begin, go on and end a word (16, 32, 64); 1 letter, 2 upper case
                head.put((byte) (table > 0 ? (to < 256 ? to : c)
                        : Character.isLetter(ch) ? 0x71 | (Character.isUpperCase(ch) ? 2 : 0) : 0));
            }
        }
        head.putInt(forms).putInt(words.size()); // then the precondition length 0 (read as 2048)
        Prc prc = new Prc();
        prc.add("HEAD", 0, head.array());
        prc.add("VERS", 0, new byte[] {1, 0, 0, 0});
        prc.add("TREE", 0, treeBytes);
        prc.add("INDX", 0, index);
        prc.add("WORD", 0, wordBits);
        prc.add("RUL2", 0, rul2.toByteArray());
        prc.add("LCHR", 0, lchr.array());
        prc.add("CMAP", 0, cmap.toByteArray());
        prc.add("RULS", 0, ruls.toByteArray());
        prc.add("STRI", 0, stri.toByteArray());
        prc.add("CLAS", 0, clas.toByteArray());
        prc.add("TABL", 0, tabl.toByteArray());
        prc.write(new File(dir, "MorphEng.prc"));
    }

    /** The values as little-endian 32-bit ints. */
    static byte[] morphoInts(int... values) {
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocate(4 * values.length);
        bytes.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            bytes.putInt(value);
        }
        return bytes.array();
    }

    /** A code tree in pre-order as MorphoData's TREE: a node holds the index of its "1" half, a leaf its symbol. */
    static void morphoTree(List<Integer> symbols, List<Integer> tree, java.util.Map<Integer, String> codes,
            String code) {
        if (symbols.size() == 1) {
            codes.put(symbols.get(0), code);
            tree.add(symbols.get(0));
            return;
        }
        int node = tree.size();
        tree.add(0);
        morphoTree(symbols.subList(0, symbols.size() / 2), tree, codes, code + "0");
        tree.set(node, tree.size());
        morphoTree(symbols.subList(symbols.size() / 2, symbols.size()), tree, codes, code + "1");
    }
}
