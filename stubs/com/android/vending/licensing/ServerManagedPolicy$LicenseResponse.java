/*
 * Stand-in for Google Play licensing's licence response, as the top-level name LVLChecker imports.
 */
package com.android.vending.licensing;

public enum ServerManagedPolicy$LicenseResponse {
    LICENSED, NOT_LICENSED, RETRY
}
