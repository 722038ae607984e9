/*
 * Keeps one list of opened entries for the whole app. add appends a WordItem after dropping
 * earlier copies of the same entry, and size and get let a list screen read the entries by
 * position. load and save move the whole list through the preferences key "history" as Base64 text
 * of a serialized ArrayList. Every method is synchronized on the instance, so callers on different
 * threads see one consistent list.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

// The entries opened, oldest first, kept in the preferences as serialized WordItems.
public class History {
    private ArrayList items = new ArrayList();
    private int scrollPosition;

    public final synchronized void load(SharedPreferences preferences) throws IOException {
        String saved = preferences.getString("history", null);
        if (saved != null) {
            // A missing key leaves the current list as it is, while a stored string replaces the
            // whole list.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            try {
                items = (ArrayList) in.readObject();
            } catch (ClassNotFoundException e) {
                // A class that cannot be found while reading reaches the caller as an IOException,
                // so load fails in only one way.
                throw new IOException(e.getMessage());
            }
        }
    }

    public final synchronized void save(SharedPreferences preferences) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(items);
        out.close();
        preferences.edit().putString("history", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
    }

    // An entry opened again moves to the end; the items held are not changed by later look-ups.
    public final synchronized void add(WordItem item) {
        // Walks from the end so that a removal at i does not shift the indices still to be
        // checked. An entry counts as the same one only when dict id, index and text all match.
        for (int i = items.size() - 1; i >= 0; i--) {
            WordItem old = (WordItem) items.get(i);
            if (old.getDictId() == item.getDictId() && old.getIndex() == item.getIndex()
                    && old.getText().equals(item.getText())) {
                items.remove(i);
            }
        }
        item.readOnly = true;
        items.add(item);
    }

    public final synchronized int size() {
        return items.size();
    }

    public final synchronized WordItem get(int i) {
        return (WordItem) items.get(i);
    }

    // The scroll position of the entry shown, kept before another entry opens.
    public final synchronized void savePosition(int position) {
        scrollPosition = position;
    }
}
