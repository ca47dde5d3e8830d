/*
 * Applies the answer to a public-key request to the chat that asked for it, reached through the
 * ChatClient's publicKeyListener. A key decoded from the result is stored on the chat and the
 * request popup closes. An empty result clears the key, turns encryption off, greys the status
 * icon and shows a toast.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import app.channel.view.ChatFragment;
import app.channel.view.KeyRequestCallback;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import org.json.JSONObject;

public final class PublicKeyRunnable implements Runnable {
    private final ChatClient host;
    private final JSONObject json;

    public PublicKeyRunnable(ChatClient host, JSONObject json) {
        this.host = host;
        this.json = json;
    }

    @Override public final void run() {
        ChatClient host = this.host;
        JSONObject json = this.json;
        ChatClient.ConnectionListener connectionListener = host.publicKeyListener;
        String publicKeyB64 = json.optString("result");
        KeyRequestCallback callback = (KeyRequestCallback)connectionListener;
        Objects.requireNonNull(callback);
        // A non-empty result is read as a Base64 X.509 RSA public key. One that is not a key is
        // handled as an empty result.
        if (publicKeyB64.length() > 0) {
            ChatFragment chat = callback.host;
            PublicKey key = null;
            // If Base64 decoding or key parsing fails, a fresh copy runs with an empty JSON
            // object. Its empty "result" takes the else branch, so a bad key ends the same way as
            // no key.
            try {
                byte[] publicKeyBytes = Base64.decode(publicKeyB64, Base64.NO_WRAP);
                key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            } catch (Exception e) {
                android.util.Log.d("SASA", e.getMessage());
                new PublicKeyRunnable(host, new JSONObject()).run();
                return;
            }
            chat.publicKey = key;
            android.util.Log.d("SASA", String.valueOf(callback.host.publicKey));
            // Only the success path closes the popup. The no-key path leaves it open and signals
            // the result through the grey tint and the toast.
            callback.popup.dismiss();
        } else {
            ChatFragment chat = callback.host;
            chat.publicKey = null;
            chat.encrypted = false;
            TextView tv_public = callback.statusText;
            // The gray tint on the status text's compound drawables marks the chat as not secret.
            ColorStateList tint = ColorStateList.valueOf(Color.GRAY);
            Objects.requireNonNull(tv_public);
            TextViewCompat.setCompoundDrawableTintList(tv_public, tint);
            Toast.makeText(callback.host.getActivity(), "Secret chat impossible", Toast.LENGTH_SHORT).show();
        }
    }
}
