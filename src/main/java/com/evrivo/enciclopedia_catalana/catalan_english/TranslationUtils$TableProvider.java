package com.evrivo.enciclopedia_catalana.catalan_english;

import java.util.HashMap;

public class TranslationUtils$TableProvider {

    public TranslationUtils$TableProvider() {
        nextId = 0;
        tablesById = new HashMap<String, TranslationUtils$Table>();
    }
    
    final TranslationUtils$Table getCurrentTable() {
        return currentTable;
    }

    public final void setCurrentTable(TranslationUtils$Table value) {
        currentTable = value;
    }
    
    final String register(TranslationUtils$Table other) {
        String result = String.valueOf(nextId++);
        tablesById.put(result, other);
        currentTable = other;
        return result;
    }

    final int computeSpan(int nextOffset) {
        int span = 1;
        int whites = currentTable.consumed;
        for (Integer position : currentTable.sortedKeys) {
            if (whites > 0) { whites -= 1; continue; }
            if (position < nextOffset) span += 1;
            else break;
        }

        currentTable.consumed += span;
        return span;
    }

    private TranslationUtils$Table currentTable;
    int nextId;
    boolean dirty;
    HashMap<String, TranslationUtils$Table> tablesById;

}
