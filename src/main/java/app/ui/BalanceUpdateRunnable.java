/*
 * Writes the "balance" value from a JSON message into the profile fragment's wallet text, for
 * example "12 Coins".
 */
package app.ui;

import android.widget.TextView;

import app.channel.view.ProfileFragment;

import com.telronor.link.App;
import com.telronor.link.R;

import org.json.JSONObject;

public final class BalanceUpdateRunnable implements Runnable {
    private final JSONObject json;

    public BalanceUpdateRunnable(JSONObject json) {
        this.json = json;
    }

    @Override public final void run() {
        JSONObject json = this.json;
        // App.profileFragment and its rootView must be non-null and must hold the wallet view.
        // There is no null check here, unlike the contact-list runnables. A missing key leaves
        // only the " Coins" suffix.
        ProfileFragment profile = App.profileFragment;
        String balance = json.optString("balance");
        TextView tv_coins = (TextView)profile.rootView.findViewById(R.id.avatar_wallet_balance);
        tv_coins.setText(new StringBuilder().append(balance).append(" Coins").toString());
    }
}
