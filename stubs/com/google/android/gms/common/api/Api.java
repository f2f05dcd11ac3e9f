// Stand-in for Google Play services' API key, under which a client keeps an API's options.
package com.google.android.gms.common.api;

public final class Api<O> {
}
