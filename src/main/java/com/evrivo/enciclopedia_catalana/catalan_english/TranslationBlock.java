/*
 * Holds one run of translation text that shares a single language and a single style. It is built
 * either from a character buffer and a tree node, or from an offset, a length, a style and a
 * language. The buffer constructor copies the characters, reads the language and derives a Style
 * from the same node. matches compares language, languageId, Style identity and the highlight
 * flag. Style records bold and italic bits, underline, font size, colour, level and link type, and
 * renders them as CSS-like declarations.
 */
package com.evrivo.enciclopedia_catalana.catalan_english;

import android.graphics.Color;

import com.evrivo.engine.sldStr;
import com.evrivo.engine.sldTree;

final class TranslationBlock {

    public TranslationBlock() {}

    /**
     * Describes a span by position only: chars stays null, and count is stored as length.
     */
    public TranslationBlock(int offset, int count, Style style, int refLang) {
        this.offset = offset;
        this.length = count;
        this.style  = style;
        this.language = refLang;
    }

    public TranslationBlock(char[] value, sldTree node) {
        // Only the strWLen(value) characters are copied, so value must hold at least that many.
        length = sldStr.strWLen(value);
        chars  = new char[length];

        for (int i = 0; i < length; ++i) {
            char ch = value[i];

            // word joiner is replaced by zero width joiner
            if (ch == '\u2060') ch = '\u200d';

            chars[i] = ch;
        }

        language = node.getLanguage();
        // languageId equals language only for 0, 1 and 2; any other language leaves it at its
        // default of 0.
        switch (node.getLanguage()) {
            case 0: languageId = 0; break;
            case 1: languageId = 1; break;
            case 2: languageId = 2; break;
        }

        style = new Style(node);
    }

    public final boolean matches(TranslationBlock other) {
        if (languageId != other.languageId) return false;
        if (language   != other.language  ) return false;
        // This compares references, so two Style objects built separately with equal fields do not
        // match here, even though Style.equals would call them equal.
        if (style != other.style) return false;
        if (highlighted != other.highlighted) return false;
        return true;
    }

    char[] chars;
    Style style;
    int language;
    int offset;
    int length;
    int languageId;
    boolean highlighted;

    public static class Style {

        public Style(sldTree node) {
            // styleFlags is a bit set: 0x01 means bold and 0x02 means italic, as toString reads
            // them back.
            if (node.isBold()) styleFlags |= 0x01;
            if (node.isItalic()) styleFlags |= 0x02;
            underline = node.isUnderline();

            fontSize = node.getFontSize();
            color = node.getColor();
            // The node level becomes verticalAlign; toString treats 1 as subscript and 2 as
            // superscript.
            verticalAlign = node.getLevel();

            linkType = node.getLinkType();
        }

        /**
         * Pads a single hex digit to two digits, so 10 gives "a" and then "0a". Components from
         * Color are expected to be 0 to 255.
         */
        private static String twoDigitHex(int component) {
            String result = Integer.toHexString(component);
            if (result.length() < 2) result = "0" + result;
            return result;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            Style that = (Style) other;

            return (color == that.color && fontSize == that.fontSize && styleFlags == that.styleFlags &&
                    verticalAlign == that.verticalAlign && linkType == that.linkType && underline == that.underline);
        }

        @Override
        public int hashCode() {
            // Mixes the same six fields that equals compares, so equal Styles get equal hashes.
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
            int result = 31 + color;
            result = 31 * result + fontSize;
            result = 31 * result + styleFlags;
            result = 31 * result + verticalAlign;
            result = 31 * result + linkType;
            result = 31 * result + (underline ? 1231 : 1237);
            return result;
        }

        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();

            // Only red, green and blue are written, so alpha is dropped. The colour declaration
            // ends with ";" but no newline.
            result.append("{\n").append("\tcolor:#")
                  .append(twoDigitHex(Color.red(color)))
                  .append(twoDigitHex(Color.green(color)))
                  .append(twoDigitHex(Color.blue(color)))
                  .append(";");

            if ((styleFlags & 0x01) != 0) result.append("\tfont-weight: bold;\n");
            if ((styleFlags & 0x02) != 0) result.append("\tfont-style: italic;\n");

            // font size: 1 is large, 2 is small
            switch (fontSize) {
                case 1: result.append("\tfont-size: large;\n"); break;
                case 2: result.append("\tfont-size: small;\n"); break;
            }

            // level: 1 is subscript, 2 is superscript
            switch (verticalAlign) {
                case 1: result.append("\tvertical-align: sub;\n"); break;
                case 2: result.append("\tvertical-align: super;\n"); break;
            }

            // Underline is left out for superscript text (level 2).
            if (underline && verticalAlign != 2) result.append("\ttext-decoration: underline;\n");

            result.append("}");

            return result.toString();
        }

        int color;
        int fontSize;
        int styleFlags, verticalAlign, linkType;
        boolean underline;
    }
}
