/*
 * Turns push data messages into chat notifications and sends the device's messaging token to the
 * server. onMessageReceived reads the sender, chat and recipient fields and drops messages for the
 * chat that is currently open. It then plays an incoming sound, loads the sender's avatar
 * synchronously through Glide, and posts a messaging-style notification. A tap on that
 * notification goes to NotificationClickReceiver with the recipient's email. fetchToken is
 * independent of message handling and uploads only when Crypto is initialised.
 */
package com.telronor.link.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

import app.chat.Crypto;

import com.telronor.link.App;
import com.telronor.link.R;
import com.telronor.link.receivers.NotificationClickReceiver;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public class MyFcmService extends FirebaseMessagingService {
    /**
     * Rewritten on every message with the resource URI of the same raw sound that the MediaPlayer
     * plays.
     */
    public Uri notificationSound;
    public static NotificationManager notificationManager;


    /**
     * Gets the registration token through FirebaseMessaging.getToken(). The result is handled
     * asynchronously.
     */
    public static void fetchToken() {
        // Completion is reported on the main thread. A failed task is ignored with no retry, and
        // while Crypto is not initialised the token is dropped, so this must be called again after
        // Crypto setup for the keys to reach the server.
        Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();

        tokenTask.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) return;
                String token = task.getResult();
                Log.d("AAAA", "постоянный токен получен");

                if (Crypto.initialized) {

                    // The token and Crypto.message go together in one SET_USER_KEYS event, as
                    // alternating key and value arguments.
                    App.client.sendEvent("SET_USER_KEYS","fb_token",token,"rsa_pub_key",Crypto.message);



                }
            }
        });

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Each field comes from the data payload and is null when the sender omitted it. chatUUID
        // is read from input_uuid and userUUID from output_uuid, and userUUID is used only to
        // build the avatar URL.
        String title = message.getData().get("title");
        String listTitle = "➤ " + message.getData().get("toUserName");
        String chatUUID = message.getData().get("input_uuid");
        String userUUID = message.getData().get("output_uuid");
        String targetEmail = message.getData().get("toUserMail");

        Log.d("MYNOTIC", "Сообщение от гугла: " + title + " - " + listTitle + " - " + chatUUID + " - " +userUUID + " - " + targetEmail);

        // Messages for the open chat are dropped with no sound or notification. This is a
        // substring match, so any chatUUID containing the open chat's contact uuid counts.
        if (App.chatFragment!=null && chatUUID!=null)
        if (chatUUID.contains(App.chatFragment.contactUuid)) {
            // Если это значение содержится в переменной, то ничего не делаем

            return;
        }

        // The explicit receiver class plus setPackage keeps the broadcast inside this app. The
        // receiver reads only the targetEmail extra.
        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setPackage(getPackageName());
        intent.setAction("ACTION_NOTIFICATION_CLICK");
        intent.putExtra("targetEmail", targetEmail);


        Bitmap bitmap = null;
        MediaPlayer mediaPlayer;



        // Played here directly, apart from the notification. The completion listener releases each
        // player after one playback.
        mediaPlayer = MediaPlayer.create(this, R.raw.icq_income);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();



        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The request code comes from chatUUID like the notification id, so each chat keeps its own
        // PendingIntent and FLAG_UPDATE_CURRENT replaces only that chat's targetEmail extra.
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,Objects.hashCode(chatUUID),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        try {

            // FirebaseMessagingService calls onMessageReceived off the main thread, which allows
            // the blocking futureTarget.get() below. Integer.MIN_VALUE is Glide's original-size
            // value, so the image is not downscaled. Any load failure is only printed and leaves
            // bitmap null, and the notification is still posted, without an avatar.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                    .asBitmap()
                    .load(App.mediaUrl + "web/content/media/"+ userUUID + "/userImage.jpg");
            FutureTarget<Bitmap> futureTarget = requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            bitmap = futureTarget.get();

        } catch (Exception e) {
            e.printStackTrace();
        }

        IconCompat iconCompat = bitmap != null ? IconCompat.createWithBitmap(bitmap) : null;
        Person.Builder personBuilder = new Person.Builder();
        personBuilder.setName(title);

        personBuilder.setIcon(iconCompat);
        personBuilder.setKey(chatUUID);
        Person person = personBuilder.build();

        String channelId = "fcm_default_channel";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_face);


        // Holds a single message, listTitle stamped with the current time. Because notify reuses
        // the chat's id, each chat's notification shows only its latest message, not a history.
        NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(person);

        long timestamp = System.currentTimeMillis();
        messagingStyle.addMessage(listTitle, timestamp, person);


        builder.setStyle(messagingStyle);

        builder.setContentIntent(pendingIntent);

        builder.setAutoCancel(true);
        // On Android 8 and later the channel's sound and importance take precedence, so setSound
        // and setPriority apply only on older versions.
        notificationSound = Uri.parse(
                "android.resource://" + getPackageName() + "/" + R.raw.icq_income);
        builder.setSound(notificationSound);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Uses the same hash as the PendingIntent request code, so a new message in a chat
        // replaces that chat's notification. A null chatUUID maps to id 0.
        manager.notify(Objects.hashCode(chatUUID), builder.build());
    }

    @Override
    public void onNewToken(String token) {
        Log.d("AAAA", "первый запуск: новый токен получен");
    }
}
