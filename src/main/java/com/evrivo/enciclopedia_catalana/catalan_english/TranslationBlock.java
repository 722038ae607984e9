package com.evrivo.enciclopedia_catalana.catalan_english;

import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTree;

final class TranslationBlock {

    public TranslationBlock() {}

    public TranslationBlock(int offset, int count, TranslationBlock$Style style, int refLang) {
        this.offset = offset;
        this.length = count;
        this.style  = style;
        this.language = refLang;
    }

    public TranslationBlock(char[] value, sldTree node) {
        length = sldStr.strWLen(value);
        chars  = new char[length];

        for (int i = 0; i < length; ++i) {
            char ch = value[i];

            // word joiner is replaced by zero width joiner
            if (ch == '\u2060') ch = '\u200d';

            chars[i] = ch;
        }

        language = node.getLanguage();
        switch (node.getLanguage()) {
            case 0: languageId = 0; break;
            case 1: languageId = 1; break;
            case 2: languageId = 2; break;
        }

        style = new TranslationBlock$Style(node);
    }

    public final boolean matches(TranslationBlock other) {
        if (languageId != other.languageId) return false;
        if (language   != other.language  ) return false;
        if (style != other.style) return false;
        if (highlighted != other.highlighted) return false;
        return true;
    }

    char[] chars;
    TranslationBlock$Style style;
    int language;
    int offset;
    int length;
    int languageId;
    boolean highlighted;
}
