package com.telronor.link;

import com.telronor.link.host.ChatServer;

import org.junit.rules.ExternalResource;

/** A fresh server replacement for each test; afterwards the app's socket closes and it stops. */
public final class ServerRule extends ExternalResource {
    private ChatServer server;

    @Override
    protected void before() {
        server = ChatServer.start();
    }

    /** Funds a user's wallet, as a payment would. */
    public void credit(String userUuid, String coins) {
        server.credit(userUuid, coins);
    }

    @Override
    protected void after() {
        try {
            if (App.client != null) App.client.closeBlocking();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }
}
