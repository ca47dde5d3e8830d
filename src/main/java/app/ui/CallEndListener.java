package app.ui;

import android.content.DialogInterface;
import android.util.Base64;

import com.telronor.link.App;
import com.telronor.link.MainActivity;

public final class CallEndListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final String abonentUuid;

    public CallEndListener(MainActivity activity, String abonentUuid) {
        this.activity = activity;
        this.abonentUuid = abonentUuid;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        String abonentUuid = this.abonentUuid;
        activity.dismissIncomingCall();
        // The declined offers go, so a later call that is accepted replays only its own.
        activity.incomingOffers.clear();
        ChatClient client = App.client;
        // The end is reported only when App.client exists and isOpen() is true. Otherwise, only the
        // local dialog is dismissed.
        if (client != null && client.isOpen()) {
            byte[] messageByteArray = "{\"type\":\"callEnded\"}".getBytes();
            // NO_WRAP keeps the Base64 payload on one line.
            String messageB64 = Base64.encodeToString(messageByteArray, Base64.NO_WRAP);
            App.client.sendEvent("PHONE_CALLBACK", "uuid", abonentUuid, "data", messageB64, "type", "callEnded");
        }
    }
}
