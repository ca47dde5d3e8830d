/*
 * Stand-in for GoogleSignInAccount of Google Play services' sign-in (play-services-auth): the
 * Google sign-in service cannot be had here. An account is the email and display name the host
 * picked when it answered the sign-in intent (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in's accounts have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
