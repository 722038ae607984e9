/*
 * Helpers for rendering translations. They encode a bitmap as Base64 PNG text and classify
 * characters as word separators or as break characters. They also keep track of tables. A Table
 * holds an entry map, a sorted key set and a count of keys already used. TableProvider gives each
 * registered table a sequential string id, makes it the current table, and computeSpan counts the
 * current table's keys that lie before an offset.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.TreeSet;

public final class TranslationUtils {

    static String toBase64Png(Bitmap image) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument. NO_WRAP yields a single line
        // with no line breaks.
        image.compress(Bitmap.CompressFormat.PNG, 0, buffer);
        return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Covers whitespace, ASCII punctuation and brackets, apostrophes, bullets, NBSP, the CJK
     * symbols block U+3000 to U+3020 and the fullwidth punctuation ranges. The ASCII '-' is not a
     * separator, so hyphenated words stay whole.
     */
    public static boolean isSeparator(char ch) {
        return (Character.isWhitespace(ch) ||
                ch == ' ' || ch == '\n' || ch == '\t' ||
                ch == '.' || ch == ',' ||
                ch == '!' || ch == '?' || ch == ';' || ch == ':' ||
                ch == '(' || ch == ')' || ch == '~' || ch == '/' || ch == '[' || ch == ']' || ch == '<' || ch == '>' ||
                ch == '\u00a0' ||
                ch == '\u2022' || ch == '\u00b7' ||
                ch == '\u30fb' ||
                ch == '\uffa0' ||
                ch == '\'' ||
                ch == '\u2019' ||
                ch >= '\u3000' && ch <= '\u3020' ||
                ch >= '\uff01' && ch <= '\uff0f' ||
                ch >= '\uff1a' && ch <= '\uff20' ||
                ch >= '\uff3b' && ch <= '\uff40' ||
                ch >= '\uff5b' && ch <= '\uff65' ||
                ch >= '\uffe0' && ch <= '\uffee');
    }

    /**
     * A narrower set than isSeparator: space, '.', ',' and ':' are not break characters.
     */
    public static boolean isBreakChar(char ch) {
        return (ch == '\n' || ch == '\t' ||
                ch == '!' || ch == '?' || ch == ';' ||
                ch == '~' || ch == '/' || ch == '<');
    }


    public static class Table {

        public Table(int offset) {
            currentOffset = offset;
            entries = new HashMap<Integer, Integer>();
            sortedKeys = new TreeSet<Integer>();
        }

        /**
         * Only entries is updated; sortedKeys, which computeSpan walks, is left unchanged.
         */
        final void addEntry(int key, int value) {
            entries.put(key, value);
        }

        int columns;
        int currentOffset;
        int consumed;
        HashMap<Integer, Integer> entries;
        TreeSet<Integer> sortedKeys;

    }

    public static class TableProvider {

        public TableProvider() {
            nextId = 0;
            tablesById = new HashMap<String, Table>();
        }

        final Table getCurrentTable() {
            return currentTable;
        }

        public final void setCurrentTable(Table value) {
            currentTable = value;
        }

        /**
         * Ids run "0", "1", "2" and so on in registration order. Registering also makes the table
         * current.
         */
        final String register(Table other) {
            String result = String.valueOf(nextId++);
            tablesById.put(result, other);
            currentTable = other;
            return result;
        }

        /**
         * Skips the first `consumed` keys, then counts the keys below nextOffset, starting from 1.
         * Example: keys {2,5,9}, consumed 0, nextOffset 7 gives span 3 and consumed 3. A following
         * call with nextOffset 12 skips all three keys and returns 1. currentTable must be set
         * before calling.
         */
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

        private Table currentTable;
        int nextId;
        boolean dirty;
        HashMap<String, Table> tablesById;

    }
}
