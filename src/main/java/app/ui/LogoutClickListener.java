package app.ui;

import android.view.View;

import app.chat.Crypto;

import com.telronor.link.App;
import com.telronor.link.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public final class LogoutClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.drawerLayout.b(3, true);
        App.socket.l();
        // The flags are reset before the c() task starts. The login screen opens when that task
        // completes, whatever its result.
        App.authorized = false;
        Crypto.initialized = false;
        GoogleSignInClient client = c.s.a.R(activity);
        client.c().addOnCompleteListener(new LoginRedirectListener(activity));
    }
}
