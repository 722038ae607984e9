/*
 * Interns objects by equality and numbers them in first-seen order: the map gives each distinct
 * object its index in the list, and the list returns the first stored instance for any later equal
 * object.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import java.util.ArrayList;
import java.util.HashMap;

public class Cache {
    HashMap indexByObject = new HashMap();
    ArrayList objects = new ArrayList();

    public final Object intern(Object object) {
        Integer indexObject = (Integer)indexByObject.get(object);
        Object mappedObject;
        if (indexObject != null) {
            mappedObject = objects.get(indexObject);
        } else {
            int index = objects.size();
            // Indices count up from 0 and are never reused.
            indexByObject.put(object, index);
            objects.add(object);
            mappedObject = object;
        }
        return mappedObject;
    }

    /**
     * Unseen objects are interned first, so on an empty cache indexOf("a") returns 0 and a later
     * indexOf("b") returns 1.
     */
    public final int indexOf(Object object) {
        Integer index = (Integer)indexByObject.get(object);
        if(index == null) {
            Object interned = intern(object);
            index = (Integer)indexByObject.get(interned);
        }
        return index;
    }

}
