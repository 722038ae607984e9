/*
 * Tests of the English morphology base as JavaMorphoData reads it, and of MorphoData, WordSet,
 * CShortReference and RulesByLastChar beneath it. Most tests open the committed MorphEng base,
 * while some drive rule matching and inflection directly on CString values. changed wraps an
 * sldPRCFile so that one resource type is altered as it is read, letting a test feed the same base
 * with a shifted table or a different header.
 */
package com.evrivo.morphology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrivo.enciclopedia_catalana.catalan_english.sldPRCFile;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldPRC;
import com.evrivo.engine.sldResource;
import com.evrivo.morphology.ctypes.CShortReference;
import com.evrivo.morphology.ctypes.CString;
import com.evrivo.wrappers.morphology.JavaMorphoData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The committed English morphology base (tools/bases/MorphEng.prc) read by JavaMorphoData. */
public class MorphologyBaseTest {
    private final JavaMorphoData morphology = new JavaMorphoData();

    @Before
    public void open() throws Exception {
        morphology.open("tools/bases", "MorphEng", null, new sldPRCFile());
    }

    @After
    public void close() throws Exception {
        morphology.close();
    }

    private void assertBaseForm(String word, String base, String... formNames) {
        WordForm[] forms = morphology.getBaseForms(word);
        // Exactly one base form is expected, with its word and form names.
        assertEquals(word, 1, forms.length);
        assertEquals(base, forms[0].word);
        assertArrayEquals(word, formNames, forms[0].formNames);
    }

    @Test
    public void wordFormsLeadToTheirBaseForm() {
        assertBaseForm("houses", "house", "plural");
        assertBaseForm("walked", "walk", "past");
        assertBaseForm("walking", "walk", "present participle");
    }

    @Test
    public void wordNoRuleCoversHasNoBaseForm() {
        // No rule leads "quickly" anywhere, so the result is an empty array, not null.
        assertEquals(0, morphology.getBaseForms("quickly").length);
    }

    /** The committed base with one type of resource changed as it is read. */
    private static sldPRC changed(final String type, final UnaryOperator<byte[]> change) throws Exception {
        final sldPRC file = new sldPRCFile();
        file.open("tools/bases", "MorphEng");
        return new sldPRC() {
            @Override
            public void open(String path, String name) {
            }

            @Override
            public void getResource(sldResource res, String resType, int id) throws sldExceptionResource {
                // The real record is read first; only the chosen type is altered, on a copy
                // trimmed to res.size, and size is then set to the new length.
                file.getResource(res, resType, id);
                if (resType.equals(type)) {
                    res.data = change.apply(Arrays.copyOf(res.data, res.size));
                    res.size = res.data.length;
                }
            }

            @Override
            public void close() throws sldExceptionResource {
                file.close();
            }
        };
    }

    @Test
    public void aRuleOfVariantsRestoresTheBaseFormByEachVariant() {
        // "*a/*b/*c" where the dictionary text holds it, after another string
        final CString rule = new CString("*q\0*a/*b/*c\0".toCharArray(), 3);
        final CString buf = new CString(20);
        // buf is reused for every word, so each restore must overwrite the previous result.
        for (String word : new String[] { "xb", "xc", "xc" }) {
            assertTrue(word, new MorphoData().restoreWord(new CString(word), new CString("*"), rule, 8, buf, false));
            assertEquals("x", buf.toString());
        }
    }

    @Test
    public void preconditionsMatchTheWordFromItsPlace() {
        final MorphoData data = new MorphoData();
        assertFalse(data.matchesPrecondition(new CString("ab"), new Buffer(16), new CString("a*b")));
        assertTrue(data.applyPrecondition(new CString("ac"), new Buffer(16), new CString("(ab,ac)")));
    }

    @Test
    public void inflectWordBuildsTheWordFormOfEachVariant() {
        final MorphoData data = new MorphoData();
        // The base replaces the star: "house" + "s". In the second call the precondition splits
        // "aufstehen" into the prefix "auf" and stem "steh"; each variant of "<*e/<*st" adds its
        // ending and puts the prefix after the stem, giving "stehe auf" and "stehst auf" joined by
        // "/".
        assertEquals("houses", data.inflectWord(new CString("house"), new CString("*"), new CString("*s"),
                new CString(40), new Buffer(16)).toString());
        assertEquals("stehe auf/stehst auf", data.inflectWord(new CString("aufstehen"), new CString("(auf,an)*en"),
                new CString("<*e/<*st"), new CString(40), new Buffer(16)).toString());
    }

    @Test
    public void theLastIndexBlockHoldsTheWordsFromItsFirstWord() throws Exception {
        final WordSet set = new WordSet();
        // Each index element is parsed from a zero-padded 8-byte record holding the first word of
        // a block.
        set.index = new IndexElement[] { IndexElement.parseIndexElement("book\0\0\0\0".getBytes()),
                IndexElement.parseIndexElement("mach\0\0\0\0".getBytes()) };
        // "house" sorts between "book" and "mach", so block 0; "woman" sorts after "mach" and
        // falls in the last block, 1.
        assertEquals(0, set.indexOf("house"));
        assertEquals(1, set.indexOf("woman"));
    }

    @Test
    public void aShortReferenceReadsSixteenBits() throws Exception {
        final CShortReference ref = new CShortReference(CString.class);
        // Bytes 5, 0 read as 5 show the low byte comes first; the following 7, 0 are not part of
        // the value.
        ref.read(new DataInputStream(new ByteArrayInputStream(new byte[] { 5, 0, 7, 0 })), 4);
        assertEquals(5, ref.getReferenceValue());
    }

    @Test
    public void rulesReopenedOnAnotherBaseReadThatBase() throws Exception {
        final RulesByLastChar rules = new RulesByLastChar();
        final sldPRC file = new sldPRCFile();
        file.open("tools/bases", "MorphEng");
        rules.open(file);
        final Object second = rules.get(1);
        // Reopening on a CMAP with its first 16 bytes dropped must give the old entry 1 as entry
        // 0, showing that the new file is read rather than the first table kept.
        rules.open(changed("CMAP", b -> Arrays.copyOfRange(b, 16, b.length)));
        assertEquals(second, rules.get(0));
    }

    @Test
    public void aSpanishWordIsAlsoTriedWithEachVowelAccented() throws Exception {
        final MorphoData data = new MorphoData();
        data.open("tools/bases", "MorphEng", null, changed("HEAD", b -> {
            // Bytes 4 to 7 of HEAD become "span", the header this test uses to make the base
            // Spanish.
            System.arraycopy("span".getBytes(), 0, b, 4, 4);
            return b;
        }));
        final List<String> variants = new ArrayList<>();
        for (Enumeration e = data.new SpellingVariantIterator(new CString("casa"), 5, false); e.hasMoreElements();) {
            variants.add(e.nextElement().toString());
        }
        // The word as given, then with each "a" accented in turn, then the capitalized word with
        // the same variants.
        assertEquals(Arrays.asList("casa", "c\u00e1sa", "cas\u00e1", "Casa", "C\u00e1sa", "Cas\u00e1"), variants);
    }
}
