/*
 * Builds the guard request and does Blowfish work with a key derived in code. createRequest sends
 * a GET to the guard_server_url resource carrying a protocol number, the device model, and the
 * device id and serial, both encoded and encrypted. Request uses encryptString and blowfishCrypt
 * to encrypt parameters, and GuardRequestTask uses blowfishCrypt to decrypt answers.
 */
package com.evrivo.guard;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evrivo.enciclopedia_catalana.catalan_english.R;

import java.io.UnsupportedEncodingException;

public class RequestUtils {

    public static Request createRequest(Context context, String sn) {
        Request request = new Request(Request.Type.HTTP_GET, context.getString(R.string.guard_server_url));
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        final String deviceId = telephonyManager.getDeviceId();

        request.addParam("protocol", "3", false);
        request.addParam("p1", Blowfish.encodeString(deviceId), true);
        request.addParam("p2", Build.MODEL, false);
        request.addParam("p3", Blowfish.encodeString(sn), true);

        return request;
    }

    /**
     * Encrypts the UTF-8 bytes of data; returns null if encoding or the cipher fails.
     */
    public static byte[] encryptString(String data) {
        byte[] result = null;
        try {
            byte[] source = data.getBytes("UTF-8");
            result = blowfishCrypt(source, true);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs Blowfish in the direction given by encode, true to encrypt and false to decrypt, with
     * the same 56-byte key (4 * 14) on every call; returns null if setKey or crypt throws.
     */
    public static byte[] blowfishCrypt(byte[] data, boolean encode) {
        byte[] result = null;
        final int KEY_LENGTH = 4 * 14;

        Blowfish blowfish = new Blowfish();

        try {
            byte[] key = new byte[KEY_LENGTH];

            // The key bytes are derived from a fixed polynomial of the index.
            for (int i = 0; i < KEY_LENGTH; i++) {
                key[i] = (byte) ((i * i * i - 2 * i * i + 7 * i) % 256);
            }
            blowfish.setKey(key);

            result = blowfish.crypt(data, encode);
        } catch (BlowfishException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
