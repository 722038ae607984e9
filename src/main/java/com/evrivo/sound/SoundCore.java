/*
 * Loads a sound dictionary from a resource container (sldPRC), parses its header, Huffman table
 * and block index, then looks words up and returns their compressed audio or writes it out as WAV.
 * A lookup goes findWord → WordReader → PrefixAwareInputStream → HuffmanInputStream →
 * BitInputStream: bits decode to characters through the Huffman table, characters build
 * prefix-compressed words, and words are scanned inside the index block found by binary search.
 * open must run before any lookup, because init fills the header, index, table and data blocks
 * that the streams read. Registration data from the listeners decides which listener is placed in
 * slot 2, and getSoundData counts clicks.
 */
package com.evrivo.sound;

import com.evrivo.engine.HexUtils;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.IProtectedResource;
import com.evrivo.engine.sldConst;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldExceptionStr;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldRegistration;
import com.evrivo.engine.sldResource;
import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldUnicodeResource;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import org.xiph.speex.PcmWaveWriter;
import org.xiph.speex.SpeexDecoder;

public class SoundCore implements IProtectedResource {

    private static final char CMP_DEFAULT_CHAR = '?';

    SoundHeader header;
    HuffmanTable huffmanTable;
    IndexElement index[];
    byte indexData[];
    sldPRC prc;
    /**
     * Used as the initial capacity of the word cache and as the size above which the cache is
     * cleared on a reseek; the capacity only takes effect if set before the first findWord, since
     * WordReader is created lazily.
     */
    int readahead = 50;
    /**
     * Set when header Version is 6 or more; positions then pack a data block index plus an
     * in-block bit offset, which less, BitInputStream.seek and BitInputStream.read all decode.
     */
    boolean newVersion;
    private sldTranslatorListener translateLiseners[];

    /**
     * Derived in init from two header fields and passed to the index parser; initProtection
     * overwrites it from registration data when registered.
     */
    int HASH;

    private WordReader wordReader;
    Random random = new Random(System.currentTimeMillis());
    private int Clicks;
    private int snNumber;
    /**
     * Slots hold serial number, hash and click count, in the order initProtection reads them back.
     */
    private int registrationData[] = new int[3];

    /**
     * The container is opened first, then init reads every structure; an IOException while reading
     * becomes sldExceptionResource. SecureXOR is computed after init, because it needs the header,
     * and before initProtection, which uses it.
     */
    public void open(String aFileName, String aResourcesDirectoryPath,
            sldTranslatorListener aLiseners[], sldPRC afastPRC)
            throws sldExceptionResource, sldExceptionStr {
        prc = afastPRC;
        translateLiseners = aLiseners;
        prc.open(aFileName, aResourcesDirectoryPath);
        try {
            init();
        } catch (IOException e) {
            throw new sldExceptionResource(sldConst.PRC_ERROR_CAN_READ_FILE);
        }
        // key mixed into the fallback registration data
        int license = header.getLicense() << 8;
        int dictId = header.getDictID();
        int seed = 0;
        // Shifts and % bind tighter than ^, so this is three terms combined with XOR.
        SecureXOR = (dictId ^ license) >> (char) (seed & 0xFFFF) % 17
                ^ dictId << (char) (seed & 0xFFFF) % 19
                ^ (char) license % ((char) (seed >> 16) + 1);
        initProtection();
    }

    public void setStringHandler(sldStr aStrHandler) {
        stringHandler = aStrHandler;
    }

    /**
     * Asks listener 0 for stored registration data; if none is stored, it saves default data
     * through listener 1 (built from CRC1 and SecureXOR), reworks the buffer and asks listener 0
     * again. When registered, the three values move into fields and listener slots 1 and 2 are
     * rewired. A non-null listener array needs at least three entries, since indexes 0 to 2 are
     * used.
     */
    public void initProtection() {
        boolean registered = false;
        if (translateLiseners != null) {
            if (translateLiseners[0].getRegistrationData(header.getDictID(), registrationData)) {
                registered = true;
            } else {
                registrationData[0] = 0xAABBCCDD;
                registrationData[1] = (header.getCRC1() ^ SecureXOR) & 0x0000FFFF;
                translateLiseners[1].saveRegistrationData(header.getDictID(),
                        registrationData);
                registrationData[0] = header.getDictID();
                // The XORs chain: slot 1 takes slot 0 into account, then slot 2 takes the new slot
                // 1, before the buffer is handed back to listener 0.
                registrationData[1] ^= registrationData[0];
                registrationData[2] ^= registrationData[1];
                if (translateLiseners[0].getRegistrationData(header.getDictID(),
                        registrationData)) {
                    registered = true;
                }
            }
            if (registered) {
                snNumber = registrationData[0];
                HASH = registrationData[1];
                Clicks = registrationData[2];
                // A serial whose top byte is zero makes slot 1 the same listener as slot 0.
                if (snNumber >>> 24 == 0) {
                    translateLiseners[1] = translateLiseners[0];
                }
                int rnd = random.nextInt();
                // Negating Integer.MIN_VALUE leaves it negative, but its remainder by 128 is 0, so
                // t always falls in 0..127.
                rnd = rnd < 0 ? -rnd : rnd;
                int t = rnd % 128;
                // Slot 2 gets listener 0 when Clicks is below 8 or t exceeds Clicks, otherwise
                // listener 1; e.g. Clicks 50 with t 70 picks listener 0 and with t 30 picks
                // listener 1, and Clicks of 127 or more always picks listener 1.
                if ((Clicks >> 3 <= 0) || (t > Clicks)) {
                    translateLiseners[2] = translateLiseners[0];
                } else {
                    translateLiseners[2] = translateLiseners[1];
                }
            }
        }
    }

    private int SecureXOR;

    /**
     * Only the container is closed and the flag cleared; header, index and table stay in memory.
     */
    public void close() throws sldExceptionResource {
        if (prc != null) {
            prc.close();
        }
        BaseInit = false;
    }

    /**
     * The header is parsed first because the index parser needs both it and the HASH derived from
     * it; the Huffman table and index must exist before any stream reads bits.
     */
    private void init() throws IOException, sldExceptionResource {
        header = SoundHeader.parseHeader(getResource(
                ssCoreConst.PRC_RESOURCE_TYPE_DATA,
                ssCoreConst.PRC_RESOURCE_TYPE_DATA_HEADER));
        DictID = header.getDictID();
        HASH = header.DictID ^ header.DictIDxorHASH;

        huffmanTable = new HuffmanTable(getSldResource(
                ssCoreConst.PRC_RESOURCE_TYPE_DATA,
                ssCoreConst.PRC_RESOURCE_TYPE_DATA_HAFFMAN));
        index = IndexElement.parseIndexArray(getSldResource(
                ssCoreConst.PRC_RESOURCE_TYPE_DATA,
                ssCoreConst.PRC_RESOURCE_TYPE_DATA_INDEX),
                header, HASH);
        indexData = getResource(ssCoreConst.PRC_RESOURCE_TYPE_DATA,
                ssCoreConst.PRC_RESOURCE_TYPE_DATA_DATA);

        BaseInit = true;
        newVersion = header.Version >= 6;
        unicodeStrings = new sldUnicodeResource();
        unicodeStrings.open(prc);
    }

    boolean BaseInit;

    public boolean isInitialized() {
        return BaseInit;
    }

    private int DictID;
    private sldUnicodeResource unicodeStrings; // словарь набора строк

    public int getDictID() {
        return DictID;
    }

    /**
     * Converts Unicode to single-byte codes held in chars, so lookup keys match index strings. For
     * the 'ssur' language code, U+0410..U+044F map by offset to 0xC0..0xFF (U+0430 becomes
     * 0x0430-0x0410+0xC0 = 0xE0), U+0401/U+0451 map to 0xA8/0xB8, ASCII passes through and
     * everything else becomes '?'. Other languages use a CP1252 mapping. Null returns null and
     * empty returns "".
     */
    static String StrUnicode2ASCIIByLanguage(
            String aSourceUnicode,
            int LanguageCode) {
        if (aSourceUnicode == null) {
            return null;
        } else {
            final int length = aSourceUnicode.length();
            if (length == 0) {
                return "";
            } else {
                StringBuffer to = new StringBuffer(length * 2);

                final char data[] = aSourceUnicode.toCharArray();
                char c;
                int i;

                if (LanguageCode == sldConst.getLanguageCode('s', 's', 'u', 'r')) {
                    for (i = 0; i < data.length; i++) {
                        c = data[i];
                        if ((c >= 0x0410) && (c <= 0x044f)) {
                            to.append((char) (c - 0x0410 + 0xC0));
                        } else if (c == 0x0401) {
                            to.append((char) 0xA8);
                        } else if (c == 0x0451) {
                            to.append((char) 0xB8);
                        } else if (c < 0x80) //если символ ASCIIшный от 0 до 127
                        {
                            to.append(c);
                        } else {
                            to.append(CMP_DEFAULT_CHAR);
                        }
                    }
                } else {
                    //Если кодировка CP1252 (Ansi Latin-1)
                    for (i = 0; i < data.length; i++) {
                        c = data[i];
                        // Only 0x80..0x9F and anything at or above 0x100 are remapped; Latin-1
                        // 0xA0..0xFF passes through unchanged.
                        if ((c >= 0x0080) && ((c < 0x00A0) || (c >= 0x0100))) {
                            if (c == 0x0152) {
                                c = /*OE*/(char) 0x008C;
                            } else if (c == 0x0153) {
                                c = /*oe*/(char) 0x009C;
                            } else if (c == 0x0160) {
                                c = /*S*/(char) 0x008A;
                            } else if (c == 0x017D) {
                                c = /*Z*/(char) 0x008E;
                            } else if (c == 0x0161) {
                                c = /*s*/(char) 0x009A;
                            } else if (c == 0x017E) {
                                c = /*z*/(char) 0x009E;
                            } else if (c == 0x2014) {
                                c = /*-*/(char) 0x0096;
                            } else {
                                c = /*?*/(char) 0x003F;
                            }
                        }
                        to.append(c);
                    }
                }
                return to.toString();
            }
        }
    }

    /**
     * Inverse of StrUnicode2ASCIIByLanguage with the same language split, null and empty handling;
     * codes that have no mapping become '?'.
     */
    static String StrASCII2UnicodeByLanguage(
            String aSourceANSI,
            int LanguageCode) {
        if (aSourceANSI == null) {
            return null;
        } else {
            final int length = aSourceANSI.length();
            if (length == 0) {
                return "";
            } else {
                StringBuffer to = new StringBuffer(length * 2);
                final char data[] = aSourceANSI.toCharArray();
                int c, i;

                if (LanguageCode == sldConst.getLanguageCode('s', 's', 'u', 'r')) {
                    //Если кодировка CP1251
                    for (i = 0; i < data.length; i++) {
                        c = data[i];
                        if (c >= 0xC0) {
                            to.append((char) (c - 0xC0 + 0x0410));
                        } else if (c == 0xA8) {
                            to.append((char) 0x0401);
                        } else if (c == 0xB8) {
                            to.append((char) 0x0451);
                        } else if (c < 0x80) {
                            to.append((char) c);
                        } else {
                            to.append(CMP_DEFAULT_CHAR);
                        }
                    }
                } else {
                    //Если кодировка CP1252 (Ansi Latin-1)
                    for (i = 0; i < data.length; i++) {
                        c = data[i];
                        // Only 0x80..0x9F are translated to their CP1252 Unicode letters; other
                        // codes are appended unchanged.
                        if ((c & 0xFF) >= 0x0080) {
                            if (c < 0x00A0) {
                                if (c == 0x8C) {
                                    c = 0x0152;
                                } else if (c == 0x9C) {
                                    c = 0x0153;
                                } else if (c == 0x8A) {
                                    c = 0x0160;
                                } else if (c == 0x8E) {
                                    c = 0x017D;
                                } else if (c == 0x9A) {
                                    c = 0x0161;
                                } else if (c == 0x9E) {
                                    c = 0x017E;
                                } else if (c == 0x96) {
                                    c = 0x2014;
                                } else {
                                    c = CMP_DEFAULT_CHAR;
                                }
                            }
                        }
                        to.append((char) c);
                    }
                }
                return to.toString();
            }
        }
    }

    /**
     * Synchronized because the single WordReader keeps a stream position and a cache across calls.
     * The filtered word is tried first, then its lower-case form; the result is a word id or -1.
     */
    public synchronized int findWord(String aWord) throws IOException {
        if (wordReader == null) {
            wordReader = new WordReader();
        }
        int res = wordReader.findWord(filterWord(aWord));
        if (res == -1) {
            res = wordReader.findWord(filterWord(aWord.toLowerCase()));
        }
        return res;
    }

    /**
     * Returns null for an index outside 0..wordCount-1; each valid call increments Clicks before
     * the audio is read.
     */
    public SoundData getSoundData(int index) throws IOException,
            sldExceptionResource {
        if (index >= header.getWordCount() || index < 0) {
            return null;
        }
        Clicks++;
        SoundData res = new SoundData();
        res.freq = header.freq;
        res.channels = header.channels;
        res.SpeexCodecKoef = header.SpeexCodecKoef;
        res.data = getRawSoundData(index);
        return res;
    }

    /**
     * Decodes each Speex packet into one PCM frame and writes a WAV stream to o, with the header
     * sized as packet count times frame size; an out-of-range index throws RESOURCE_NOT_FOUND.
     */
    public synchronized void writeSoundData(int index, DataOutput o)
            throws IOException, sldExceptionResource {
        SoundData s = getSoundData(index);
        if (s == null) {
            throw new sldExceptionResource(sldConst.PRC_ERROR_RESOURCE_NOT_FOUND);
        }

        SpeexDecoder decoder = new SpeexDecoder();
        // The last argument turns on the decoder's enhancement; channels and rate come from the
        // dictionary header.
        decoder.init(1, s.freq, s.channels, true);

        PcmWaveWriter writer = new PcmWaveWriter(s.freq, s.channels);
        try {
            // The writer is closed in finally, so the stream is finished even when decoding
            // throws.
            writer.open(o);
            writer.writeHeader(null, s.getWaveDataSize());

            byte[] buf = new byte[s.getFrameSize()];
            int packetSize = s.getPacketSize();
            for (int i = 0; i < s.getPacketCount(); i++) {
                if (s.data == null) {
                    byte data[] = generateSine(s.getFrameSize(),
                            new int[] {20000}, new int[] {s.channels * s.freq
                                    / 440});
                    writer.writePacket(data, 0, s.getFrameSize());
                } else {
                    decoder.processData(s.data, i * packetSize, packetSize);

                    //decode
                    int r = decoder.getProcessedData(buf, 0);
                    writer.writePacket(buf, 0, r);
                }
            }
        } finally {
            writer.close();
        }
    }

    /**
     * Sums sine components (amplitude, period in samples) for each sample, clamps to the 16-bit
     * range and stores mono samples little-endian, giving samplesPerChannel*2 bytes. A negative
     * count yields an empty array rather than an exception.
     */
    private static byte[] generateSine(int samplesPerChannel,
            int componentsAmplitudes[], int componentsPeriodes[]) {
        if (samplesPerChannel < 0) {
            // cause of negative array size
            return new byte[0];
        }
        double[] phases = new double[componentsPeriodes.length];
        double phaseIncrements[] = new double[componentsPeriodes.length];

        byte[] data;

        data = new byte[samplesPerChannel * 2];
        int z, j;
        int tmp;
        for (z = 0; z < componentsPeriodes.length; z++) {
            phaseIncrements[z] = getPhaseIncrement(componentsPeriodes[z]);
        }
        for (int i = 0; i < samplesPerChannel; i++) {
            tmp = 0;
            for (j = 0; j < componentsPeriodes.length; j++) {
                tmp += (int) (componentsAmplitudes[j] * Math
                        .sin(phases[j]));
                phases[j] += phaseIncrements[j];
            }
            // Clamping keeps summed components inside a short; e.g. two components at 20000 in
            // phase give 40000, which is stored as 32767.
            if (tmp > Short.MAX_VALUE) {
                tmp = Short.MAX_VALUE;
            }
            if (tmp < Short.MIN_VALUE) {
                tmp = Short.MIN_VALUE;
            }
            data[(i * 2)] = (byte) (tmp & 0xFF);
            data[(i * 2) + 1] = (byte) ((tmp >> 8) & 0xFF);
        }
        return data;
    }

    /**
     * A period of 0 is treated as 1, so the increment is 2π instead of an infinite value.
     */
    private static double getPhaseIncrement(int period) {
        return (2 * Math.PI) / (period == 0 ? 1 : period);
    }

    /**
     * With one entry per block, the word's index is its WAVE resource id. Otherwise entries are
     * packed several to a resource: each entry starts with an unsigned short giving the offset
     * where it ends. The loop follows bi of these links, and the entry body runs from shift+2 up
     * to that end. Example: 4 entries per block and index 9 give resource 2 and bi 1; if the short
     * at 0 is 30 and the short at 30 is 55, bytes 32..54 (23 bytes) are returned.
     */
    byte[] getRawSoundData(int index) throws IOException, sldExceptionResource {
        if (index >= header.getWordCount() || index < 0) {
            return null;
        }
        if (header.EntriesPerBlock <= 1) {
            return getResource(ssCoreConst.PRC_RESOURCE_TYPE_WAVE, index);
        } else {
            int resourceidx = index / header.EntriesPerBlock;
            // read resource from file
            byte data[] = getResource(ssCoreConst.PRC_RESOURCE_TYPE_WAVE,
                    resourceidx);
            int bi = index % header.EntriesPerBlock;
            int shift = 0;
            for (int i = 0; i < bi; i++) {
                shift = HexUtils.readUnsignedShort(data, shift);
            }

            int end = HexUtils.readUnsignedShort(data, shift);
            shift += 2;
            byte res[] = new byte[end - shift];
            System.arraycopy(data, shift, res, 0, res.length);
            return res;
        }
    }

    public int getClicks() {
        return Clicks;
    }

    public int getReadahead() {
        return readahead;
    }

    public void setReadahead(int aReadahead) {
        readahead = aReadahead;
    }

    /**
     * All stream positions are compared through this method: in the new format it compares the
     * data block index first and then the in-block bit offset, and in the old format it uses plain
     * integer order.
     */
    final boolean less(int a, int b) {
        if (newVersion) {
            final int da = IndexElement.getDataIndex(a);
            final int db = IndexElement.getDataIndex(b);
            return (da < db) || ((da == db)
                    && ((a & ssCoreConst.SS_BLOCK_BIT_MASK)
                            < (b & ssCoreConst.SS_BLOCK_BIT_MASK)));
        }
        return a < b;
    }

    final int indexOf(String word) {
        return binarySearch(index, word);
    }

    /**
     * Replaces punctuation and digits with spaces, drops everything from the first '(' and trims;
     * e.g. "run (verb)" becomes "run" and "a1b" becomes "a b".
     */
    final String filterWord(String a) {
        StringBuffer buf = new StringBuffer(a.length());
        String filter = "?!,.;:0123456789";
        char ch;
        for (int i = 0; i < a.length(); i++) {
            ch = a.charAt(i);
            if (ch == '(') {
                return buf.toString().trim();
            }
            if (filter.indexOf(ch) > -1) {
                ch = ' ';
            }
            buf.append(ch);
        }
        return buf.toString().trim();
    }

    /**
     * Returns the last index element whose string sorts at or below the key, which is the block
     * that may hold the word, or -1 when the key sorts before the first element. The key is first
     * converted to the index's single-byte form so that compareTo matches.
     */
    final int binarySearch(IndexElement a[], String aKey) {
        int low = 0;
        int high = a.length;
        // One extra 'compare' to get rid off an 'aKey = midVal' compare on exit
        // from the loop
        String key = StrUnicode2ASCIIByLanguage(aKey,
                header.getLanguageCode());
        while (high - low > 1) {
            int mid = (low + high) >> 1;
            IndexElement midVal = a[mid];
            int cmp = midVal.toString().compareTo(key);
            if (cmp > 0) {
                high = (low + high) + 1 >> 1;
            } else {
                low = mid;
            }
        }
        return a[low].toString().compareTo(key) > 0 ? -1 : low;
    }

    /**
     * Keeps one decoding stream across lookups so nearby words can be found without reseeking, and
     * caches filtered words to ids for words already passed over.
     */
    final class WordReader {
        private Hashtable wordsMap = new Hashtable(readahead);

        public WordReader() {
            in = new PrefixAwareInputStream();
        }

        public int getWordOffset() {
            return in.getWordOffset();
        }

        private int getWordId() {
            return in.getWordId();
        }

        public void seek(int bitIndex) throws IOException {
            in.seek(bitIndex);
        }

        public int tell() {
            return in.tell();
        }

        public String readWord() throws IOException {
            int r;
            while ((r = in.read()) >= 0) {
            }
            return r == -1 ? null : getLastWord();
        }

        PrefixAwareInputStream in;

        /**
         * Order: the cache is checked first, then the word at the current position, then a binary
         * search picks a block. The stream is reseeked to the block start only when there is no
         * usable last word, the last word sorts after the target, or the position lies outside the
         * block; otherwise scanning continues from where it stopped. Words read while scanning go
         * into the cache. Returns the word id or -1.
         */
        public int findWord(String word) throws IOException {
            int lastBit = getWordOffset();
            String last = getLastWord();

            if (last == null) {
                last = null;
            } else {
                last = filterWord(last);
            }

            Integer id = (Integer) wordsMap.get(word);
            if (id != null) {
                return id;
            } else {
                int compareTo;
                if (last == null) {
                    compareTo = +1;
                } else {
                    compareTo = last.compareTo(word);
                }
                if (compareTo == 0) {
                    return getWordId();
                } else {
                    int block = indexOf(word);
                    if (block != -1) {
                        int blockPos = index[block].bitOffset;

                        int endPos;
                        if (block < index.length - 1) {
                            endPos = index[block + 1].bitOffset;
                        } else {
                            endPos = -1;
                        }

                        if ((last == null || last.length() == 0) ||
                                compareTo > 0 ||
                                less(lastBit, blockPos) ||
                                (less(endPos, lastBit))) {
                            seek(blockPos);
                            // The cache is trimmed only on a reseek, and only once it has grown
                            // past readahead entries.
                            if (wordsMap.size() > readahead) {
                                wordsMap.clear();
                            }
                        }

                        int res = getWordOffset();
                        String test = readWord();
                        while (test != null) {
                            // endPos is -1 for the last block, so scanning then continues to the
                            // end of the data.
                            if ((endPos != -1) && !less(res, endPos)) {
                                break;
                            }
                            if ((compare(word, test)) == 0) {
                                return getWordId();
                            }
                            res = getWordOffset();
                            test = readWord();
                            if (test != null) {
                                wordsMap.put(filterWord(test),
                                        new Integer(getWordId()));
                            }
                        }
                    }
                }
            }
            return -1;
        }

        public String getLastWord() {
            return StrASCII2UnicodeByLanguage(in.getLastWord(), header
                    .getLanguageCode());
        }
    }

    /**
     * Rebuilds words from prefix-compressed text: a digit d starts a new word that reuses the
     * first d characters of the previous word, and 0 means the next symbol is the first character.
     * read returns the current word's characters, -2 at a word boundary and -1 at end of data.
     */
    final class PrefixAwareInputStream extends InputStream {
        int wordOffset;
        StringBuffer word;
        int wordIndex;
        String lastWord;
        HuffmanInputStream in;
        int wordId;

        public PrefixAwareInputStream() {
            word = new StringBuffer();
            in = new HuffmanInputStream();
        }

        public PrefixAwareInputStream(HuffmanInputStream in) {
            word = new StringBuffer();
            this.in = in;
        }

        /**
         * Starts at the last index block whose offset is not past bitIndex, taking its bit offset
         * and first word id, and decodes forward to bitIndex so that lastWord and wordId are
         * rebuilt for prefix expansion. It then repositions the Huffman stream at the most recent
         * word marker so the next read starts that word.
         */
        public void seek(int bitIndex) throws IOException {
            lastWord = null;
            word = new StringBuffer();
            wordOffset = 0;
            wordIndex = bitIndex;

            int block = 0;
            for (; block < index.length; block++) {
                if (less(bitIndex, index[block].bitOffset)) {
                    break;
                }
            }

            block = block - 1;
            int pos = index[block].bitOffset;
            wordId = index[block].wordOffset;
            in.seek(pos);
            while (less(pos, bitIndex)) {
                read();
                pos = tell();
            }
            in.seek(getWordOffset());
        }

        public int tell() {
            return in.tell();
        }

        public int getWordOffset() {
            return wordIndex;
        }

        public int getWordId() {
            return wordId;
        }

        /**
         * Buffered characters (the replayed prefix) are returned first. On a digit, a word that
         * already has characters is finished: it is stored as lastWord and the stream rewinds to
         * the digit so it is read again after the -2. Example: lastWord "house" and digit 3 give
         * word "hou", returning 'h', then 'o' and 'u' from the buffer, then new characters from
         * the stream.
         */
        public int read() throws IOException {
            int r;
            if (word != null && (wordOffset < word.length())) {
                r = word.charAt(wordOffset++);
            } else {
                final int offset = tell();
                r = in.read();
                if (r == -1) {
                    return -1;
                }
                char ch = (char) r;
                if (Character.isDigit(ch)) {
                    wordIndex = offset;
                    if ((word != null) && (word.length() > 0)) {
                        lastWord = word.toString();
                        // Setting word to null makes the next call skip the buffer and take the
                        // new-word path when it rereads the digit.
                        word = null;
                        in.seek(offset);
                        return -2;
                    }
                    if (lastWord != null) {
                        // The id advances only from the second word on, so the block's first word
                        // keeps the id taken from the index.
                        wordId++;
                    }
                    wordOffset = 0;

                    word = new StringBuffer();

                    int prefix = (ch - '0');
                    if (prefix > 0) {
                        word.append(lastWord.substring(0, prefix));
                    } else {
                        r = in.read();
                        if (r == -1) {
                            return -1;
                        }
                        word.append((char) r);
                    }
                    wordOffset = 1;
                    return word.charAt(0);
                } else {
                    word.append(ch);
                    wordOffset++;
                }
            }
            return r;
        }

        public String getLastWord() {
            return lastWord;
        }
    }

    final class HuffmanInputStream extends InputStream {
        BitInputStream in;

        public HuffmanInputStream() {
            in = new BitInputStream();
        }

        public HuffmanInputStream(BitInputStream in) {
            this.in = in;
        }

        public void seek(int bitIndex) throws IOException {
            in.seek(bitIndex);
        }

        public int tell() {
            return in.tell();
        }

        private int leftborder;
        private int rightborder;

        /**
         * The tree is flattened into HaffmanTable and each step narrows the range [leftborder,
         * rightborder]: bit 1 jumps to the index stored at leftborder, while bit 0 moves one slot
         * right and caps the range just below that stored index. When one slot is left, it holds
         * the symbol. Running out of bits returns -1.
         */
        public int read() throws IOException {
            leftborder = 0;
            rightborder = huffmanTable.HaffmanTableIndex - 1;

            while (leftborder < rightborder) {
                int current = in.read();
                if (current == -1) {
                    return -1;
                }
                if (current == 1) {
                    leftborder = huffmanTable.HaffmanTable[leftborder];
                } else {
                    rightborder = huffmanTable.HaffmanTable[leftborder] - 1;
                    leftborder = leftborder + 1;
                }
            }
            return huffmanTable.HaffmanTable[leftborder];
        }
    }

    /**
     * Reads single bits from the data blocks, loading a block lazily through getData; bits come
     * least significant first within each byte, so bit 13 is bit 5 of byte 1.
     */
    final class BitInputStream extends InputStream {
        int bit;
        int dataIndex;
        byte data[];

        public void seek(int bitIndex) throws IOException {
            bit = bitIndex;
            ensureDataAvailable(newVersion ? IndexElement
                    .getDataIndex(bitIndex) : 0);
        }

        public int tell() {
            return bit;
        }

        void ensureDataAvailable(int offset) throws IOException {
            if ((data == null) || (newVersion && dataIndex != offset)) {
                try {
                    data = getData(offset);
                    dataIndex = offset;
                } catch (sldExceptionResource e) {
                    throw new IOException(e.getMessage());
                }
            }
        }

        public int read() throws IOException {
            int di = bit >> 3; // bit/8

            // A byte offset at or above the block size means the position carries block bits, so
            // that block is loaded and the masked in-block offset is used; in the old format every
            // offset addresses block 0.
            if (newVersion && di >= ssCoreConst.SS_MAX_BLOCK_SIZE) {
                ensureDataAvailable(IndexElement.getDataIndex(bit));
                di = (bit & ssCoreConst.SS_BLOCK_BIT_MASK) >>> 3;
            } else if (data == null) {
                ensureDataAvailable(dataIndex);
            }
            if (di >= data.length) {
                return -1;
            }
            int current = data[di];
            int r = (current >> (bit & 7) & 1);

            bit++;
            return r;
        }
    }

    /**
     * Answers dictionary info from the header; the language name is looked up under the
     * sound-specific code, and the header default is used when the string table has no text.
     */
    final class SoundInfo implements IDictionaryInfo {
        public int getNumberOfWords() {
            return header.getWordCount();
        }

        public String getText(int LanguageCode, int TextCode) {
            if (TextCode == sldConst.TextThisLanguageName) {
                TextCode = ssCoreConst.SoundLanguageName;
            }

            String res = unicodeStrings.getText(LanguageCode, TextCode);
            if (res == null) {
                res = header.getTextDefault(TextCode);
            }
            return res;
        }

        public int getLanguageCode() {
            return header.getLanguageCode();
        }

        public int getPairLanguageCode() {
            return header.getLanguageCode();
        }

        public int getDictID() {
            return header.getDictID();
        }
    }

    /**
     * Data blocks are numbered upward from the DATA_DATA resource id.
     */
    byte[] getData(int dataBlock) throws sldExceptionResource {
        return getResource(ssCoreConst.PRC_RESOURCE_TYPE_DATA,
                dataBlock + ssCoreConst.PRC_RESOURCE_TYPE_DATA_DATA);
    }

    /**
     * Copies only the first size bytes of the resource buffer, so the returned array length equals
     * the resource length.
     */
    byte[] getResource(String type, int stringID) throws sldExceptionResource {
        sldResource res = getSldResource(type, stringID);
        byte[] buf = new byte[res.size];
        System.arraycopy(res.data, 0, buf, 0, buf.length);
        return buf;
    }

    sldResource getSldResource(String type, int stringID)
            throws sldExceptionResource {
        sldResource res = new sldResource();
        prc.getResource(res, type, stringID);
        return res;
    }

    public IDictionaryInfo getInfo() {
        return new SoundInfo();
    }

    /**
     * Accepts only a valid, non-bundle serial whose base dictionary id matches this file; its data
     * is then saved through listener 0 and protection is re-evaluated. Every other case returns
     * false.
     */
    public boolean registerSerialNumber(String aSerialNumber,
            String aPlatformStr) {
        sldRegistration reg = new sldRegistration();
        boolean result = reg.registerSerialNumber(aSerialNumber, aPlatformStr);

        if (result && !reg.isBundle()) {
            if (header.getDictID() != reg.getBaseDictID()) {
                result = false;
            } else {
                result = true;
                registrationData = reg.getRegistrationData();
                if (translateLiseners != null) {
                    translateLiseners[0].saveRegistrationData(reg
                            .getBaseDictID(), registrationData);
                }
                initProtection();
            }
        } else {
            result = false;
        }

        return result;
    }

    public void saveRegistration() {

    }

    private sldStr stringHandler;

    /**
     * With a string handler set, comparison goes through strWCMP; without one it is plain String
     * order.
     */
    int compare(String a, String b) {
        if (stringHandler != null) {
            return compare(a.toCharArray(), b.toCharArray());
        } else {
            return a.compareTo(b);
        }
    }

    int compare(char a[], char b[]) {
        if (stringHandler == null) {
            for (int i = 0; i < a.length; i++) {
                char charA = a[i];
                char charB = b[i];
                if (charA != charB) {
                    return charA - charB;
                }
            }
            return 0;
        }
        // Arrays one longer than the source end with a zero char, which acts as a terminator for
        // strWCMP.
        char na[] = new char[a.length + 1];
        char nb[] = new char[b.length + 1];
        System.arraycopy(a, 0, na, 0, a.length);
        System.arraycopy(b, 0, nb, 0, b.length);
        return stringHandler.strWCMP(na, nb);
    }
}
