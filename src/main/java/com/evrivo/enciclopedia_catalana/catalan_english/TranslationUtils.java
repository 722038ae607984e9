package com.evrivo.enciclopedia_catalana.catalan_english;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class TranslationUtils {

    static String toBase64Png(Bitmap image) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 0, buffer);
        return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
    }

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

    public static boolean isBreakChar(char ch) {
        return (ch == '\n' || ch == '\t' ||
                ch == '!' || ch == '?' || ch == ';' ||
                ch == '~' || ch == '/' || ch == '<');
    }

}
