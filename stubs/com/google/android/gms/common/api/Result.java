// Stand-in for Google Play services' result type.
package com.google.android.gms.common.api;

/**
 * Declares no getStatus here.
 */
public interface Result {
}
