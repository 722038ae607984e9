/*
 * Stand-in for Google Play licensing's LicenseChecker: it holds no connection, so a() (release) has nothing to do.
 */
package com.android.vending.licensing;

public class LicenseChecker {
    public void a() {
    }
}
