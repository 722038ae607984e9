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
        sounds(dir);
    }

    /**
     * The sound bases of sounds.txt, as com.evrivo.sound.SoundCore reads them (format 6): DATA #1000 header,
     * #1001 Huffman table, #1002 block index, #1003 word stream, WAVE #id the word spoken by espeak-ng as
     * Speex wideband packets (mode 1, 16 kHz mono, quality 6 = SpeexCodecKoef 6: 52 bytes a packet).
     */
    static void sounds(File dir) throws Exception {
        for (String line : java.nio.file.Files.readAllLines(new File(dir.getParentFile(), "sounds.txt").toPath())) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\t"); // file, voice, language, base id, language name, words
            String[] words = field[5].split(",");
            java.util.Arrays.sort(words);
            // per word the length of the prefix shared with the previous one, then the rest (cp1252);
            // an index block starts (prefix 0) every 4 words, never inside a run of equal 4-letter starts
            StringBuilder symbols = new StringBuilder();
            List<Integer> blockWords = new ArrayList<>();
            List<Integer> blockSymbols = new ArrayList<>();
            List<String> starts = new ArrayList<>();
            String last = "";
            for (int i = 0; i < words.length; i++) {
                String word = new String(words[i].getBytes("windows-1252"), "ISO-8859-1");
                String start = word.substring(0, Math.min(4, word.length()));
                if (i == 0 || i - blockWords.get(blockWords.size() - 1) >= 4 && !last.startsWith(start)) {
                    blockWords.add(i);
                    blockSymbols.add(symbols.length());
                    starts.add(start);
                    last = "";
                }
                int prefix = 0;
                while (prefix < 9 && prefix < last.length() && prefix < word.length()
                        && last.charAt(prefix) == word.charAt(prefix)) {
                    prefix++;
                }
                symbols.append((char) ('0' + prefix)).append(word.substring(prefix));
                last = word;
            }
            symbols.append('0');

            int[] weight = new int[512];
            int[][] kids = new int[512][];
            java.util.PriorityQueue<Integer> queue = new java.util.PriorityQueue<>(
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

            java.util.BitSet bits = new java.util.BitSet(); // read LSB first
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
            String pad = codes[symbols.charAt(1)]; // a letter's code: the reader ends on an unfinished letter
            for (int k = 0; n % 8 != 0; k++) {
                bits.set(n++, pad.charAt(k % pad.length()) == '1');
            }

            // index entries: 4 letters, then (words in the previous block << 22 | bit position) hidden by HASH
            int dictId = java.nio.ByteBuffer.wrap(field[3].getBytes("US-ASCII")).getInt();
            int hash = 0x1F2E3D4C;
            int key = Integer.reverseBytes(hash);
            java.nio.ByteBuffer index = java.nio.ByteBuffer.allocate(8 * blockBits.length)
                    .order(java.nio.ByteOrder.LITTLE_ENDIAN);
            for (int b = 0; b < blockBits.length; b++) {
                int count = b == 0 ? 0 : blockWords.get(b) - blockWords.get(b - 1);
                index.put(8 * b, starts.get(b).getBytes("ISO-8859-1"));
                index.putInt(8 * b + 4, ((count << 22 | blockBits[b]) + key) ^ (key << 16));
            }

            java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(1088).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            head.putInt(0, 6).putInt(4, Integer.reverseBytes(dictId ^ hash)).putShort(8, (short) words.length)
                    .putShort(10, (short) 16000).put(12, (byte) 16).put(13, (byte) 1).put(14, (byte) 6)
                    .put(16, (byte) 6).put(17, (byte) 1).put(532, field[2].getBytes("US-ASCII"))
                    .putInt(792, Integer.reverseBytes(dictId)).putInt(988, words.length);
            String[] texts = {"eSpeak NG", "https://github.com/espeak-ng/espeak-ng", "Speex wideband, 16 kHz",
                    field[4] + " pronunciation", words.length + " words", "Speex quality 6", field[4]};
            int[] at = {536, 600, 664, 728, 796, 860, 924};
            for (int i = 0; i < at.length; i++) {
                head.put(at[i], texts[i].getBytes("windows-1252"));
            }

            Prc prc = new Prc();
            prc.add("VERS", 0, new byte[] {1, 0, 0, 0});
            prc.add("DATA", 1000, head.array());
            prc.add("DATA", 1001, huffmanTable);
            prc.add("DATA", 1002, index.array());
            prc.add("DATA", 1003, java.util.Arrays.copyOf(bits.toByteArray(), n / 8));
            for (int i = 0; i < words.length; i++) {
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
        int at = table.size();
        table.add(0);
        huffman(kids[node][0], code + "0", kids, table, codes);
        table.set(at, table.size());
        huffman(kids[node][1], code + "1", kids, table, codes);
    }

    /** The word as espeak-ng says it, resampled to 16 kHz (windowed sinc) and encoded as Speex wideband packets. */
    static byte[] speak(String voice, String word) throws Exception {
        Process espeak = new ProcessBuilder("espeak-ng", "-v", voice, "--stdout", word).start();
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(espeak.getInputStream().readAllBytes())
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        espeak.waitFor();
        int rate = wav.getInt(24);
        int count = (wav.capacity() - 44) / 2;
        int samples = (int) ((long) count * 16000 / rate);
        double ratio = 16000.0 / rate;
        byte[] pcm = new byte[(samples + 319) / 320 * 640];
        java.nio.ByteBuffer out = java.nio.ByteBuffer.wrap(pcm).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            double t = i / ratio;
            double sum = 0;
            for (int k = Math.max(0, (int) t - 15); k <= Math.min(count - 1, (int) t + 16); k++) {
                double x = (t - k) * Math.PI;
                double sinc = x == 0 ? ratio : StrictMath.sin(x * ratio) / x;
                sum += wav.getShort(44 + 2 * k) * sinc * (0.5 + 0.5 * StrictMath.cos(x / 16));
            }
            out.putShort(2 * i, (short) Math.max(-32768, Math.min(32767, Math.round(sum))));
        }
        org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
        encoder.init(1, 6, 16000, 1);
        ByteArrayOutputStream packets = new ByteArrayOutputStream();
        byte[] packet = new byte[640];
        for (int f = 0; f < pcm.length; f += 640) {
            encoder.processData(pcm, f, 640);
            int size = encoder.getProcessedData(packet, 0);
            if (size != 52) {
                throw new IOException(word + ": a packet of " + size + " bytes");
            }
            packets.write(packet, 0, size);
        }
        return packets.toByteArray();
    }
}
