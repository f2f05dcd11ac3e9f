// Stand-in for the Facebook SDK (its login, share and Graph servers can't be reached here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** The stand-in keeps no state, so there is nothing to set up. */
    public static void sdkInitialize(Context context) {
    }
}
