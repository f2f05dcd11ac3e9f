// Stand-in for the Facebook SDK's dialog content: what a builder was given, kept as the extras of
// the intent that starts the dialog's screen.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    public final Bundle extras = new Bundle();
}
