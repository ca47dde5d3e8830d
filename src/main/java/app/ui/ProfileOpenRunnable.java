/*
 * Opens a ProfileFragment for the user described in a JSON message. It copies the profile fields
 * into the fragment's arguments, then replaces the main activity's fragment container with it and
 * records the step on the back stack.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import app.channel.view.ProfileFragment;

import com.telronor.link.App;
import com.telronor.link.R;

import java.util.Objects;

import org.json.JSONObject;

public final class ProfileOpenRunnable implements Runnable {
    private final JSONObject json;

    public ProfileOpenRunnable(JSONObject json) {
        this.json = json;
    }

    @Override public final void run() {
        JSONObject json = this.json;
        android.app.Fragment fragment;
        fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", json.optString("uuid"));
        bundle.putString("name", json.optString("name"));
        bundle.putString("email", json.optString("email"));
        bundle.putString("login", json.optString("login"));
        // The JSON key "desc" is stored under the argument name "bio". Any missing key is stored
        // as an empty string.
        bundle.putString("bio", json.optString("desc"));
        bundle.putString("country", json.optString("country"));
        bundle.putString("city", json.optString("city"));
        bundle.putString("zipcode", json.optString("zipcode"));
        bundle.putString("updated", json.optString("updated"));
        Activity activity = App.mainActivity;
        // App.mainActivity must be non-null, or this throws.
        Objects.requireNonNull(activity);
        fragment = new ProfileFragment();
        // The fragment that receives these arguments is the one committed below.
        fragment.setArguments(bundle);
        // addToBackStack(null) lets Back return to the fragment that was shown before.
        activity.getFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit();
    }
}
