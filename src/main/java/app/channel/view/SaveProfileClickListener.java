/*
 * Checks the profile form and sends it as SET_OWN_DATA. A login field that still shows an error,
 * or a name shorter than 6 characters, produces a toast and moves focus to that field instead of
 * sending. The login check runs first, so when both checks fail only the login toast appears.
 */
package app.channel.view;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telronor.link.App;

public final class SaveProfileClickListener implements View.OnClickListener {
    public final ProfileFragment owner;

    public SaveProfileClickListener(ProfileFragment profileFragment) {
        this.owner = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        TextView textView;
        ProfileFragment profileFragment = this.owner;
        if (profileFragment.loginView.getError() != null) {
            Toast.makeText(App.mainActivity.getApplicationContext(), "login error", Toast.LENGTH_SHORT).show();
            textView = profileFragment.loginView;
        } else if (profileFragment.nameView.getText().length() < 6) {
            Toast.makeText(App.mainActivity.getApplicationContext(), "min user name 6 chars", Toast.LENGTH_SHORT).show();
            textView = profileFragment.nameView;
        } else {
            // Sends all six fields, plus the current time in milliseconds as updated; the early
            // return skips the focus step.
            App.client.sendEvent("SET_OWN_DATA", "name", profileFragment.nameView.getText(), "login", profileFragment.loginView.getText(), "bio", profileFragment.bioView.getText(), "country", profileFragment.countryView.getText(), "city", profileFragment.cityView.getText(), "zipcode", profileFragment.zipcodeView.getText(), "updated", Long.valueOf(System.currentTimeMillis()));
            return;
        }
        textView.requestFocus();
    }
}
