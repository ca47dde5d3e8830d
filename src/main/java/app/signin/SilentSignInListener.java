/*
 * First link of the sign-in chain: when the Void task it is attached to completes, it starts a
 * silent sign-in on the stored client. It hands that result to a new SignInResultListener built
 * from the same receiver, context and intent.
 */
package app.signin;

import android.content.Context;
import android.content.Intent;

import com.telronor.link.receivers.NotificationClickReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SilentSignInListener implements OnCompleteListener<Void> {
    public final NotificationClickReceiver receiver;
    public final Context context;
    public final Intent intent;
    public final GoogleSignInClient client;

    public SilentSignInListener(NotificationClickReceiver receiver, GoogleSignInClient client, Context context, Intent intent) {
        this.receiver = receiver;
        this.client = client;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        NotificationClickReceiver receiver = this.receiver;
        GoogleSignInClient client = this.client;
        Context context = this.context;
        Intent intent = this.intent;
        // The finished task's outcome is never checked, so silent sign-in starts whether that task
        // succeeded or failed.
        client.silentSignIn().addOnCompleteListener(new SignInResultListener(receiver, context, intent));
    }
}
