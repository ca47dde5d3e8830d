/*
 * Runs when a Google task completes, whether it succeeded or failed, and replaces the current
 * activity with LoginActivity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.telronor.link.LoginActivity;
import com.telronor.link.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public final class LoginRedirectListener implements OnCompleteListener {
    private final MainActivity activity;

    public LoginRedirectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onComplete(Task task) {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // finish removes the main activity, so going back from the login screen does not return to
        // it.
        activity.finish();
    }
}
