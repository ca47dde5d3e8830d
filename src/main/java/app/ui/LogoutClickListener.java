/*
 * Logs the user out from the drawer menu. It closes the drawer and the chat client, clears the
 * logged-in and crypto-ready flags, then signs out of Google. LoginRedirectListener opens the
 * login screen afterwards.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;

import app.chat.Crypto;

import com.telronor.link.App;
import com.telronor.link.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class LogoutClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawer(Gravity.LEFT, true);
        // App.client must be non-null here.
        App.client.close();
        // The flags are reset before the signOut() task starts. The login screen opens when that task
        // completes, whatever its result.
        App.loggedIn = false;
        Crypto.initialized = false;
        // These options match the ones LoginClickListener builds, so the sign-out targets the same
        // kind of client.
        GoogleSignInClient client = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        client.signOut().addOnCompleteListener(new LoginRedirectListener(activity));
    }
}
