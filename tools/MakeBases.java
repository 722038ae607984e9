/*
 * Makes the app's data bases (PRC files, as sldPRCFile reads them) from the plain-text sources beside it.
 * Run from the project root:  java -cp /usr/share/java/jspeex.jar tools/MakeBases.java tools/bases
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

import org.xiph.speex.SpeexEncoder;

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
            // 76 header bytes plus the 2-byte count make 78, then 10 bytes per table entry and the
            // 2-byte 0 after the table. With 3 records the first starts at 110.
            int offset = 78 + 10 * records.size() + 2;
            for (int i = 0; i < records.size(); i++) {
                // writeBytes keeps only the low byte of each char, so a type must be 4 ASCII chars
                // for its entry to stay 10 bytes.
                out.writeBytes(types.get(i));
                // Only the low 16 bits of an id are kept.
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
        dictionaries(dir);
        sounds(dir);
        morphology(dir);
    }

    /** CatEng.prc and EngCat.prc from tools/dictionary.txt, in the layout that sldDecoder reads (see its comment). */
    static void dictionaries(File dir) throws IOException {
        List<String[]> styles = new ArrayList<>();
        DictionaryBase base = null;
        for (String line : Files.readAllLines(new File("tools/dictionary.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            } else if (line.startsWith("@style ")) {
                // A base is written only when the next @base line or the end of the file comes, so
                // it gets every @style line read by then.
                styles.add(line.substring(7).split(" "));
            } else if (line.startsWith("@base ")) {
                if (base != null) base.write(dir, styles);
                base = new DictionaryBase(line.substring(6).split(" "));
            } else if (line.startsWith("@text ")) {
                // Every line other than comments and @style must come after an @base line. The
                // limit of 3 lets the text itself hold spaces.
                base.texts.add(line.substring(6).split(" ", 3));
            } else if (line.startsWith("@image ")) {
                base.images.add(line.substring(7).split(" "));
            } else if (line.startsWith("@info ")) {
                // Only the first " = " splits, so an article may contain " = ".
                base.infos.add(line.substring(6).split(" = ", 2));
            } else {
                base.entries.add(line.split(" = ", 2));
            }
        }
        base.write(dir, styles);
    }

    /** One dictionary base: its header fields, strings, images, info articles and entries (word, article). */
    static class DictionaryBase {
        /** HEAD offset and size of the strings with the text codes 0..10 (sldHeader.getTextDefault). */
        static final int[] HEAD_TEXTS = {320, 64, 0, 0, 172, 64, 236, 32, 276, 32, 384, 64, 512, 32, 448, 32, 480, 32,
                44, 64, 108, 64};
        static final TreeMap<Character, Integer> MASSES = new TreeMap<>();
        static {
            // sort masses: space, digits, then letters; accented letters and capitals weigh as their base letter
            String[] groups = " 0 1 2 3 4 5 6 7 8 9 aàáâä b cç d eèéêë f g h iìíîï j k l m nñ oòóôö p q r s t uùúûü v w x y z"
                    .split(" ", -1);
            // The leading space splits off an empty group 0, which becomes the space. So the space
            // weighs 1, '0' weighs 2, '9' 11, and "aàáâä" 12.
            groups[0] = " ";
            for (int g = 0; g < groups.length; g++) {
                for (char c : groups[g].toCharArray()) {
                    // Masses start at 1, leaving 0 for the chars that compareWords drops.
                    MASSES.put(c, g + 1);
                    MASSES.put(Character.toUpperCase(c), g + 1);
                }
            }
            for (char c : "'-.\u00b7".toCharArray()) {
                // Apostrophe, hyphen, period and middle dot weigh 0, so they are skipped when
                // words are ordered.
                MASSES.put(c, 0);
            }
        }

        final String name, id, language, pairLanguage, pairId;
        final List<String[]> texts = new ArrayList<>(), images = new ArrayList<>(), infos = new ArrayList<>(),
                entries = new ArrayList<>();

        DictionaryBase(String[] head) {
            name = head[0];
            id = head[1];
            language = head[2];
            pairLanguage = head[3];
            pairId = head[4];
        }

        void write(File dir, List<String[]> styles) throws IOException {
            List<String> styleNames = new ArrayList<>();
            ByteBuffer styl = ByteBuffer.allocate(9 * styles.size());
            for (String[] s : styles) {
                styleNames.add(s[0]);
                // A STYL record is 9 bytes: s[1], the b/i/u flags (1, 2, 4), s[3], s[4], s[5],
                // then a 32-bit value.
                styl.put((byte) Integer.parseInt(s[1])).put((byte) ((s[2].contains("b") ? 1 : 0)
                        | (s[2].contains("i") ? 2 : 0) | (s[2].contains("u") ? 4 : 0)));
                // Long.parseLong lets hex values above 7FFFFFFF, such as FF000000, be cast to int.
                styl.put((byte) Integer.parseInt(s[3])).put((byte) Integer.parseInt(s[4]))
                        .put((byte) Integer.parseInt(s[5])).putInt((int) Long.parseLong(s[6], 16));
            }
            // Sorting must come first: QIDX word numbers and WORD positions follow this order, and
            // it must be the engine's order.
            entries.sort((a, b) -> compareWords(a[0], b[0]));
            Bits words = new Bits(), articles = new Bits();
            // One quick-access record per 8 words, rounded up: 17 words give 3.
            int records = (entries.size() + 7) / 8;
            // 4 bytes for the count, then 28 per record: three ints (12 bytes) and 8 two-byte
            // chars (16 bytes).
            ByteBuffer qidx = ByteBuffer.allocate(4 + 28 * records);
            qidx.putInt(records);
            for (int i = 0; i < entries.size(); i++) {
                String word = entries.get(i)[0];
                if (i % 8 == 0) {
                    // a quick-access record: first word number, its bit position in WORD, 0, its first 7 chars
                    qidx.putInt(i).putInt(words.size).putInt(0);
                    for (int c = 0; c < 8; c++) {
                        // At most 7 chars, written low byte first; the 8th slot and the slots past
                        // a short word stay 0.
                        char ch = c < 7 && c < word.length() ? word.charAt(c) : 0;
                        qidx.put((byte) ch).put((byte) (ch >> 8));
                    }
                }
                words.text(word);
                // This is written before the article, so the position is the article's first bit,
                // in the 32 bits that LinkSize declares.
                words.put(articles.size, 32);
                article(articles, styleNames, word, entries.get(i)[1]);
            }
            ByteBuffer info = ByteBuffer.allocate(4 * infos.size());
            for (String[] article : infos) {
                // Info articles go after all entry articles; INFO holds each one's ARTI bit
                // position.
                info.putInt(articles.size);
                article(articles, styleNames, article[0], article[1]);
            }
            ByteBuffer head = ByteBuffer.allocate(608);
            head.putInt(0, 618).putInt(4, entries.size()).putInt(8, code(language)).putInt(12, code(pairLanguage))
                    .putInt(16, code(pairId)).putInt(28, code(id));
            head.put(40, (byte) 32); // LinkSize: the bits of a word's article position
            head.put(310, (byte) 1); // UTF8: COMP in its Unicode form
            StringBuilder lang = new StringBuilder();
            for (String[] text : texts) {
                lang.append(text[0]).append('\t').append(text[1]).append('\t').append(text[2]).append('\n');
                int code = Integer.parseInt(text[1]);
                // Only "engl" texts with a code below 11 and a nonzero size slot go into HEAD;
                // every text still goes into LANG.
                if (text[0].equals("engl") && code < 11 && HEAD_TEXTS[2 * code + 1] > 0) {
                    byte[] bytes = text[2].getBytes(StandardCharsets.ISO_8859_1);
                    head.position(HEAD_TEXTS[2 * code]);
                    // Cut to the slot's size minus one, so the zeroed buffer always ends the
                    // string in its slot. ISO-8859-1 turns chars outside Latin-1 into '?'.
                    head.put(bytes, 0, Math.min(bytes.length, HEAD_TEXTS[2 * code + 1] - 1));
                }
            }
            ByteBuffer unic = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
            for (int c = 0; c < 256; c++) {
                // Each of the 256 chars maps to itself in the first 16 bits of its 4-byte slot.
                unic.putShort(4 * c, (short) c);
            }
            ByteBuffer comp = ByteBuffer.allocate(16 + 4 * MASSES.size()).order(ByteOrder.LITTLE_ENDIAN);
            // The entries follow in char order, because MASSES is a TreeMap.
            comp.putInt(16).putInt(1).putInt(0).putShort((short) MASSES.size()).putShort((short) 0);
            for (Map.Entry<Character, Integer> mass : MASSES.entrySet()) {
                comp.putShort((short) (char) mass.getKey()).putShort((short) (int) mass.getValue());
            }

            Prc prc = new Prc();
            prc.add("HEAD", 0, head.array());
            prc.add("VERS", 0, new byte[] {1, 0, 0, 0});
            prc.add("LANG", 0, lang.toString().getBytes(StandardCharsets.UTF_8));
            prc.add("UNIC", 0, unic.array());
            // The same array serves as both UNIC records.
            prc.add("UNIC", 1, unic.array());
            prc.add("COMP", 0, comp.array());
            prc.add("QIDX", 0, qidx.array());
            words.addTo(prc, "WORD");
            articles.addTo(prc, "ARTI");
            prc.add("STYL", 0, styl.array());
            prc.add("INFO", 0, info.array());
            if (!images.isEmpty()) {
                ByteBuffer meta = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                // META is 16 bytes: 4 + 8 + 4, so the first image's first field must be exactly 4
                // ASCII chars.
                meta.put(images.get(0)[0].getBytes(StandardCharsets.US_ASCII)).put("PICIPICD".getBytes(StandardCharsets.US_ASCII));
                meta.putInt(images.size());
                ByteBuffer index = ByteBuffer.allocate(8 * images.size()).order(ByteOrder.LITTLE_ENDIAN);
                List<byte[]> data = new ArrayList<>();
                for (String[] image : images) {
                    // Image paths are relative to tools/.
                    data.add(Files.readAllBytes(new File("tools", image[1]).toPath()));
                    // A PICI entry is 8 bytes: the PICD record number, 0, then the image's length.
                    index.putShort((short) (data.size() - 1)).putShort((short) 0).putInt(data.get(data.size() - 1).length);
                }
                prc.add("META", 0, meta.array());
                prc.add("PICI", 0, index.array());
                for (int i = 0; i < data.size(); i++) {
                    prc.add("PICD", i, data.get(i));
                }
            }
            prc.write(new File(dir, name + ".prc"));
        }

        /** An article in ARTI: the title's style and text, the number of runs, each run's style and text. */
        static void article(Bits out, List<String> styles, String title, String markup) {
            List<String[]> runs = new ArrayList<>();
            for (int i = 0; i < markup.length(); ) {
                int open = markup.indexOf('{', i) < 0 ? markup.length() : markup.indexOf('{', i);
                if (open > i) runs.add(new String[] {"text", markup.substring(i, open)});
                if (open == markup.length()) break;
                // Every "{" needs a style name, a space and a closing "}"; braces don't nest, and
                // a run's text can't contain "}".
                int space = markup.indexOf(' ', open), close = markup.indexOf('}', open);
                runs.add(new String[] {markup.substring(open + 1, space),
                        markup.substring(space + 1, close).replace("\\n", "\n").replace("\\t", "\t")});
                i = close + 1;
            }
            // A style name missing from the @style lines gives -1, written as 8 one bits.
            out.put(styles.indexOf("head"), 8);
            out.text(title);
            // 16 bits, so an article holds at most 65535 runs.
            out.put(runs.size(), 16);
            for (String[] run : runs) {
                out.put(styles.indexOf(run[0]), 8);
                out.text(run[1]);
            }
        }

        /** The engine's order (sldCompare with this COMP): by masses, chars of mass 0 left out; then by chars. */
        static int compareWords(String a, String b) {
            String ma = masses(a), mb = masses(b);
            // Equal masses fall back to char codes, so the order is total: "Casa" comes before
            // "casa" because 'C' is 67 and 'c' is 99.
            return ma.equals(mb) ? a.compareTo(b) : ma.compareTo(mb);
        }

        static String masses(String word) {
            StringBuilder m = new StringBuilder();
            for (char c : word.toCharArray()) {
                int mass = MASSES.getOrDefault(c, 0);
                if (mass != 0) m.append((char) mass);
            }
            return m.toString();
        }

        static int code(String four) {
            // The code needs at least 4 ASCII chars, and only the first 4 count, high byte first.
            return ByteBuffer.wrap(four.getBytes(StandardCharsets.US_ASCII)).getInt();
        }

        /** A bit stream as sldStream reads it: most significant bit first, in resources of 32768 bytes. */
        static class Bits {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int size, current;

            void put(int value, int count) {
                for (int i = count - 1; i >= 0; i--) {
                    // Bits are taken from the highest down; count must be at most 32.
                    current = current << 1 | (value >>> i & 1);
                    if (++size % 8 == 0) {
                        bytes.write(current);
                        current = 0;
                    }
                }
            }

            /** 16-bit chars and a 0 char. */
            void text(String text) {
                for (char c : text.toCharArray()) put(c, 16);
                put(0, 16);
            }

            void addTo(Prc prc, String type) {
                // Zero bits fill up the last byte; this must be called once, after everything has
                // been put.
                if (size % 8 != 0) put(0, 8 - size % 8);
                byte[] all = bytes.toByteArray();
                // Record ids count up from 0. An empty stream adds no record.
                for (int i = 0; i * 32768 < all.length; i++) {
                    prc.add(type, i, Arrays.copyOfRange(all, i * 32768, Math.min(all.length, (i + 1) * 32768)));
                }
            }
        }
    }

    /**
     * The sound bases of sounds.txt, as com.evrivo.sound.SoundCore reads them (format 6): DATA #1000 header,
     * #1001 Huffman table, #1002 block index, #1003 word stream, WAVE #id the word spoken by espeak-ng as
     * Speex wideband packets (mode 1, 16 kHz mono, quality 6 = SpeexCodecKoef 6: 52 bytes a packet).
     */
    static void sounds(File dir) throws Exception {
        for (String line : Files.readAllLines(new File("tools/sounds.txt").toPath())) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\t"); // file, voice, language, base id, language name, words
            String[] words = field[5].split(",");
            // Sorted by Java char order before the cp1252 conversion; the WAVE ids follow this
            // order.
            Arrays.sort(words);
            // per word the length of the prefix shared with the previous one, then the rest (cp1252);
            // an index block starts (prefix 0) every 4 words, never inside a run of equal 4-letter starts
            StringBuilder symbols = new StringBuilder();
            List<Integer> blockWords = new ArrayList<>();
            List<Integer> blockSymbols = new ArrayList<>();
            List<String> starts = new ArrayList<>();
            String last = "";
            for (int i = 0; i < words.length; i++) {
                // Each char becomes one value 0..255, as the 256 leaves of the Huffman code need.
                // Chars outside cp1252 become '?'.
                String word = new String(words[i].getBytes("windows-1252"), "ISO-8859-1");
                String start = word.substring(0, Math.min(4, word.length()));
                // A block starts at the first word, or once it holds 4 words and the previous word
                // doesn't begin with this word's first 4 letters. Clearing last gives its first
                // word prefix 0.
                if (i == 0 || i - blockWords.get(blockWords.size() - 1) >= 4 && !last.startsWith(start)) {
                    blockWords.add(i);
                    blockSymbols.add(symbols.length());
                    starts.add(start);
                    last = "";
                }
                int prefix = 0;
                // Capped at 9 so the prefix is one digit symbol: "house" after "hous" gives "4e".
                while (prefix < 9 && prefix < last.length() && prefix < word.length()
                        && last.charAt(prefix) == word.charAt(prefix)) {
                    prefix++;
                }
                symbols.append((char) ('0' + prefix)).append(word.substring(prefix));
                last = word;
            }
            symbols.append('0');

            // Leaves are 0..255 and inner nodes start at 256; 256 leaves need at most 255 inner
            // nodes.
            int[] weight = new int[512];
            int[][] kids = new int[512][];
            PriorityQueue<Integer> queue = new PriorityQueue<>(
                    (a, b) -> weight[a] != weight[b] ? weight[a] - weight[b] : a - b);
            for (char c : symbols.toString().toCharArray()) {
                weight[c]++;
            }
            for (int c = 0; c < 256; c++) {
                if (weight[c] > 0) {
                    queue.add(c);
                }
            }
            for (int node = 256; queue.size() > 1; node++) {
                kids[node] = new int[] {queue.poll(), queue.poll()};
                weight[node] = weight[kids[node][0]] + weight[kids[node][1]];
                queue.add(node);
            }
            List<Integer> table = new ArrayList<>();
            String[] codes = new String[512];
            huffman(queue.poll(), "", kids, table, codes);
            byte[] huffmanTable = new byte[table.size()];
            for (int i = 0; i < huffmanTable.length; i++) {
                huffmanTable[i] = (byte) (int) table.get(i);
            }

            BitSet bits = new BitSet(); // read LSB first
            int n = 0;
            int[] blockBits = new int[blockSymbols.size()];
            for (int i = 0; i < symbols.length(); i++) {
                if (blockSymbols.contains(i)) {
                    blockBits[blockSymbols.indexOf(i)] = n;
                }
                for (char bit : codes[symbols.charAt(i)].toCharArray()) {
                    bits.set(n++, bit == '1');
                }
            }
            // Index 1 is the first word's first letter, after its prefix digit '0'; the padding
            // cycles through that code's bits.
            String pad = codes[symbols.charAt(1)]; // a letter's code: the reader ends on an unfinished letter
            for (int k = 0; n % 8 != 0; k++) {
                bits.set(n++, pad.charAt(k % pad.length()) == '1');
            }

            // index entries: 4 letters, then (words in the previous block << 22 | bit position) hidden by HASH
            int dictId = ByteBuffer.wrap(field[3].getBytes("US-ASCII")).getInt();
            int hash = 0x1F2E3D4C;
            int key = Integer.reverseBytes(hash);
            ByteBuffer index = ByteBuffer.allocate(8 * blockBits.length).order(ByteOrder.LITTLE_ENDIAN);
            for (int b = 0; b < blockBits.length; b++) {
                // The first block counts 0 words before it.
                int count = b == 0 ? 0 : blockWords.get(b) - blockWords.get(b - 1);
                // Up to 4 bytes of the block's start; a shorter start leaves zeros.
                index.put(8 * b, starts.get(b).getBytes("ISO-8859-1"));
                // The count sits above bit 22, so bit positions must stay below 2^22 and a block
                // under 1024 words.
                index.putInt(8 * b + 4, ((count << 22 | blockBits[b]) + key) ^ (key << 16));
            }

            ByteBuffer head = ByteBuffer.allocate(1088).order(ByteOrder.LITTLE_ENDIAN);
            // The word count is kept as a 16-bit short here, and again as an int at 988.
            head.putInt(0, 6).putInt(4, Integer.reverseBytes(dictId ^ hash)).putShort(8, (short) words.length)
                    .putShort(10, (short) 16000).put(12, (byte) 16).put(13, (byte) 1).put(14, (byte) 6)
                    .put(16, (byte) 6).put(17, (byte) 1).put(532, field[2].getBytes("US-ASCII"))
                    .putInt(792, Integer.reverseBytes(dictId)).putInt(988, words.length);
            String[] texts = {"eSpeak NG", "https://github.com/espeak-ng/espeak-ng", "Speex wideband, 16 kHz",
                    field[4] + " pronunciation", words.length + " words", "Speex quality 6", field[4]};
            int[] at = {536, 600, 664, 728, 796, 860, 924};
            // Each text must end before the next offset, which is 64 bytes on. The text at 728
            // must end before the id at 792, and the text at 924 before the count at 988.
            for (int i = 0; i < at.length; i++) {
                head.put(at[i], texts[i].getBytes("windows-1252"));
            }

            Prc prc = new Prc();
            prc.add("VERS", 0, new byte[] {1, 0, 0, 0});
            prc.add("DATA", 1000, head.array());
            prc.add("DATA", 1001, huffmanTable);
            prc.add("DATA", 1002, index.array());
            // BitSet.toByteArray drops trailing zero bytes; copyOf puts them back so the stream is
            // exactly n / 8 bytes.
            prc.add("DATA", 1003, Arrays.copyOf(bits.toByteArray(), n / 8));
            for (int i = 0; i < words.length; i++) {
                // WAVE record i is the i-th word in the sorted order of the word stream.
                prc.add("WAVE", i, speak(field[1], words[i]));
            }
            prc.write(new File(dir, field[0] + ".prc"));
        }
    }

    /** Writes a Huffman (sub)tree as SoundCore's table: a leaf is its symbol, a node the start of its 1-branch. */
    static void huffman(int node, String code, int[][] kids, List<Integer> table, String[] codes) {
        if (kids[node] == null) {
            codes[node] = code;
            table.add(node);
            return;
        }
        // Pre-order: the 0-branch follows its node at once; the node's slot gets the table index
        // where the 1-branch starts.
        int at = table.size();
        // Entries become bytes, so node indexes must stay below 256.
        table.add(0);
        huffman(kids[node][0], code + "0", kids, table, codes);
        table.set(at, table.size());
        huffman(kids[node][1], code + "1", kids, table, codes);
    }

    /** The word as espeak-ng says it, resampled to 16 kHz (windowed sinc) and encoded as Speex wideband packets. */
    static byte[] speak(String voice, String word) throws Exception {
        Process espeak = new ProcessBuilder("espeak-ng", "-v", voice, "--stdout", word).start();
        ByteBuffer wav = ByteBuffer.wrap(espeak.getInputStream().readAllBytes())
                .order(ByteOrder.LITTLE_ENDIAN);
        // All the output is read before waiting, so a full pipe can't stop espeak-ng from exiting.
        espeak.waitFor();
        // The rate comes from espeak-ng's WAV header; the PCM is taken to start at byte 44.
        int rate = wav.getInt(24);
        int count = (wav.capacity() - 44) / 2;
        // For example, 22050 samples at 22050 Hz give 16000 samples.
        int samples = (int) ((long) count * 16000 / rate);
        double ratio = 16000.0 / rate;
        // Rounded up to whole 320-sample frames (640 bytes), with zeros after the last sample:
        // 8001 samples give 26 frames.
        byte[] pcm = new byte[(samples + 319) / 320 * 640];
        ByteBuffer out = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            double t = i / ratio;
            double sum = 0;
            // The 32 source samples around t.
            for (int k = Math.max(0, (int) t - 15); k <= Math.min(count - 1, (int) t + 16); k++) {
                double x = (t - k) * Math.PI;
                // The sinc cuts off at the new Nyquist rate when the source rate is above 16 kHz.
                // Its limit at x = 0 is ratio, which keeps a constant signal at the same level.
                double sinc = x == 0 ? ratio : StrictMath.sin(x * ratio) / x;
                // The window falls to 0 at 16 samples away, the edge of the taps. StrictMath gives
                // the same bytes on every machine.
                sum += wav.getShort(44 + 2 * k) * sinc * (0.5 + 0.5 * StrictMath.cos(x / 16));
            }
            // Clamped to the 16-bit range before the cast, so loud peaks don't wrap around.
            out.putShort(2 * i, (short) Math.max(-32768, Math.min(32767, Math.round(sum))));
        }
        SpeexEncoder encoder = new SpeexEncoder();
        // Mode 1 (wideband), quality 6, 16000 Hz, 1 channel.
        encoder.init(1, 6, 16000, 1);
        ByteArrayOutputStream packets = new ByteArrayOutputStream();
        byte[] packet = new byte[640];
        for (int f = 0; f < pcm.length; f += 640) {
            encoder.processData(pcm, f, 640);
            int size = encoder.getProcessedData(packet, 0);
            // Every packet must be 52 bytes, as the base's format takes each packet to have that
            // size.
            if (size != 52) {
                throw new IOException(word + ": a packet of " + size + " bytes");
            }
            packets.write(packet, 0, size);
        }
        return packets.toByteArray();
    }

    /**
     * MorphEng.prc from morphology.txt, as com.evrivo.morphology.MorphoData reads it: a word list (TREE, INDX, WORD,
     * RUL2) giving each base form its rule sets (RULS), the rules by the word form's last char (LCHR, CMAP), the
     * classes (CLAS) named by their form, each with a one-state table (TABL), and the strings (STRI).
     */
    static void morphology(File dir) throws IOException {
        Map<String, String[]> sets = new LinkedHashMap<>(); // name: precondition, rule, form
        TreeMap<String, List<String>> words = new TreeMap<>();
        for (String line : Files.readAllLines(new File("tools/morphology.txt").toPath())) {
            // A rule line splits into 5 fields, the last keeping its spaces (a form such as
            // "present participle"). Other lines split fully.
            String[] field = line.split("\\s+", line.startsWith("rule ") ? 5 : 0);
            if (line.startsWith("rule ")) {
                // A repeated name replaces the earlier rule but keeps its first place.
                sets.put(field[1], new String[] {field[2], field[3], field[4]});
            } else if (!line.isBlank() && !line.startsWith("#")) {
                // A repeated word keeps only its last line.
                words.put(field[0], Arrays.asList(field).subList(1, field.length));
            }
        }
        // strings, each but "" at an odd offset: a rule reference with bit 0 set is a string's offset
        ByteArrayOutputStream stri = new ByteArrayOutputStream();
        // Offset 0 is a lone 0, which "" maps to.
        stri.write(0);
        Map<String, Integer> strings = new HashMap<>(Map.of("", 0));
        Function<String, Integer> str = s -> strings.computeIfAbsent(s, k -> {
            // A padding byte before any string that would start at an even offset. After "\0" the
            // next string is at 1; "ab\0" at 3 ends at 6, so the one after it is at 7.
            if (stri.size() % 2 == 0) {
                stri.write(0);
            }
            int at = stri.size();
            stri.writeBytes((k + "\0").getBytes(StandardCharsets.ISO_8859_1));
            return at;
        });
        // rule sets {precondition, one rule}; classes {form, table, rule sets}; tables {one state: form}
        ByteArrayOutputStream ruls = new ByteArrayOutputStream();
        ByteArrayOutputStream clas = new ByteArrayOutputStream();
        ByteArrayOutputStream tabl = new ByteArrayOutputStream();
        Map<String, Integer> setAt = new HashMap<>();
        Map<String, List<Integer>> classes = new LinkedHashMap<>();
        for (Map.Entry<String, String[]> set : sets.entrySet()) {
            // Rule sets are 12 bytes each, so their offsets are even, leaving bit 0 free for
            // string offsets and for RUL2's end mark.
            setAt.put(set.getKey(), ruls.size());
            // Sets sharing a form go into one class, in file order.
            classes.computeIfAbsent(set.getValue()[2], k -> new ArrayList<>()).add(ruls.size());
            ruls.writeBytes(morphoInts(str.apply(set.getValue()[0]), 4, str.apply(set.getValue()[1])));
        }
        for (Map.Entry<String, List<Integer>> form : classes.entrySet()) {
            // A class record gives the form's string, its TABL offset, and the byte length of the
            // set offsets that follow it (4 each).
            clas.writeBytes(morphoInts(str.apply(form.getKey()), tabl.size(), 4 * form.getValue().size()));
            for (int set : form.getValue()) {
                clas.writeBytes(morphoInts(set));
            }
            tabl.writeBytes(morphoInts(16, str.apply(form.getKey()), 0, 0, 0));
        }
        // the rules by the last char of the word form: LCHR[c] is the first CMAP record of char c;
        // a record: precondition, rule, u8 pre_last 0 (any), u8 rule length, u8 only one variant 1, u8 0, rule set
        List<String> byLast = new ArrayList<>(sets.keySet());
        // Rule strings must not be empty. List.sort is stable, so rules ending in the same char
        // keep their file order.
        byLast.sort(Comparator.comparing(name -> sets.get(name)[1].charAt(sets.get(name)[1].length() - 1)));
        ByteArrayOutputStream cmap = new ByteArrayOutputStream();
        int[] first = new int[257];
        for (String name : byLast) {
            String[] set = sets.get(name);
            // Counts are kept one slot up, so after the running sum LCHR[c] is the number of rules
            // ending below c. With one 'd' rule and two 's' rules, LCHR['d'] = 0, LCHR['s'] = 1
            // and LCHR['t'] = 3.
            first[set[1].charAt(set[1].length() - 1) + 1]++;
            // Little-endian: byte 1 is the length and byte 2 is 1. A rule longer than 255 chars
            // would spill into byte 2.
            int flags = set[1].length() << 8 | 1 << 16;
            cmap.writeBytes(morphoInts(str.apply(set[0]), str.apply(set[1]), flags, setAt.get(name)));
        }
        ByteBuffer lchr = ByteBuffer.allocate(514).order(ByteOrder.LITTLE_ENDIAN);
        for (int c = 0; c < 257; c++) {
            first[c] += c > 0 ? first[c - 1] : 0;
            lchr.putShort((short) first[c]);
        }
        // each word's group of rule sets in RUL2 (bit 0 ends a group); the words, sorted, as symbols: a digit for
        // the prefix shared with the previous word, the group's index in decimal digits, the rest of the word
        ByteArrayOutputStream rul2 = new ByteArrayOutputStream();
        Map<List<String>, Integer> groups = new HashMap<>();
        for (List<String> group : words.values()) {
            groups.computeIfAbsent(group, k -> {
                for (int i = 0; i < k.size(); i++) {
                    // Lists that are equal share one group, because the map compares lists by
                    // content.
                    rul2.writeBytes(morphoInts(setAt.get(k.get(i)) | (i == k.size() - 1 ? 1 : 0)));
                }
                // The group's index is its first 4-byte entry in RUL2.
                return rul2.size() / 4 - k.size();
            });
        }
        int digits = 0;
        // Enough decimal digits for any entry index: 12 entries need 2, 10 entries need 1.
        for (int i = 1; i < rul2.size() / 4; i *= 10) {
            digits++;
        }
        List<Integer> symbols = new ArrayList<>();
        String last = "";
        int forms = words.size();
        for (Map.Entry<String, List<String>> word : words.entrySet()) {
            String w = word.getKey();
            int prefix = 0;
            // Capped at 9 so the prefix is one digit symbol.
            while (prefix < 9 && prefix < last.length() && w.charAt(prefix) == last.charAt(prefix)) {
                prefix++;
            }
            symbols.add(prefix);
            // Digit symbols are the values 0..9, so words must not hold chars below 10, or the two
            // would be confused.
            for (char c : String.format("%0" + digits + "d", groups.get(word.getValue())).toCharArray()) {
                symbols.add(c - '0');
            }
            for (char c : w.substring(prefix).toCharArray()) {
                symbols.add((int) c);
            }
            last = w;
            // forms counts the words plus all their rule set names.
            forms += word.getValue().size();
        }
        symbols.add(0); // ends the last word; the zero bits that fill the last byte read as more 0 digits
        List<Integer> tree = new ArrayList<>();
        Map<Integer, String> codes = new HashMap<>();
        // The sorted, distinct symbols are halved over and over, so every code is about log2 of
        // their count bits long.
        morphoTree(new ArrayList<>(new TreeSet<>(symbols)), tree, codes, "");
        StringBuilder bits = new StringBuilder();
        for (int symbol : symbols) {
            bits.append(codes.get(symbol));
        }
        byte[] wordBits = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            // The first bit goes to the lowest bit of each byte.
            wordBits[i >> 3] |= (bits.charAt(i) - '0') << (i & 7);
        }
        byte[] treeBytes = new byte[tree.size()];
        for (int i = 0; i < treeBytes.length; i++) {
            treeBytes[i] = (byte) (int) tree.get(i);
        }
        // one index block: the first word's first 4 letters, bit 0
        byte[] index = Arrays.copyOf(Arrays.copyOf(words.firstKey().getBytes(), 4), 8);
        // the header: sizes and names, then the character attribute, upper- and lower-case tables of the 8-bit (Latin-1) chars
        ByteBuffer head = ByteBuffer.allocate(900).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(900).put("engl".getBytes()).putInt('M' << 24 | 'O' << 16 | 'E' << 8 | 'N').putInt(106).putInt(1);
        for (String text : new String[] {"English", "EvriVo", "http://www.vendor.example"}) {
            // Each name gets 32 bytes; a name of 32 bytes or more loses its terminating 0.
            head.put(Arrays.copyOf(text.getBytes(), 32));
        }
        head.putInt(257);
        for (int table = 0; table < 3; table++) {
            for (int c = 0; c < 256; c++) {
                char ch = (char) c;
                // A case partner outside Latin-1 leaves the char unchanged: 'ÿ' (upper U+0178) and
                // 'µ' (upper U+039C) map to themselves. Letters get 0x71 (64 + 32 + 16 + 1);
                // capitals get 0x73.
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
        ByteBuffer bytes = ByteBuffer.allocate(4 * values.length);
        bytes.order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            bytes.putInt(value);
        }
        return bytes.array();
    }

    /** A code tree in pre-order as MorphoData's TREE: a node holds the index of its "1" half, a leaf its symbol. */
    static void morphoTree(List<Integer> symbols, List<Integer> tree, Map<Integer, String> codes,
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
