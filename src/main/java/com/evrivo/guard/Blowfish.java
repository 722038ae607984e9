package com.evrivo.guard;

import com.evrivo.engine.HexUtils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish (ECB, zero padding) for the guard requests and answers; the cipher text travels as hex text.
 */
public class Blowfish {

    private SecretKeySpec key;

    /** The text as it is sent: a missing value (no device id) goes as an empty one. */
    public static String encodeString(String text) {
        return text == null ? "" : text;
    }

    /** Cipher bytes as hex text. */
    public static String encrypt(byte[] data) {
        return HexUtils.hexEncode(data);
    }

    /** Hex text back to the cipher bytes. */
    public static byte[] decrypt(String text) {
        text = text.trim();
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public final void setKey(byte[] keyBytes) {
        key = new SecretKeySpec(keyBytes, "Blowfish");
    }

    /** Encrypts (encode true) or decrypts data, padded with zeros to whole 8-byte blocks; a bad key (not 4 to 56 bytes) throws. */
    public final byte[] crypt(byte[] data, boolean encode) throws BlowfishException {
        byte[] blocks = new byte[(data.length + 7) / 8 * 8];
        System.arraycopy(data, 0, blocks, 0, data.length);
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(blocks);
        } catch (GeneralSecurityException e) {
            throw new BlowfishException(e.getMessage());
        }
    }
}
