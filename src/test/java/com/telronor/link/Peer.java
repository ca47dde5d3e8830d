/*
 * Opens a WebSocket to the local server on the chat.port system property (default 8090), signs in
 * with AUTH and keeps the uuid from the reply. sendEvent builds a JSON frame from alternating keys
 * and values. onMessage queues every incoming frame, and next drains that queue until the wanted
 * event arrives or a five-second deadline passes.
 */
package com.telronor.link;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another account on the server replacement, speaking the protocol as another device would. */
public final class Peer extends WebSocketClient {
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    public String uuid;

    private Peer() {
        super(URI.create("ws://127.0.0.1:" + System.getProperty("chat.port", "8090") + "/"));
    }

    public static Peer signIn(String email, String name) throws Exception {
        Peer peer = new Peer();
        peer.connectBlocking(5, TimeUnit.SECONDS);
        peer.sendEvent("AUTH", "email", email, "name", name);
        // Blocks for the AUTH reply and throws AssertionError if none arrives within 5 s.
        peer.uuid = peer.next("AUTH").getString("uuid");
        return peer;
    }

    public void sendEvent(String event, Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject().put("event", event);
        // Reads the arguments in pairs: an odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        send(json.toString());
    }

    /** The next frame with this event, waiting up to 5 s; other frames are skipped. */
    public JSONObject next(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Each poll waits only for the time left until the fixed deadline; frames skipped here are
        // gone for later calls.
        for (JSONObject json; (json = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (event.equals(json.optString("event"))) return json;
        }
        throw new AssertionError("no " + event + " arrived");
    }

    @Override
    public void onMessage(String message) {
        try {
            // Frames that are not valid JSON are dropped.
            received.add(new JSONObject(message));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
