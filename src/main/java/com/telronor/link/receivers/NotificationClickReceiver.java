/*
 * Handles a tap on a chat notification. The intent carries the recipient account's email in the
 * targetEmail extra. If the last signed-in account matches, the launcher activity is restarted at
 * once. Otherwise the sign-in client is configured for that account and signed out, and a
 * SilentSignInListener is given this receiver, the client, the context and the intent to continue
 * once sign-out completes.
 */
package com.telronor.link.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.signin.SilentSignInListener;

import com.telronor.link.App;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The push service copies this from the message's toUserMail field, so it is null when the
        // message lacked that field.
        String targetEmail = intent.getStringExtra("targetEmail");
        Log.d("MYNOTIC", targetEmail);

        // When targetEmail is in the last signed-in account's email, the app restarts directly.
        // Otherwise a silent sign-in for that email runs first.
        if(GoogleSignIn.getLastSignedInAccount(context).getEmail().contains(targetEmail)){
            Log.d("MYNOTIC", "НАЙДЕН");

            restartApp(context);
        } else {
            Log.d("MYNOTIC", "НЕ НАЙДЕН");


            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .setAccountName(targetEmail)
                    .build();

            GoogleSignInClient signInClient = GoogleSignIn.getClient(context, signInOptions);

            // Sign-out runs asynchronously. addOnCompleteListener fires whether the task succeeded
            // or failed, so the listener runs in both cases.
            Task<Void> signOut = signInClient.signOut();
            signOut.addOnCompleteListener(new SilentSignInListener(this,signInClient,context,intent));

        }
    }


    /**
     * Restarts the app from its launcher activity. makeRestartActivityTask sets NEW_TASK and
     * CLEAR_TASK, so the existing task is cleared and the activity becomes the new root, and
     * NEW_TASK is what lets a receiver's context start an activity. App.isActive is cleared before
     * the start, so the relaunched activity sees it as false.
     */
    public void restartApp(Context context) {
        String packageName = context.getPackageName();
        Log.d("MYNOTIC", packageName);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        App.isActive = false;

        Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
        context.startActivity(mainIntent);
    }
}
