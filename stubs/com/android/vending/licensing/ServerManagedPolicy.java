/*
 * Stand-in for Google Play licensing's ServerManagedPolicy. It is a licence server's stand-in:
 * a() (allow access) is always false and b() (the last response) is always NOT_LICENSED.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    public boolean a() {
        return false;
    }

    public ServerManagedPolicy$LicenseResponse b() {
        return ServerManagedPolicy$LicenseResponse.NOT_LICENSED;
    }
}
