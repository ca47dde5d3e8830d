/*
 * Second step of a two-step sign-in chain: SilentSignInListener runs silentSignIn and attaches
 * this listener with the same receiver, context and intent it was given. On success the account
 * email is logged under the MYNOTIC tag before the app restarts.
 */
package app.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telronor.link.receivers.NotificationClickReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Restarts the app through the receiver when the sign-in task succeeded. Otherwise it only logs,
 * and the intent is kept but never read.
 */
public final class SignInResultListener implements OnCompleteListener<GoogleSignInAccount> {
    public final NotificationClickReceiver receiver;
    public final Context context;
    public final Intent intent;

    public SignInResultListener(NotificationClickReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void onComplete(Task<GoogleSignInAccount> task) {
        NotificationClickReceiver receiver = this.receiver;
        Context context = this.context;
        // getResult is only read once isSuccessful is true, so it does not throw the task's
        // failure here.
        if (task.isSuccessful()) {
            Log.d("MYNOTIC", task.getResult().getEmail());
            receiver.restartApp(context);
        } else {
            // A failed sign-in does not restart the app, and the task's exception is not read.
            Log.d("MYNOTIC", "ОШИБКА");
        }

    }
}
