/*
 * Fills the navigation menu header with the Google account's name, email and photo, and marks the
 * update entry when the server asked for an update. It then sets up a per-session RSA key pair in
 * the Android Keystore and publishes it through Crypto's static fields, and finally requests
 * GET_LOST_MESSAGES. The key alias is built from App.sessionUuid, so this must run after AUTH has
 * stored it. It touches views, so it must run on the main thread, and it does nothing when
 * App.mainActivity is null.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.telronor.link.App;
import com.telronor.link.R;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;

import app.chat.Crypto;

public final class UserMenuUpdater implements Runnable {
    public final ChatClient client;

    public UserMenuUpdater(ChatClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        ChatClient client = this.client;
        if (App.mainActivity != null) {
            TextView updateView = App.mainActivity.findViewById(R.id.menu_update);
            TextView nameView = App.mainActivity.findViewById(R.id.menu_user_name);
            TextView loginView = App.mainActivity.findViewById(R.id.menu_user_login);
            ImageView imageView = App.mainActivity.findViewById(R.id.menu_user_image);
            nameView.setText(client.account.getDisplayName());
            loginView.setText(client.account.getEmail());
            RequestBuilder<Drawable> request;
            Uri photoUri = client.account.getPhotoUrl();
            // The account's own photo URI wins. Only without one is the image URL built from
            // App.sessionUuid.
            if (photoUri != null) {
                // The application context ties the image load to the app rather than to the
                // activity's lifecycle.
                RequestManager requestManager = Glide.with(App.mainActivity.getApplicationContext());
                request = requestManager.load(photoUri);
            } else {
                // The path is appended with no separator, so App.mediaUrl has to end in one.
                String imageUrl = App.mediaUrl + "web/content/media/" + App.sessionUuid + "/userImage.jpg";
                request = Glide.with(App.mainActivity.getApplicationContext()).load(imageUrl);
            }

            request.into(imageView);
            if (client.updateAvailable) {
                // The entry is only ever turned red here, never reset.
                updateView.setTextColor(Color.RED);
            }

            // Set before the key work, so it holds even if key setup fails below.
            App.loggedIn = true;
            // One key pair per session uuid; a new session uuid gives a new alias and so a new
            // pair.
            Crypto.keyAlias = "ALIAS_" + App.sessionUuid;
            PrivateKey privateKey = null;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore must be loaded with null before it can be queried.
                keyStore.load(null);
                if (!keyStore.containsAlias(Crypto.keyAlias)) {
                    Log.d("AAAA", "Ключей нет, создаем...");
                    // Set only when a new pair is generated, not when one already existed.
                    Crypto.initialized = true;
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    // 2048-bit RSA for decryption with PKCS#1 v1.5 padding and for PKCS#1
                    // signatures; the private key stays inside the keystore.
                    generator.initialize((new KeyGenParameterSpec.Builder(Crypto.keyAlias, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)).setKeySize(2048).setEncryptionPaddings(new String[]{"PKCS1Padding"}).setSignaturePaddings(new String[]{"PKCS1"}).build());
                    generator.generateKeyPair();
                }

                // Logged on both paths, after a new pair is generated as well as when one already
                // existed.
                Log.d("AAAA", "Ключи уже есть, считываем в переменные...");

                try {
                    // A failure while reading the entry leaves privateKey null, but the public key
                    // is still loaded and published below.
                    KeyStore loadedStore = KeyStore.getInstance("AndroidKeyStore");
                    loadedStore.load(null);
                    if (loadedStore.containsAlias(Crypto.keyAlias)) {
                        KeyStore.Entry entry = loadedStore.getEntry(Crypto.keyAlias, null);
                        if (entry instanceof KeyStore.PrivateKeyEntry) {
                            privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Crypto.privateKey = privateKey;
                Crypto.publicKey = Crypto.loadPublicKey();
                // Crypto.message holds the encoded form of whatever Crypto.loadPublicKey returned,
                // as Base64 without line breaks.
                Crypto.message = Base64.encodeToString(Crypto.publicKey.getEncoded(), Base64.NO_WRAP);
            } catch (Exception e) {
                // Any keystore failure is only printed, so GET_LOST_MESSAGES below is still sent.
                e.printStackTrace();
            }

            // If the socket is closed, sendEvent shows a toast and this request is lost.
            client.sendEvent("GET_LOST_MESSAGES");
        }

    }
}
