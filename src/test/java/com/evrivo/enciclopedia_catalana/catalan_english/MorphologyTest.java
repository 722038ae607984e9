/*
 * Checks, through AppDriver on a started app, how typing relates inflected forms to their entries.
 * A form a rule covers gets its own selected row, and opening that row shows the base form's
 * headword. A base form, or a form no rule covers, leaves nothing selected and adds no row to the
 * word list.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorphologyTest {

    @Test
    public void anInflectedFormLeadsToTheEntryOfItsBaseForm() throws Exception {
        Start start = AppDriver.started();
        AppDriver.type(start, "houses");
        // The adapter's selected position is the row the typed word landed on; the test reads that
        // row back from the list to see it carries the typed text itself.
        int row = start.getAdapter().getSelectedPosition();
        assertEquals("houses", ((WordItem) AppDriver.wordList(start).getItemAtPosition(row)).getText());
        assertTrue(AppDriver.page(AppDriver.openRow(start, row)).contains("<span class=\"s0\">house</span>"));
    }

    @Test
    public void aBaseFormOrAFormNoRuleCoversGetsNoMorphologyRow() throws Exception {
        Start start = AppDriver.started();
        for (String word : new String[] { "housed", "house" }) {
            AppDriver.type(start, word);
            // -1 means no row was selected, and a count equal to the dictionary's word count shows
            // no extra row was inserted for either word.
            assertEquals(-1, start.getAdapter().getSelectedPosition());
            assertEquals(start.currentDictionary().getWordCount(), start.getAdapter().getCount());
        }
    }
}
