/*
 * A Runnable holding one launcher and one item: run takes the dictionary that the launcher gives
 * for the item and asks for the item's text by its index.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.IBrandDictionary;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;

// Renders the item's entry (or info article): the engine sends it to the translations, which report to the progress.
final class LookUpTask implements Runnable {
    final Launcher launcher;
    final WordItem item;

    LookUpTask(Launcher launcher, WordItem item) {
        this.launcher = launcher;
        this.item = item;
    }

    @Override
    public final void run() {
        Dictionary dictionary = this.launcher.dictionaryFor(this.item);
        try {
            // Only the brand interface offers info articles, so the engine object is cast for a
            // standalone item. The returned values are not kept here.
            if (this.item.isStandalone()) {
                ((IBrandDictionary) dictionary.dictionary).getInfoText(this.item.getIndex());
            } else {
                dictionary.getAltText(this.item.getIndex());
            }
        } catch (sldExceptionResource e) {
            e.printStackTrace();
        } catch (sldExceptionInternal e) {
            e.printStackTrace();
        }
    }
}
