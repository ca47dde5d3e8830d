package com.telronor.link.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import app.chat.Crypto;

import c.f.b.k;
import c.f.b.r;

import com.telronor.link.App;
import com.telronor.link.R;
import com.telronor.link.receivers.NotificationClickReceiver;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import d.c.a.b_2;
import d.c.a.r.f_2;
import d.c.a.t.e_2;
import d.g.a.b.k.d_2;
import d.g.a.b.k.j;
import d.g.c.a0.a1;
import d.g.c.a0.l;
import d.g.c.a0.u0;
import d.g.c.i;

public class MyFcmService extends FirebaseMessagingService {
    public Uri notificationSound;
    public static NotificationManager notificationManager;


    /**
     * Gets the registration token, from f when it is set, otherwise through a task run on
     * messaging.k. The result is handled asynchronously.
     */
    public static void fetchToken() {
        a1 messagingStore = FirebaseMessaging.b;
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(i.b());
        }
        d.g.c.w.a.a instanceId = messaging.f;
        d.g.a.b.k.i tokenTask;
        if (instanceId != null) {
            tokenTask = instanceId.b();
        } else {
            j taskSource = new j<>();
            messaging.k.execute(new l(messaging, taskSource));
            tokenTask = taskSource.a_3;
        }

        tokenTask.b(new d_2<String>() {
            @Override
            public void a(d.g.a.b.k.i<String> task) {
                String token = task.i();
                Log.d("AAAA", "постоянный токен получен");

                NotificationManager manager = notificationManager;
                // The token and public key are sent only when Crypto is initialized. Otherwise the
                // token is dropped and nothing here retries.
                if (Crypto.initialized) {

                    App.connection.send("SET_USER_KEYS","fb_token",token,"rsa_pub_key",Crypto.message);



                }
            }
        });

    }

    /**
     * Builds a messaging-style notification from the data map of an incoming message.
     */
    @Override
    public void e(u0 message) {
        String title = message.h().get("title");
        String listTitle = "➤ " + message.h().get("toUserName");
        String chatUUID = message.h().get("input_uuid");
        String userUUID = message.h().get("output_uuid");
        String targetEmail = message.h().get("toUserMail");

        Log.d("MYNOTIC", "Сообщение от гугла: " + title + " - " + listTitle + " - " + chatUUID + " - " +userUUID + " - " + targetEmail);

        // Messages for the open chat are dropped with no sound or notification. This is a
        // substring match, so any chatUUID containing activeChatId counts.
        if (App.activeChatId!=null && chatUUID!=null)
        if (chatUUID.contains(App.activeChatId)) {
            // Если это значение содержится в переменной, то ничего не делаем

            return;
        }

        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setPackage(getPackageName());
        intent.setAction("ACTION_NOTIFICATION_CLICK");
        intent.putExtra("targetEmail", targetEmail);


        Bitmap bitmap = null;
        MediaPlayer mediaPlayer;



        // The raw sound starts here, before the notification is built. The same resource is also
        // set as the notification sound below.
        mediaPlayer = MediaPlayer.create(this, R.raw.icq_income);
        mediaPlayer.start();



        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so the newest targetEmail extra replaces earlier ones. FLAG_IMMUTABLE is
        // required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // The avatar loads synchronously because get() blocks. Any failure leaves bitmap null and
        // the notification is still posted.
        try {

            d.c.a.i requestBuilder = b_2.e(this)
                    .h()
                    .F("https://chat-media.example/web/content/media/"+ userUUID + "/userImage.jpg");
            f_2 futureTarget = new f_2<>(Integer.MIN_VALUE, Integer.MIN_VALUE);
            requestBuilder.C(futureTarget, futureTarget, requestBuilder, e_2.b);
            bitmap = (Bitmap) futureTarget.get();

        } catch (Exception e) {
            e.printStackTrace();
        }

        IconCompat iconCompat = IconCompat.b(bitmap);
        r.b_2 personBuilder = new r.b_2();
        personBuilder.a = title;

        personBuilder.b = iconCompat;
        personBuilder.d = chatUUID;
        r person = new r(personBuilder);

        String channelId = "fcm_default_channel";
        c.f.b.j builder = new c.f.b.j(this, channelId);
        builder.s.icon = R.drawable.ic_face;


        k messagingStyle = new k(person);

        long timestamp = System.currentTimeMillis();
        CharSequence charSequence = listTitle;
        r sender = person;
        k.a newMessage = new k.a(charSequence, timestamp, sender);
        messagingStyle.b.add(newMessage);

        // Keeps at most 25 messages, dropping the oldest first.
        while (messagingStyle.b.size() > 25) {
            messagingStyle.b.remove(0);
        }


        // The style is bound to the builder only once.
        if (builder.l != messagingStyle) {
            builder.l = messagingStyle;
            messagingStyle.d(builder);
        }

        builder.g = pendingIntent;

        builder.c(true);
        notificationSound = Uri.parse(
                "android.resource://" + getPackageName() + "/" + R.raw.icq_income);
        builder.e(notificationSound);
        builder.j = 1;

        // The id comes from chatUUID, so a new message for the same chat replaces that chat's
        // earlier notification.
        manager.notify(chatUUID.hashCode(), builder.a());
    }

    /**
     * A new token is only logged here. It is sent to the server only through fetchToken.
     */
    @Override
    public void g(String token) {
        Log.d("AAAA", "первый запуск: новый токен получен");
    }
}
