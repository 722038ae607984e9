/*
 * Plain JUnit tests of sldDecoder and the helpers under it, on the bases in tools/bases. open
 * builds a decoder whose three listener slots all hold one Recorder, so every translate callback
 * lands in one ordered list of calls; close runs after each test. The tests cover word order and
 * lower-bound lookup, sldQA, sldCompare on a hand-built COMP table, the bounds of the sldStr
 * helpers, article runs arriving through translate, the pair base and language scoring, localized
 * strings, and serial refusal.
 */
package com.evrivo.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrivo.enciclopedia_catalana.catalan_english.sldPRCFile;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** sldDecoder on the committed bases (tools/bases, made by tools/MakeBases.java). */
public class DecoderTest {
    /** Records what the decoder sends; holds no registration. */
    static class Recorder implements sldTranslatorListener {
        /**
         * Each entry is {tree, text up to its first zero, state, count}, in call order.
         */
        final List<Object[]> calls = new ArrayList<>();
        /**
         * Counts saveRegistrationData calls, so a test can check that nothing was saved.
         */
        int saved;

        public boolean translate(sldInfo info, sldTree tree, char[] text, int state, int count) {
            // The array may run past the run's text; strWLen stops at the terminating zero.
            calls.add(new Object[] {tree, new String(text, 0, sldStr.strWLen(text)), state, count});
            return true;
        }

        public boolean getRegistrationData(int dictId, int[] data) {
            // false reports that no registration data is stored.
            return false;
        }

        public void saveRegistrationData(int dictId, int[] data) {
            saved++;
        }

        /**
         * Finds the first recorded call with exactly this text and state
         * DECODE_TRANSLATION_CONTINUE, the state of runs inside an article; the test fails if
         * there is none.
         */
        Object[] run(String text) {
            for (Object[] call : calls) {
                if (call[1].equals(text) && (Integer) call[2] == sldConst.DECODE_TRANSLATION_CONTINUE) return call;
            }
            throw new AssertionError("no run " + text);
        }
    }

    private final Recorder recorder = new Recorder();
    private sldDecoder decoder;

    @Before
    public void open() throws Exception {
        decoder = new sldDecoder();
        // The same recorder fills every slot, so all callbacks go to one list.
        decoder.open("tools/bases", "CatEng", new sldTranslatorListener[] {recorder, recorder, recorder},
                new sldPRCFile());
    }

    @After
    public void close() throws Exception {
        decoder.close();
    }

    private static char[] chars(String text) {
        // Decoder calls take zero-terminated char arrays; "gat" becomes g, a, t, 0.
        return (text + "\0").toCharArray();
    }

    private String word(int index) throws Exception {
        // Words come back with their terminating zero as the last element, checked and then
        // dropped.
        char[] word = decoder.getWordCharsByIndex(index, 0);
        assertEquals(0, word[word.length - 1]);
        return new String(word, 0, word.length - 1);
    }

    private int indexOf(String word) throws Exception {
        // Lookup returns the index of the first word not before the text; indexOf also asserts
        // that the word itself sits there.
        int index = decoder.getWordByText(chars(word));
        assertEquals(word, word(index));
        return index;
    }

    @Test
    public void wordsComeSortedAndLookupsGiveTheLowerBound() throws Exception {
        int count = decoder.getInfo().getNumberOfWords();
        assertEquals(26, count);
        // Each neighbouring pair compares strictly less under strWCMP, so the list is sorted with
        // no duplicates.
        for (int i = 1; i < count; i++) {
            assertTrue(word(i - 1) + " before " + word(i),
                    decoder.strWCMP(chars(word(i - 1)), chars(word(i))) < 0);
        }
        assertEquals("bon dia", word(3));
        // The unaccented spelling finds the accented word's index.
        assertEquals(indexOf("màquina"), decoder.getWordByText(chars("maquina")));
        assertEquals(indexOf("ciutat"), decoder.getWordByText(chars("ciu")));
        assertEquals(indexOf("treballar"), decoder.getWordByText(chars("treb")));
        // "gau" sorts after "gat", so the lower bound is the next index.
        assertEquals(indexOf("gat") + 1, decoder.getWordByText(chars("gau")));
        assertEquals(0, decoder.getWordByText(chars("a")));
        // Text past the last word gives the last index, count - 1, never count.
        assertEquals(count - 1, decoder.getWordByText(chars("zzz")));

        sldPRCFile prc = new sldPRCFile();
        prc.open("tools/bases", "CatEng");
        sldQA qa = new sldQA();
        // Opens sldQA on resource 618 of the same file, using the decoder's string manager.
        qa.open(prc, 618, decoder.getStringManager());
        // Looking up word 1 yields the entry holding word 0; "a", before every word, yields an
        // entry with empty text.
        QAData first = qa.getQAByText(chars(word(1)));
        assertEquals(word(0), new String(first.Text, 0, sldStr.strWLen(first.Text)));
        assertEquals(0, qa.getQAByText(chars("a")).Text[0]);
        prc.close();
    }

    @Test
    public void complexChainsAtTheTableEndCompare() throws Exception {
        // COMP: 'a' weighs 1; 'l' opens the last (only) group of chains: "l" weighs 4, "ll" 5
        ByteBuffer comp = ByteBuffer.allocate(16 + 8 + 32).order(ByteOrder.LITTLE_ENDIAN);
        // After the 16 header bytes come two (char, weight) pairs at offset 16; 'l' carries 0x8000
        // instead of a weight. The chains "l" and "ll" start at 24 and 40, each with its weight 8
        // bytes further on, at 32 and 48; the rest stays zero and ends each chain.
        comp.putInt(16).putInt(1).putInt(0).putShort((short) 2).putShort((short) 2);
        comp.putChar('a').putChar((char) 1).putChar('l').putChar((char) 0x8000);
        comp.putChar(24, 'l').putChar(32, (char) 4).putChar(40, 'l').putChar(42, 'l').putChar(48, (char) 5);
        sldCompare compare = new sldCompare();
        // A stub sldPRC that serves this one array for every resource request.
        compare.init(new sldPRC() {
            public void open(String path, String name) {
            }

            public void getResource(sldResource res, String type, int id) {
                res.data = comp.array();
                res.size = res.data.length;
            }

            public void close() {
            }
        }, null, true);
        // "ll" weighs 5 against 4 for "l", so "la" sorts before "lla"; the char-array form,
        // arguments swapped, must give the opposite sign.
        assertTrue(compare.strWCMP("la", "lla") < 0);
        assertTrue(compare.strWCMP(chars("lla"), chars("la")) > 0);
    }

    @Test
    public void stringHelpersKeepToTheirBounds() throws Exception {
        // 0xFE, 0xFF read as -2 shows the low byte comes first and the result is signed: 0xFFFE is
        // -2.
        assertEquals(-2, HexUtils.readShort(new byte[] {(byte) 0xFE, (byte) 0xFF}, 0));
        char[] wide = new char[4];
        // Converts the 3 bytes from offset 3 of "el gat", i.e. "gat", into a 4-char array whose
        // last slot stays zero.
        sldStr.strUTF8_2_UTF16(wide, 0, "el gat\0".getBytes(StandardCharsets.UTF_8), 3, 3);
        assertArrayEquals(chars("gat"), wide);
        // Compares at most 3 chars, so "gat" and "gata" count as equal; the next call, with no
        // terminator in either array, must stop at the bound.
        assertEquals(0, sldStr.strWNCmp(chars("gat"), chars("gata"), 3));
        assertEquals(0, sldStr.strWNCmp("gats".toCharArray(), "gats".toCharArray(), 4));
        byte[] bytes = new byte[3];
        // Copies only what fits: 3 bytes "gat" and no terminator; strWCopy below fills all 4 chars
        // with "gats" the same way.
        sldStr.strCopy(bytes, "gats\0".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("gat".getBytes(StandardCharsets.UTF_8), bytes);
        sldStr.strWCopy(wide, chars("gats"));
        assertArrayEquals("gats".toCharArray(), wide);
    }

    @Test
    public void articleRunsArriveThroughTranslate() throws Exception {
        int casa = indexOf("casa");
        // DECODE_TRANSLATE returns the word and also sends its article through the listeners.
        assertEquals("casa", new String(decoder.getWordCharsByIndex(casa, sldConst.DECODE_TRANSLATE), 0, 4));
        List<Object[]> calls = recorder.calls;
        Object[] start = calls.get(0);
        // The start call's count is the number of runs that follow it, so with the finish call the
        // list holds runs + 2 entries.
        int runs = (Integer) start[3];
        assertEquals(runs + 2, calls.size());
        assertEquals("casa", start[1]);
        assertEquals(sldConst.DECODE_TRANSLATION_START, start[2]);
        assertTrue(((sldTree) start[0]).isBold());
        assertEquals(sldConst.DECODE_TRANSLATION_FINISH, calls.get(runs + 1)[2]);
        // Runs are found by their text: the transcription is tagged phonetic, the translations
        // pair-language with link type 1, and the example italic in opaque dark green, ARGB
        // 0xFF006400.
        assertEquals(sldConst.DECODER_LANGUAGE_PHONETIC, ((sldTree) recorder.run("[ˈkazə]")[0]).getLanguage());
        sldTree house = (sldTree) recorder.run("house")[0];
        assertEquals(sldConst.DECODER_LANGUAGE_PAIR, house.getLanguage());
        assertEquals(1, house.getLinkType());
        recorder.run("home");
        sldTree example = (sldTree) recorder.run("a casa")[0];
        assertTrue(example.isItalic());
        assertEquals(0xFF006400, example.getColor());

        // The call list keeps growing and run() returns the first match, so later articles are
        // checked by texts not seen earlier.
        decoder.getWordCharsByIndex(indexOf("cotxe"), sldConst.DECODE_TRANSLATE);
        sldTree see = (sldTree) recorder.run("automòbil")[0];
        assertEquals(sldConst.DECODER_LANGUAGE_THIS, see.getLanguage());
        assertEquals(1, see.getLinkType());
        decoder.getWordCharsByIndex(indexOf("parlar"), sldConst.DECODE_TRANSLATE);
        // The conjugation table of "parlar" is one run, rows split by newlines and cells by tabs,
        // with link type 4.
        assertEquals(4, ((sldTree) recorder.run("jo\tparlo\ntu\tparles\nell, ella\tparla\nnosaltres\tparlem\n"
                + "vosaltres\tparleu\nells, elles\tparlen")[0]).getLinkType());
        decoder.getWordCharsByIndex(indexOf("gat"), sldConst.DECODE_TRANSLATE);
        assertEquals(3, ((sldTree) recorder.run("PICT1")[0]).getLinkType());
        // Resource PICT 1 is the image of "gat"; 0xFF 0xD8 is the JPEG start-of-image marker.
        try (InputStream image = decoder.getResourceInputStream("PICT", 1)) {
            assertEquals(0xFF, image.read());
            assertEquals(0xD8, image.read());
        }

        // Cleared so the info text's calls start at index 0.
        recorder.calls.clear();
        assertEquals(1, decoder.getNumberOfInfo());
        assertEquals("About this dictionary", decoder.getInfoName(0));
        decoder.getInfoText(0);
        assertEquals(sldConst.DECODE_INFO_START, recorder.calls.get(0)[2]);
        assertEquals(5, ((sldTree) recorder.run("http://www.vendor.example/support")[0]).getLinkType());
    }

    @Test
    public void pairIsTheEnglishCatalanBaseAndTellsTheLanguage() throws Exception {
        // The pair base is the other direction, and its own pair is this very decoder object.
        sldDecoder pair = (sldDecoder) decoder.getPair();
        assertNotNull(pair);
        assertSame(decoder, pair.getPair());
        assertEquals(sldConst.getLanguageCode('E', 'N', 'C', 'A'), pair.getInfo().getDictID());
        assertEquals(decoder.getInfo().getPairLanguageCode(), pair.getInfo().getLanguageCode());
        char[] house = pair.getWordCharsByIndex(pair.getWordByText(chars("house")), 0);
        assertArrayEquals(chars("house"), house);

        // testStringForLanguage gives a number per language, higher for the better fit: "casa" and
        // the unaccented "esglesia" favour language 0, "house" language 1.
        assertTrue(decoder.testStringForLanguage("casa".toCharArray(), 0)
                > decoder.testStringForLanguage("casa".toCharArray(), 1));
        assertTrue(decoder.testStringForLanguage("house".toCharArray(), 0)
                < decoder.testStringForLanguage("house".toCharArray(), 1));
        assertTrue(decoder.testStringForLanguage("esglesia".toCharArray(), 0)
                > decoder.testStringForLanguage("esglesia".toCharArray(), 1));
    }

    @Test
    public void stringsAreInTheUiLanguageElseTheHeaders() throws Exception {
        int catalan = sldConst.getLanguageCode('c', 't', 'l', 'n');
        // Both strings are asked in Catalan; string 2 exists in the base's stored strings, while
        // 9, absent from them, still comes back from the headers.
        assertEquals("Diccionari català-anglès", decoder.getInfo().getText(catalan, 2));
        assertEquals("EvriVo", decoder.getInfo().getText(catalan, 9));
    }

    @Test
    public void unknownSerialIsRefusedAndOutputStaysUnregistered() throws Exception {
        int saved = recorder.saved;
        // Neither a well-formed but unknown serial nor free text registers, and no registration
        // data is saved.
        assertFalse(decoder.registerSerialNumber("A1CAEN-12345-67890-12345", "A1"));
        assertFalse(decoder.registerSerialNumber("not a serial", "A1"));
        assertEquals(saved, recorder.saved);
    }
}
