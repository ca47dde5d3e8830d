/*
 * Stand-in for GoogleSignInOptions of Google Play services' sign-in (play-services-auth): the
 * Google sign-in service cannot be had here. Only what the app uses: the default options and a
 * Builder that copies them, asks for email/profile and names the account to sign in.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    /** The email of the account a silent sign-in asks for; null means the last signed-in one. */
    final String accountName;

    GoogleSignInOptions(String accountName) {
        this.accountName = accountName;
    }

    public static final class Builder {
        private String accountName;

        public Builder(GoogleSignInOptions options) {
            this.accountName = options.accountName;
        }

        /** The stand-in's accounts always carry their email. */
        public Builder requestEmail() {
            return this;
        }

        /** The stand-in's accounts always carry their display name. */
        public Builder requestProfile() {
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(accountName);
        }
    }
}
