package app.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telronor.link.receivers.NotificationClickReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import d.g.a.b.k.d_2;
import d.g.a.b.k.i;

/**
 * Restarts the app through the receiver when the task reports m() as true. Otherwise it only logs,
 * and the intent is kept but never read.
 */
public final class SignInResultListener implements d_2 {
    public final NotificationClickReceiver receiver;
    public final Context context;
    public final Intent intent;

    public SignInResultListener(NotificationClickReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void a(i task) {
        NotificationClickReceiver receiver = this.receiver;
        Context context = this.context;
        if (task.m()) {
            // Assumes i() holds a GoogleSignInAccount. Any other type throws ClassCastException
            // before the restart.
            Log.d("MYNOTIC", ((GoogleSignInAccount) task.i()).q);
            receiver.restartApp(context);
        } else {
            Log.d("MYNOTIC", "ОШИБКА");
        }

    }
}
