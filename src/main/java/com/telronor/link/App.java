/*
 * Application subclass whose static fields hold the state that screens and reply tasks share:
 * server, media and update URLs, the current ChatClient, connection and login flags, live
 * fragments, and sticker, scan and wallet values. onCreate fills the URLs from string resources,
 * registers a notification channel, a default network callback and a heartbeat timer. connect
 * builds the client from serverUrl and the last signed-in account. Reference fields read before
 * onCreate, or client before connect, are null.
 */
package com.telronor.link;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.channel.view.ChatFragment;
import app.channel.view.ContactListFragment;
import app.channel.view.ProfileFragment;
import app.channel.view.SearchFragment;
import app.ui.ChatClient;
import app.ui.HeartbeatTask;
import app.ui.NetworkStateCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * The application: the state the screens and the reply tasks share, and the one connection to
 * the chat server.
 */
public class App extends Application {
    /** A screen that slides out and removes itself. */
    public interface AppListener {
        void slideOutAndDismiss();
    }

    public static App instance;
    public static String serverUrl;
    public static String mediaUrl;
    public static String updateUrl;
    public static ChatClient client;
    public static boolean connecting;
    public static boolean autoConnect;
    public static boolean online;
    public static boolean loggedIn;
    public static boolean isActive;
    public static String sessionUuid;
    public static MainActivity mainActivity;
    public static ContactListFragment contactList;
    public static ChatFragment chatFragment;
    public static ProfileFragment profileFragment;
    public static SearchFragment searchListener;
    /**
     * One shared list; StickerLoadListener clears and refills it on each sticker reply.
     */
    public static final List<String> stickers = new ArrayList<>();
    public static Intent scanResult;
    public static String wallet;
    public static String contractAddress;
    public static String recipientAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because connect uses instance as the client's context and for the sign-in
        // lookup.
        instance = this;
        serverUrl = getString(R.string.server_url);
        mediaUrl = getString(R.string.media_url);
        updateUrl = getString(R.string.update_url);
        // The channel MyFcmService posts its chat notifications on.
        if (Build.VERSION.SDK_INT >= 26) {
            // NotificationChannel and createNotificationChannel exist from API 26 only, hence the
            // version check.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("fcm_default_channel", "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(new NetworkStateCallback(this));
        // A daemon timer, so it does not keep the process alive; HeartbeatTask runs first after
        // 30000 ms, then every 30000 ms on the timer's own thread.
        new Timer("heartbeat", true).schedule(new TimerTask() {
            @Override
            public void run() {
                HeartbeatTask.INSTANCE.run();
            }
        }, 30000, 30000);
    }

    /** Opens a new connection for the signed-in account; it identifies itself once open. */
    public static void connect() {
        connecting = true;
        autoConnect = true;
        // Each call builds a new ChatClient and replaces the static client that every other class
        // reads.
        client = new ChatClient(instance, URI.create(serverUrl));
        client.account = GoogleSignIn.getLastSignedInAccount(instance);
        client.connect();
    }
}
