// Stand-in for Google Play services' call status.
package com.google.android.gms.common.api;

/**
 * Carries no status code here.
 */
public final class Status implements Result {
    public static final Status SUCCESS = new Status();
}
