/*
 * Stand-in for Google Play licensing (com.android.vending.licensing), which no registry serves.
 * It is a licence server's stand-in: it never grants a licence.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
