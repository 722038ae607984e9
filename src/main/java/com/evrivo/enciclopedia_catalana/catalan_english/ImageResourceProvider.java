/*
 * Resource provider that serves images from the dictionary's engine when that engine supports
 * multimedia, and reports every stream as JPEG.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.IMultimediaDictionary;
import com.evrivo.engine.sldExceptionResource;

import java.io.InputStream;

final class ImageResourceProvider implements IResourceProvider {
    final Dictionary dictionary;

    ImageResourceProvider(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    // The name holds a 4-char resource type followed by the resource index in hex.
    @Override
    public final InputStream openResource(String name) {
        if (this.dictionary.dictionary instanceof IMultimediaDictionary) {
            try {
                // For the name "abcd1f" the type is "abcd" and the index is 0x1f = 31. A tail that
                // is not hex throws NumberFormatException, which is not caught here.
                return ((IMultimediaDictionary) this.dictionary.dictionary).getResourceInputStream(name.substring(0, 4), Integer.parseInt(name.substring(4), 16));
            } catch (sldExceptionResource exception) {
                exception.printStackTrace();
            }
        }
        // Null is returned when the engine lacks multimedia support or the resource lookup threw.
        return null;
    }

    @Override
    public final String getMimeType() {
        return "image/jpg";
    }
}
