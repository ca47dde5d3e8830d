/*
 * Accepts an incoming call from the dialog. It dismisses the dialog, opens CallActivity as an
 * incoming call for the caller's uuid with the signalling messages kept so far, and then empties
 * the kept list.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.telronor.link.CallActivity;
import com.telronor.link.MainActivity;

import java.util.ArrayList;

public final class CallStartListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final String abonentUuid;

    public CallStartListener(MainActivity activity, String abonentUuid) {
        this.activity = activity;
        this.abonentUuid = abonentUuid;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        String abonentUuid = this.abonentUuid;
        activity.dismissIncomingCall();
        Intent intent = new Intent(activity, CallActivity.class);
        // SINGLE_TOP reuses a CallActivity that is already on top instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ABONENT_UUID", abonentUuid);
        // The messages are copied into a new ArrayList before the shared list is cleared below.
        // The started call keeps them, and the next call starts with an empty list.
        intent.putStringArrayListExtra("INCOMING_OFFER", new ArrayList<>(activity.incomingOffers));
        intent.putExtra("IS_INCOMING", true);
        activity.startActivity(intent);
        activity.incomingOffers.clear();
    }
}
