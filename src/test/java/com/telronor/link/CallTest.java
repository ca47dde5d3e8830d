/*
 * Drives the call screen end to end in Robolectric, with Ann as the app's signed-in user and bob
 * as a second Peer that is signed in before each test and closed after it. The first test follows
 * an outgoing call from the chat's call button into CallActivity's WebView page, relays signalling
 * both ways through the Android JavaScript bridge, and ends the call. The second test takes
 * incoming offers through the ringing dialog, first declining one and then accepting one into a
 * CallActivity that gets the queued data.
 */
package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.ListView;

import com.telronor.link.host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import app.ui.CallJsBridge;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private Peer bob;

    @Before
    public void start() throws Exception {
        bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
    }

    @After
    public void stop() throws Exception {
        bob.closeBlocking();
    }

    /** The call screen an intent opens, its page loaded as the WebView would report it. */
    private static CallActivity openCall(Intent intent) {
        // Robolectric's WebView loads nothing and never calls onPageFinished, so the call is made
        // here with the URL the activity last loaded. Host.idle then runs whatever that queued,
        // and the scripts checked afterwards are read only after this point.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        shadowOf(call.webView).getWebViewClient().onPageFinished(call.webView, shadowOf(call.webView).getLastLoadedUrl());
        Host.idle();
        return call;
    }

    /**
     * Only the newest evaluated script is kept, so each check reads it right after the step that
     * should have produced it.
     */
    private static String lastScript(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void theCallButtonCallsTheContactAndRelaysTheSignallingUntilTheEnd() throws Exception {
        MainActivity main = Host.signedIn("ann.lee@example.com", "Ann Lee");
        bob.sendEvent("ADD_CONTACT", "uuid", App.sessionUuid, "type", 0);
        ListView list = (ListView) App.contactList.getView();
        // bob's ADD_CONTACT reaches the app through the server, so the test waits for the row
        // rather than assuming it.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.btn_chat_call).performClick();

        CallActivity call = openCall(shadowOf(main).getNextStartedActivity());
        String page = shadowOf(call.webView).getLastLoadedUrl();
        assertEquals(App.mediaUrl + "web/call/index.html", page);
        // The \A delimiter makes the whole stream one token, so the page is read in full to show
        // that the loaded URL really serves the call script.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("function setTargetAbonent"));
        }
        assertEquals("setTargetAbonent('" + bob.uuid + "')", lastScript(call.webView));

        // This is the bridge the page's JavaScript reaches under the name Android; calling it
        // directly plays the page's part.
        CallJsBridge page0 = (CallJsBridge) shadowOf(call.webView).getJavascriptInterface("Android");
        page0.sendData("T0ZGRVI=", "offer");
        // bob receives sendData as a PHONE_CALLBACK carrying the caller's session uuid, with the
        // data and type unchanged.
        JSONObject offer = bob.next("PHONE_CALLBACK");
        assertEquals(App.sessionUuid, offer.getString("uuid"));
        assertEquals("T0ZGRVI=", offer.getString("data"));
        assertEquals("offer", offer.getString("type"));
        bob.sendEvent("PHONE_CALLBACK", "uuid", App.sessionUuid, "data", "QU5TV0VS", "type", "answer");
        // bob's answer comes back into the page as phoneCallback with an empty first argument and
        // the data as a double-quoted string. The test waits because the answer crosses the
        // server.
        assertTrue(Host.waitFor(() -> "phoneCallback('', \"QU5TV0VS\")".equals(lastScript(call.webView)), 5000));
        App.client.closeBlocking();
        // A WebView calls JavaScript interface methods off the main thread, so sendData runs on a
        // thread of its own here. join waits for it, and Host.idle lets the toast about the closed
        // connection appear.
        Thread script = new Thread(() -> page0.sendData("Q0FORA==", "candidate"));
        script.start();
        script.join();
        Host.idle();
        assertEquals("Error: server down", ShadowToast.getTextOfLatestToast());

        // Ending from the screen evaluates terminateCall() in the page and disables the end
        // button.
        call.findViewById(R.id.btn_end_call).performClick();
        assertEquals("terminateCall();", lastScript(call.webView));
        assertFalse(call.findViewById(R.id.btn_end_call).isEnabled());
        // closeCall is the page reporting that the call is over: the activity shows a toast,
        // blanks the WebView with about:blank and finishes.
        page0.closeCall();
        assertEquals("Call done.", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(call.webView).getLastLoadedUrl());
        assertTrue(call.isFinishing());
    }

    @Test
    public void anOfferRingsAndIsDeclinedOrAcceptedIntoTheCallPage() throws Exception {
        MainActivity main = Host.signedIn("ann.lee@example.com", "Ann Lee");

        // An offer from bob raises a ringing dialog whose message carries bob's uuid, and starts
        // main.ringtonePlayer.
        bob.sendEvent("PHONE_CALLBACK", "uuid", App.sessionUuid, "data", "T0ZGRVIx", "type", "offer");
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog ringing = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Абонент: " + bob.uuid, shadowOf(ringing).getMessage().toString());
        MediaPlayer ring = main.ringtonePlayer;
        assertTrue(ring.isPlaying());
        // Declining takes the player to END, the state after release, and sends bob a callEnded
        // PHONE_CALLBACK whose data is the Base64 of a JSON object with that type.
        ringing.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
        JSONObject ended = bob.next("PHONE_CALLBACK");
        assertEquals("callEnded", ended.getString("type"));
        assertEquals("{\"type\":\"callEnded\"}", new String(Base64.decode(ended.getString("data"), Base64.DEFAULT)));

        bob.sendEvent("PHONE_CALLBACK", "uuid", App.sessionUuid, "data", "T0ZGRVIy", "type", "offer");
        // A new offer raises a new dialog. The candidate that follows joins incomingOffers without
        // another dialog, so the latest dialog is still the second one.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ringing, 5000));
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        bob.sendEvent("PHONE_CALLBACK", "uuid", App.sessionUuid, "data", "Q0FORA==", "type", "candidate");
        assertTrue(Host.waitFor(() -> main.incomingOffers.size() == 2, 5000));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == second);
        // Accepting clears ringtonePlayer and starts the call screen with the queued items in
        // arrival order under INCOMING_OFFER. Here that is the second offer and then the
        // candidate; the declined first offer is not among them.
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(main.ringtonePlayer == null);
        Intent accepted = shadowOf(main).getNextStartedActivity();
        assertEquals("[T0ZGRVIy, Q0FORA==]", accepted.getStringArrayListExtra("INCOMING_OFFER").toString());
        CallActivity call = openCall(accepted);
        // After the page is ready, the last script evaluated carries the candidate, which is the
        // final queued item.
        assertEquals("phoneCallback('', \"Q0FORA==\")", lastScript(call.webView));

        String[] granted = new String[1];
        // A stub request from the App.mediaUrl origin asks for video capture, and grant records
        // what it receives. The one-element array lets the anonymous class write a result even
        // though the local variable must be effectively final.
        shadowOf(call.webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(App.mediaUrl); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources[0]; }
            public void deny() { }
        });
        Host.idle();
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);
    }
}
