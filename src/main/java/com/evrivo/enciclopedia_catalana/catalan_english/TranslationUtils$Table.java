package com.evrivo.enciclopedia_catalana.catalan_english;

import java.util.HashMap;
import java.util.TreeSet;

public class TranslationUtils$Table {

    public TranslationUtils$Table(int offset) {
        currentOffset = offset;
        entries = new HashMap<Integer, Integer>();
        sortedKeys = new TreeSet<Integer>();
    }

    final void addEntry(int key, int value) {
        entries.put(key, value);
    }

    int columns;
    int currentOffset;
    int consumed;
    HashMap<Integer, Integer> entries;
    TreeSet<Integer> sortedKeys;

}
