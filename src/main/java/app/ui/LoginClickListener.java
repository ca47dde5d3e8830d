package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telronor.link.LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Objects;

/**
 * Every branch starts the sign-in screen with request code 9001, so the activity's result handling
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
        GoogleSignInClient client = c.s.a.R(activity);
        // The client is stored on the activity before any intent starts.
        activity.signInClient = client;
        Context context = client.a_3;
        int mode = client.d();
        int index = mode - 1;
        // A mode of 0 throws a NullPointerException, as `throw null` does.
        if (mode == 0) {
            throw null;
        } else if (index != 2) {
            if (index != 3) {
                GoogleSignInOptions param = (GoogleSignInOptions) client.d_4;
                d.g.a.b.b.a.d.c.o.a.a("getNoImplementationSignInIntent()");
                Intent intent = d.g.a.b.b.a.d.c.o.a(context, param);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                activity.startActivityForResult(intent, 9001);
            } else {
                activity.startActivityForResult(d.g.a.b.b.a.d.c.o.a(context, (GoogleSignInOptions) client.d_4), 9001);
            }
        } else {
            GoogleSignInOptions param = (GoogleSignInOptions) client.d_4;
            d.g.a.b.b.a.d.c.o.a.a("getFallbackSignInIntent()");
            Intent intent = d.g.a.b.b.a.d.c.o.a(context, param);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
            activity.startActivityForResult(intent, 9001);
        }
    }
}
