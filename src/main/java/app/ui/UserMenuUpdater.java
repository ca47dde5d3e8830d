package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.telronor.link.App;
import com.telronor.link.R;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;

import app.chat.Crypto;

/**
 * Fills the side menu from the signed-in account, prepares the per-user key pair, then asks for
 * lost messages.
 */
public final class UserMenuUpdater implements Runnable {
    public final ChatClient client;

    public UserMenuUpdater(ChatClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        ChatClient client = this.client;
        // With no current activity nothing happens at all, not even the GET_LOST_MESSAGES request.
        if (App.currentActivity != null) {
            TextView updateView = App.currentActivity.findViewById(R.id.menu_update);
            TextView nameView = App.currentActivity.findViewById(R.id.menu_user_name);
            TextView loginView = App.currentActivity.findViewById(R.id.menu_user_login);
            ImageView imageView = App.currentActivity.findViewById(R.id.menu_user_image);
            nameView.setText(client.account.r);
            loginView.setText(client.account.q);
            d.c.a.i request;
            Uri photoUri = client.account.s;
            // The account's own photo URI wins. Only without one is the image URL built from
            // App.userId.
            if (photoUri != null) {
                d.c.a.j requestManager = d.c.a.b_2.e(App.currentActivity.getApplicationContext());
                request = new d.c.a.i<>(requestManager.o, requestManager, Drawable.class, requestManager.p)
                        .E(photoUri);
            } else {
                String imageUrl = "https://cdn.example/web/content/media/" + App.userId + "/userImage.jpg";
                request = d.c.a.b_2.e(App.currentActivity.getApplicationContext()).n(imageUrl);
            }

            request.D(imageView);
            // The color is only ever set to red here and never reset.
            if (client.updateAvailable) {
                updateView.setTextColor(Color.RED);
            }

            // Set before the key work, so a key failure below still leaves the user marked as
            // logged in.
            App.loggedIn = true;
            // One alias per user id, so each user id gets its own key pair in the Android
            // keystore.
            Crypto.keyAlias = "ALIAS_" + App.userId;
            PrivateKey privateKey = null;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                if (!keyStore.containsAlias(Crypto.keyAlias)) {
                    Log.d("AAAA", "Ключей нет, создаем...");
                    // Set only when a new pair is generated, not when an existing one is found.
                    Crypto.initialized = true;
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    // purposes 6 = decrypt | sign
                    generator.initialize((new KeyGenParameterSpec.Builder(Crypto.keyAlias, 6)).setKeySize(2048).setEncryptionPaddings(new String[]{"PKCS1Padding"}).setSignaturePaddings(new String[]{"PKCS1"}).build());
                    generator.generateKeyPair();
                }

                Log.d("AAAA", "Ключи уже есть, считываем в переменные...");

                try {
                    // Reads back through a fresh keystore instance. If the entry is missing or is
                    // not a private-key entry, privateKey stays null and is still assigned.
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
                // NO_WRAP keeps the encoded key on one line. If loadPublicKey() gives null, this
                // line throws, the outer catch swallows it, and Crypto.message keeps its earlier
                // value.
                Crypto.message = Base64.encodeToString(Crypto.publicKey.getEncoded(), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent whatever the outcome of the key setup above.
            client.sendEvent("GET_LOST_MESSAGES");
        }

    }
}
