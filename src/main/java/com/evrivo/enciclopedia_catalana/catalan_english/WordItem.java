package com.evrivo.enciclopedia_catalana.catalan_english;

import java.io.Serializable;

// A word of a dictionary list or an info article, as the dictionary finds it; it crosses Intents.
public class WordItem implements Serializable {
    private String text;
    private String headword;
    private String anchor;
    private int index = -1;
    private int position = -1;
    private int soundId = -1;
    private int dictId;
    private int filterState;
    private MorphoState morphoState;
    private boolean info;
    // set when History holds the item
    boolean readOnly;

    public WordItem() {
    }

    public WordItem(WordItem item) {
        text = item.text;
        headword = item.headword;
        anchor = item.anchor;
        index = item.index;
        position = item.position;
        soundId = item.soundId;
        dictId = item.dictId;
        filterState = item.filterState;
        morphoState = item.morphoState;
        info = item.info;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    // The text up to the first tab, which the entry is shown under.
    public final void setHeadword(String headword) {
        this.headword = headword;
    }

    // Before the entry is rendered on its own (remote/ServiceHandler).
    public final void prepare() {
        int tabPosition = text.indexOf('\t');
        setHeadword(tabPosition >= 0 ? text.substring(0, tabPosition) : text);
    }

    // The entry, or the info article when the item is an info item.
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    // The row of the word list.
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getSoundId() {
        return soundId;
    }

    public final void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public final int getDictId() {
        return dictId;
    }

    public final void setDictId(int dictId) {
        this.dictId = dictId;
    }

    public final int getFilterState() {
        return filterState;
    }

    public final void setFilterState(int filterState) {
        this.filterState = filterState;
    }

    public final MorphoState getMorphoState() {
        return morphoState;
    }

    public final void setMorphoState(MorphoState morphoState) {
        this.morphoState = morphoState;
    }

    public final void markAsInfo() {
        info = true;
    }

    // An info article is rendered by itself, not as an entry of the word list.
    public final boolean isStandalone() {
        return info;
    }

    public final boolean isHeader() {
        return info;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    // No row of this app's lists carries an icon.
    public final Object getIcon() {
        return null;
    }

    public final boolean hasAnchor() {
        return anchor != null;
    }

    public final String getAnchor() {
        return anchor;
    }

    public final void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
