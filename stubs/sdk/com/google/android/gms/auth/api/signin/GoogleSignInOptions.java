// Stand-in for Google sign-in's GoogleSignInOptions (shrunk names: o = DEFAULT_SIGN_IN; Builder a() =
// requestIdToken, b() = requestEmail). The stand-in sign-in needs none of the options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions o = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder a(String serverClientId) {
            return this;
        }

        public Builder b() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
