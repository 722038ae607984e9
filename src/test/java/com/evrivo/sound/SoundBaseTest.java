/*
 * Opens the committed sound bases under tools/bases through JavaSoundCore and SoundCore, and
 * checks word lookup, words without sound and WAV export. Each test opens a base with open(),
 * whose listener accepts every translation, reports no registration data and records in savedFor
 * each dictionary id passed to saveRegistrationData. WAV files are written into the rule's
 * temporary folder.
 */
package com.evrivo.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evrivo.enciclopedia_catalana.catalan_english.sldPRCFile;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTranslatorListener;
import com.evrivo.engine.sldTree;
import com.evrivo.wrappers.sound.JavaSoundCore;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The committed sound bases (tools/bases), read by the engine as Sound$SoundBase opens them. */
public class SoundBaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in call order by saveRegistrationData, so index 0 holds the first base that saved.
     */
    private final List<Integer> savedFor = new ArrayList<>();

    private JavaSoundCore open(String name) throws Exception {
        sldTranslatorListener listener = new sldTranslatorListener() {
            public boolean translate(sldInfo info, sldTree tree, char[] text, int state, int count) {
                return true;
            }

            public boolean getRegistrationData(int dictId, int[] data) {
                // Reports no stored registration data for any dictionary id.
                return false;
            }

            public void saveRegistrationData(int dictId, int[] data) {
                savedFor.add(dictId);
            }
        };
        JavaSoundCore core = new JavaSoundCore();
        // The same listener fills all three slots of the listener array.
        core.open(new File("tools/bases").getAbsolutePath(), name,
                new sldTranslatorListener[] {listener, listener, listener}, new sldPRCFile());
        return core;
    }

    @Test
    public void findsTheIdOfASpokenWord() throws Exception {
        JavaSoundCore catalan = open("SndCat");
        assertEquals(1, catalan.findWord("casa"));
        assertEquals(5, catalan.findWord("pa"));
        // These expectations show that a capitalised word, and a word followed by a parenthesised
        // note, still map to the stored word's id.
        assertEquals(2, catalan.findWord("Gat"));
        assertEquals(5, catalan.findWord("pa (bread)"));
        assertEquals(4, open("SndEng").findWord("water"));
        SoundCore core = new SoundCore();
        core.open(new File("tools/bases").getAbsolutePath(), "SndEng", null, new sldPRCFile());
        // The id packs the four ASCII chars big-endian: 'S'=0x53, 'N'=0x4E, 'E'=0x45, so "SNEN"
        // gives 0x534E454E.
        assertEquals(('S' << 24) | ('N' << 16) | ('E' << 8) | 'N', core.getDictID());
        // opened unregistered: the protection asked for registration data and stored its fallback
        assertEquals(('S' << 24) | ('N' << 16) | ('C' << 8) | 'A', (int) savedFor.get(0));
    }

    @Test
    public void aWordWithoutSoundHasNoId() throws Exception {
        JavaSoundCore catalan = open("SndCat");
        assertEquals(-1, catalan.findWord("arbre"));
        assertEquals(-1, catalan.findWord("abans"));
        assertEquals(-1, catalan.findWord("taula"));
        // Id 6 has no sound: getSoundData gives null, and writeSoundData throws
        // sldExceptionResource instead of writing a file.
        assertNull(catalan.getSoundData(6));
        assertThrows(sldExceptionResource.class, () -> catalan.writeSoundData(6, folder.newFile().getPath()));
    }

    @Test
    public void writesTheSpokenWordAsWav() throws Exception {
        File wav = folder.newFile("house.wav");
        JavaSoundCore english = open("SndEng");
        english.writeSoundData(english.findWord("house"), wav.getPath());
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The canonical WAV header is 44 bytes, so pcm is the sample data size in bytes.
        int pcm = bytes.capacity() - 44;
        // The RIFF size at offset 4 is 36 plus the data size; for example, 1000 data bytes give
        // 1036.
        assertEquals(36 + pcm, bytes.getInt(4));
        assertEquals(16000, bytes.getInt(24));
        assertEquals(pcm, bytes.getInt(40));
        // More than 8000 bytes means over 4000 16-bit samples, a quarter second at 16 kHz.
        assertTrue(pcm > 16000 * 2 / 4);
        double energy = 0;
        for (int i = 44; i < bytes.capacity(); i += 2) {
            energy += (double) bytes.getShort(i) * bytes.getShort(i);
        }
        // Root mean square over pcm/2 samples; a value above 300 rules out a silent clip.
        assertTrue(Math.sqrt(energy / (pcm / 2)) > 300);
    }
}
