/*
 * Stand-in for GoogleSignIn of Google Play services' sign-in (play-services-auth): the Google
 * sign-in service cannot be had here.
 *
 * Whoever hosts the app (a test, the start) plays the person picking an account: it answers the
 * intent from GoogleSignInClient.getSignInIntent() (action SIGN_IN_ACTION) with a result Intent
 * whose extras "email" and "displayName" name the account; no extras (or no Intent) means the
 * person cancelled. getSignedInAccountFromIntent then remembers that account in the app's
 * SharedPreferences "google_sign_in", so it survives restarts: as the last signed-in account and
 * among the accounts known on the device (those a silent sign-in can pick again).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_DISPLAY_NAME = "displayName";
    /** Preference holding the email of the last signed-in account. */
    static final String LAST = "last";
    /** Prefix of the preferences "account:<email>" = display name, one per known account. */
    static final String ACCOUNT = "account:";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return getClient((Context) activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The last signed-in account, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return knownAccount(context, prefs(context).getString(LAST, null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        // A null value would remove the preference, so an account without a name gets "".
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (displayName == null) {
            displayName = "";
        }
        // The result Intent carries no context; the running application stores the account.
        prefs(ActivityThread.currentApplication()).edit()
                .putString(ACCOUNT + email, displayName)
                .putString(LAST, email)
                .commit();
        return Tasks.forResult(new GoogleSignInAccount(email, displayName));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    /** The account with this email if it is known on the device, otherwise null. */
    static GoogleSignInAccount knownAccount(Context context, String email) {
        SharedPreferences prefs = prefs(context);
        if (email == null || !prefs.contains(ACCOUNT + email)) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString(ACCOUNT + email, null));
    }
}
