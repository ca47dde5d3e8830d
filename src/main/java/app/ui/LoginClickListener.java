/*
 * Starts Google sign-in with an email request. It builds a sign-in client, stores it on the
 * LoginActivity and launches the client's sign-in intent for a result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.telronor.link.LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Objects;

/**
 * The sign-in screen starts with request code 9001, so the activity's result handling
 * must expect that code.
 */
public final class LoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        LoginActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // The new client replaces any client stored by an earlier click, so only the latest
        // configuration is kept on the activity.
        activity.signInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        Intent intent = activity.signInClient.getSignInIntent();
        activity.startActivityForResult(intent, 9001);
    }
}
