/*
 * Stand-in for GoogleSignInClient of Google Play services' sign-in (play-services-auth): the
 * Google sign-in service cannot be had here. The accounts it works with are the ones GoogleSignIn
 * remembered when the host answered a sign-in intent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The account picker's intent; the host answers it as GoogleSignIn describes. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.SIGN_IN_ACTION);
    }

    /**
     * Signs in again, without asking, the account the options name (or else the last signed-in
     * one), if it is known on the device; it becomes the last signed-in account. Fails with
     * SIGN_IN_REQUIRED otherwise.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        String email = options.accountName != null ? options.accountName
                : GoogleSignIn.prefs(context).getString(GoogleSignIn.LAST, null);
        GoogleSignInAccount account = GoogleSignIn.knownAccount(context, email);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignIn.prefs(context).edit().putString(GoogleSignIn.LAST, email).commit();
        return Tasks.forResult(account);
    }

    /** Forgets the signed-in account; it stays known on the device. */
    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove(GoogleSignIn.LAST).commit();
        return Tasks.forResult(null);
    }
}
