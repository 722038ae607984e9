package com.evrivo.morphology;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evrivo.enciclopedia_catalana.catalan_english.sldPRCFile;
import com.evrivo.wrappers.morphology.JavaMorphoData;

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
        assertEquals(0, morphology.getBaseForms("quickly").length);
    }
}
