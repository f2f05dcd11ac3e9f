// Stand-in for Google Play services' sign-in options.
package com.google.android.gms.auth.api.signin;

/**
 * build() hands out the builder's own object, which later builder calls still change, unlike Play
 * services, which builds a fresh one.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    boolean requestEmail;
    String idTokenClientId;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.requestEmail = base.requestEmail;
            options.idTokenClientId = base.idTokenClientId;
        }

        public Builder requestEmail() {
            options.requestEmail = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
