/*
 * Stand-in for the messenger's chat server (which can't be had here): a small in-memory server
 * speaking the app's wire protocol (app.ui.ChatClient: JSON text frames, a reply carries its
 * request's "event") over WebSocket, with its HTTP side in MediaServer. It keeps users, friend
 * requests, messages (lost ones for users who are away), channels, posts, comments, likes, views
 * and wallets in memory for as long as it runs.
 *
 * Start it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=com.telronor.link.host.ChatServer [-Dchat.port=8090 -Dmedia.port=8091]
 * or from a test: ChatServer server = ChatServer.start(); ... server.stop();
 */
package com.telronor.link.host;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a WebSocket endpoint and a MediaServer side by side, and feeds every text frame through one
 * synchronized handle method, so users, channels, posts and wallets are read and changed by one
 * thread at a time. A connection must first send AUTH, which finds or makes the user by lowercased
 * email and attaches the user's uuid to the connection; frames from a connection with no known
 * user are dropped. Replies go to the asking connection, push reaches every open connection of a
 * user, and messages for an offline user wait in its lost list until GET_LOST_MESSAGES.
 */
public final class ChatServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    private static final BigDecimal CHANNEL_PRICE = BigDecimal.valueOf(5);
    private static final String[] CHAT_FILE_EXT = {"", ".jpg", ".mp4", ".mp3"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        final String uuid = UUID.randomUUID().toString();
        final String email;
        final String wallet = address();
        String name;
        String login;
        String desc = "", country = "", city = "", zipcode = "", updated = "0";
        String fbToken = "", rsaKey = "";
        final Set<String> friends = new LinkedHashSet<>();
        /** Users this one sent a friend request to, not yet accepted. */
        final Set<String> requests = new LinkedHashSet<>();
        /** Messages that arrived while no connection of this user was open, oldest first. */
        final List<JSONObject> lost = new ArrayList<>();

        User(String email, String name, String login) {
            this.email = email;
            this.name = name;
            this.login = login;
        }
    }

    static final class Channel {
        final String uuid = UUID.randomUUID().toString();
        final String owner;
        String name, desc, pseudo;
        int vip;
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> subscribers = new LinkedHashSet<>();
        final Set<String> payers = new LinkedHashSet<>();
        /** Newest first. */
        final List<Post> posts = new ArrayList<>();

        Channel(String owner) {
            this.owner = owner;
            members.add(owner);
            subscribers.add(owner);
        }

        String mediaFolder() {
            return "web/content/media/" + owner + "/channels/" + uuid + "/";
        }
    }

    static final class Post {
        final String id = UUID.randomUUID().toString();
        final Channel channel;
        final String date = now();
        String title, desc;
        int type;
        Object ratio;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> views = new LinkedHashSet<>();
        /** Newest first. */
        final List<JSONObject> comments = new ArrayList<>();

        Post(Channel channel) {
            this.channel = channel;
        }

        String mediaPath() {
            return channel.mediaFolder() + id + (type == 1 ? ".jpg" : type == 2 ? ".mp4" : "");
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Post> posts = new HashMap<>();
    private final Map<String, BigDecimal> wallets = new HashMap<>();
    private final String contract = address();
    private final String recipient = address();
    private Endpoint endpoint;
    private MediaServer media;
    private final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "ChatServer-flush");
        thread.setDaemon(true);
        return thread;
    });

    private ChatServer() {
    }

    /** Starts a fresh server on the ports of the system properties chat.port / media.port (8090 / 8091). */
    public static ChatServer start() {
        return start(Integer.getInteger("chat.port", 8090), Integer.getInteger("media.port", 8091));
    }

    /** Starts a fresh server on 127.0.0.1; returns once both ports accept connections. */
    public static ChatServer start(int wsPort, int httpPort) {
        ChatServer server = new ChatServer();
        try {
            server.media = new MediaServer(httpPort);
        } catch (IOException e) {
            throw new IllegalStateException("media port " + httpPort + ": " + e, e);
        }
        server.endpoint = server.new Endpoint(new InetSocketAddress("127.0.0.1", wsPort));
        server.endpoint.setReuseAddr(true);
        server.endpoint.start();
        try {
            if (!server.endpoint.started.await(10, TimeUnit.SECONDS) || server.endpoint.failure != null) {
                server.stop();
                throw new IllegalStateException("chat port " + wsPort + ": " + server.endpoint.failure);
            }
        } catch (InterruptedException e) {
            server.stop();
            throw new IllegalStateException(e);
        }
        // Java-WebSocket 1.5.7's selector thread ends each write by setting the connection's key back
        // to OP_READ; a reply queued from onMessage's thread at that moment loses its write demand
        // and waits for the next ping (up to a minute). Re-arm connections still holding data.
        server.flusher.scheduleWithFixedDelay(() -> {
            for (WebSocket conn : server.endpoint.getConnections()) {
                if (conn.hasBufferedData()) server.endpoint.onWriteDemand(conn);
            }
        }, 20, 20, TimeUnit.MILLISECONDS);
        return server;
    }

    /**
     * Credits a user's wallet, as a payment made outside the app (a wallet app) would. For tests
     * only: no event reaches it, and the start never calls it.
     */
    public synchronized void credit(String userUuid, String coins) {
        String wallet = users.get(userUuid).wallet;
        wallets.put(wallet, wallets.get(wallet).add(new BigDecimal(coins)));
    }

    public int chatPort() {
        return endpoint.getPort();
    }

    public int mediaPort() {
        return media.port();
    }

    /** Closes every connection and both ports; the ports can be bound again right away. */
    public void stop() {
        try {
            endpoint.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        flusher.shutdownNow();
        media.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        ChatServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Chat server on ws://127.0.0.1:" + server.chatPort() + "/, media on http://127.0.0.1:"
                + server.mediaPort() + "/ (Ctrl-C stops it)");
        new CountDownLatch(1).await();
    }

    private final class Endpoint extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Endpoint(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            handle(conn, message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // The server itself failed (e.g. the port is taken): start() reports it.
                failure = ex;
                started.countDown();
            } else {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void handle(WebSocket conn, String text) {
        JSONObject in;
        try {
            in = new JSONObject(text);
        } catch (JSONException e) {
            return; // the raw "heartbeat" frame, or anything else that isn't JSON
        }
        String event = in.optString("event");
        if (event.equals("AUTH")) {
            auth(conn, in);
            return;
        }
        User u = users.get(conn.<String>getAttachment());
        if (u == null) return;
        try {
            dispatch(conn, u, event, in);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void auth(WebSocket conn, JSONObject in) {
        String email = in.optString("email");
        if (email.isEmpty()) return;
        User u = usersByEmail.get(email.toLowerCase(Locale.ROOT));
        if (u == null) {
            String base = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')).toLowerCase(Locale.ROOT);
            String login = base;
            for (int n = 2; loginTaken(login, null); n++) login = base + n;
            u = new User(email, in.optString("name"), login);
            users.put(u.uuid, u);
            usersByEmail.put(email.toLowerCase(Locale.ROOT), u);
            wallets.put(u.wallet, BigDecimal.ZERO);
        }
        conn.setAttachment(u.uuid);
        JSONArray contacts = new JSONArray();
        for (String f : u.friends) contacts.put(contact(users.get(f), 1, 0));
        for (String r : u.requests) contacts.put(contact(users.get(r), 0, 0));
        for (User x : users.values()) if (x.requests.contains(u.uuid)) contacts.put(contact(x, 0, 2));
        for (Channel c : channels.values()) if (c.owner.equals(u.uuid) || c.subscribers.contains(u.uuid)) contacts.put(contact(c, u));
        reply(conn, "AUTH", "uuid", u.uuid, "name", u.name, "login", u.login, "email", u.email, "wallet", u.wallet,
                "contract", contract, "recipient", recipient, "contacts", contacts);
    }

    private void dispatch(WebSocket conn, User u, String event, JSONObject in) {
        switch (event) {
            // Identity and contacts
            case "ADD_CONTACT": {
                boolean ok;
                if (in.optInt("type") == 1) {
                    Channel c = channels.get(in.optString("uuid"));
                    ok = c != null && c.subscribers.add(u.uuid);
                } else {
                    User x = users.get(in.optString("uuid"));
                    ok = x != null && x != u && !u.friends.contains(x.uuid) && !u.requests.contains(x.uuid) && !x.requests.contains(u.uuid);
                    if (ok) {
                        u.requests.add(x.uuid);
                        push(x, obj("event", "FRIEND_REQUEST", "contact", contact(u, 0, 2)));
                    }
                }
                reply(conn, event, "result", ok);
                break;
            }
            case "ACCEPT_FRIEND_REQUEST": {
                User x = users.get(in.optString("uuid"));
                if (x == null || !x.requests.remove(u.uuid)) {
                    reply(conn, event, "uuid", "");
                    break;
                }
                x.friends.add(u.uuid);
                u.friends.add(x.uuid);
                reply(conn, event, "uuid", x.uuid);
                push(x, obj("event", "FRIEND_APPROVED", "uuid", u.uuid));
                break;
            }
            case "DELETE_FRIEND": {
                String id = in.optString("uuid");
                User x = users.get(id);
                u.friends.remove(id);
                u.requests.remove(id);
                if (x != null) {
                    x.friends.remove(u.uuid);
                    x.requests.remove(u.uuid);
                }
                reply(conn, event, "result", id);
                break;
            }
            case "DELETE_CHANNEL": {
                Channel c = channels.get(in.optString("uuid"));
                if (c == null || !c.members.contains(u.uuid)) {
                    reply(conn, event, "result", "BUSY");
                    break;
                }
                channels.remove(c.uuid);
                for (Post p : c.posts) posts.remove(p.id);
                media.removeUnder(c.mediaFolder());
                reply(conn, event, "result", c.uuid);
                break;
            }
            case "UN_SUBSCRIBE": {
                Channel c = channels.get(in.optString("uuid"));
                if (c != null) c.subscribers.remove(u.uuid);
                reply(conn, event, "result", c == null ? "BUSY" : c.uuid);
                break;
            }
            case "SEARCH_USER": {
                String q = in.optString("query").toLowerCase(Locale.ROOT);
                JSONArray data = new JSONArray();
                for (User x : users.values()) {
                    if (x != u && (x.name.toLowerCase(Locale.ROOT).contains(q) || x.login.toLowerCase(Locale.ROOT).contains(q))) data.put(contact(x, 0, 0));
                }
                reply(conn, event, "data", data);
                break;
            }
            case "SEARCH_CHANNEL": {
                String q = in.optString("query").toLowerCase(Locale.ROOT);
                JSONArray data = new JSONArray();
                for (Channel c : channels.values()) {
                    if (c.name.toLowerCase(Locale.ROOT).contains(q) || c.pseudo.toLowerCase(Locale.ROOT).contains(q)) data.put(contact(c, u));
                }
                reply(conn, event, "data", data);
                break;
            }

            // Messages
            case "MESSAGE_SEND": {
                String to = in.optString("uuid");
                User r = users.get(to);
                int type = in.optInt("type");
                boolean encrypted = in.optBoolean("encrypted");
                String forR = in.optString("message"), forS = forR;
                if (type == 0 && encrypted && forR.contains("|")) {
                    forS = forR.substring(forR.indexOf('|') + 1);
                    forR = forR.substring(0, forR.indexOf('|'));
                } else if (type >= 1 && type <= 3) {
                    String file = UUID.randomUUID() + CHAT_FILE_EXT[type];
                    media.put("web/content/media/" + u.uuid + "/chats/" + to + "/" + file, Base64.getMimeDecoder().decode(forR));
                    forR = forS = file;
                }
                JSONObject msg = obj("output_id", u.uuid, "name", u.name, "owner", u.uuid, "login", u.login, "datetime", now(),
                        "type", type, "ratio", in.opt("ratio"), "graph", in.optString("graph"), "encrypted", encrypted);
                push(u, with(copy(msg), "event", event, "input_id", to, "message", forS, "is_mine", true));
                if (r == null) break;
                if (online(r)) push(r, with(copy(msg), "event", event, "input_id", u.uuid, "message", forR, "is_mine", false));
                else r.lost.add(with(copy(msg), "message", forR));
                break;
            }
            case "GET_LOST_MESSAGES":
                reply(conn, event, "data", new JSONArray(u.lost));
                u.lost.clear();
                break;
            case "CLEAR_CACHE_FOLDER":
                media.removeUnder("web/content/media/" + u.uuid + "/chats/" + in.optString("uuid") + "/");
                break;

            // Channels and posts
            case "CREATE_CHANNEL": {
                if (pseudoTaken(in.optString("pseudo"), null)) {
                    reply(conn, event, "result", "BUSY");
                    break;
                }
                Channel c = new Channel(u.uuid);
                c.name = in.optString("name");
                c.desc = in.optString("desc");
                c.pseudo = in.optString("pseudo");
                c.vip = in.optInt("vip");
                channels.put(c.uuid, c);
                reply(conn, event, "result", "OK", "uuid", c.uuid, "name", c.name, "pseudo", c.pseudo, "vip", c.vip, "contact", contact(c, u));
                break;
            }
            case "SAVE_CHANNEL": {
                Channel c = channels.get(in.optString("uuid"));
                if (c == null || !c.owner.equals(u.uuid) || pseudoTaken(in.optString("pseudo"), c)) {
                    reply(conn, event, "result", "BUSY");
                    break;
                }
                c.name = in.optString("name");
                c.desc = in.optString("desc");
                c.pseudo = in.optString("pseudo");
                c.vip = in.optInt("vip");
                reply(conn, event, "result", "OK", "uuid", c.uuid, "name", c.name, "pseudo", c.pseudo, "vip", c.vip);
                break;
            }
            case "GET_CHANNEL_INFO": {
                Channel c = channels.get(in.optString("uuid"));
                if (c == null) reply(conn, event);
                else reply(conn, event, "name", c.name, "pseudo", c.pseudo, "description", c.desc, "subscriptions", c.subscribers.size(),
                        "vip", c.vip, "has_access", canRead(c, u) ? 1 : 0);
                break;
            }
            case "GET_CHANNEL_BY_PSEUDO": {
                Channel c = channelByPseudo(in.optString("pseudo"));
                reply(conn, event, "result", c == null ? "" : c.uuid);
                break;
            }
            case "PAY_CHANNEL_MEMBERSHIP": {
                Channel c = channels.get(in.optString("channel_id"));
                if (c == null) {
                    reply(conn, event, "result", false, "title", "Channel not found");
                } else if (!move(u, users.get(c.owner), CHANNEL_PRICE)) {
                    reply(conn, event, "result", false, "title", "Not enough coins");
                } else {
                    c.payers.add(u.uuid);
                    c.subscribers.add(u.uuid);
                    reply(conn, event, "result", true, "title", "Paid");
                }
                break;
            }
            case "GET_POSTS": {
                Channel c = channels.get(in.optString("channel_uuid"));
                String only = in.optString("post_uuid");
                boolean access = c != null && canRead(c, u);
                JSONArray list = new JSONArray();
                if (access) for (Post p : c.posts) if (only.isEmpty() || p.id.equals(only)) list.put(post(p, u));
                JSONObject channel = c == null ? obj("name", "", "owner", "", "pseudo", "", "access", 0)
                        : obj("name", c.name, "owner", c.owner, "pseudo", c.pseudo, "access", access ? 1 : 0);
                reply(conn, event, "data", obj("channel", channel, "posts", list));
                break;
            }
            case "CREATE_POST": {
                Channel c = channels.get(in.optString("channel_id"));
                if (c == null || !c.members.contains(u.uuid)) break;
                Post p = new Post(c);
                p.title = in.optString("title");
                p.desc = in.optString("desc");
                p.ratio = in.opt("ratio");
                String data = in.optString("media");
                if (in.optInt("media_type") > 0 && !data.isEmpty()) {
                    p.type = in.optInt("media_type");
                    media.put(p.mediaPath(), Base64.getMimeDecoder().decode(data));
                }
                c.posts.add(0, p);
                posts.put(p.id, p);
                reply(conn, event, "uuid", p.id, "date", p.date);
                break;
            }
            case "UPDATE_POST": {
                Post p = posts.get(in.optString("post_id"));
                boolean ok = p != null && p.channel.members.contains(u.uuid);
                if (ok) {
                    p.title = in.optString("title");
                    p.desc = in.optString("desc");
                }
                reply(conn, event, "result", ok);
                break;
            }
            case "DELETE_POST": {
                Post p = posts.get(in.optString("post_id"));
                if (p == null || !p.channel.uuid.equals(in.optString("channel_id")) || !p.channel.members.contains(u.uuid)) {
                    reply(conn, event, "result", "");
                    break;
                }
                posts.remove(p.id);
                p.channel.posts.remove(p);
                if (p.type > 0) media.remove(p.mediaPath());
                reply(conn, event, "result", p.id);
                break;
            }
            case "VIEW_POST": {
                Post p = posts.get(in.optString("post_id"));
                if (p != null) p.views.add(u.uuid);
                reply(conn, event, "views", p == null ? 0 : p.views.size());
                break;
            }
            case "POST_LIKE_UPDATE": {
                Post p = posts.get(in.optString("post_id"));
                if (p != null && !p.likes.remove(u.uuid)) p.likes.add(u.uuid);
                reply(conn, event, "like", p != null && p.likes.contains(u.uuid) ? 1 : 0, "likes", p == null ? 0 : p.likes.size());
                break;
            }
            case "GET_POST_COMMENTS": {
                Post p = posts.get(in.optString("post_id"));
                reply(conn, event, "data", p == null ? new JSONArray() : new JSONArray(p.comments));
                break;
            }
            case "SET_POST_COMMENT": {
                Post p = posts.get(in.optString("post_id"));
                String id = "";
                if (p != null) {
                    id = UUID.randomUUID().toString();
                    p.comments.add(0, obj("uuid", id, "owner", u.uuid, "name", u.name, "text", in.optString("text"), "date", now()));
                }
                reply(conn, event, "uuid", id);
                break;
            }

            // Profile, keys, wallet, stickers
            case "GET_OWN_DATA":
                reply(conn, event, "uuid", u.uuid, "name", u.name, "email", u.email, "login", u.login, "desc", u.desc,
                        "country", u.country, "city", u.city, "zipcode", u.zipcode, "updated", u.updated);
                break;
            case "GET_USER_DATA": {
                User x = users.get(in.optString("uuid"));
                if (x == null) reply(conn, event);
                else reply(conn, event, "name", x.name, "login", x.login, "desc", x.desc, "country", x.country, "city", x.city,
                        "zipcode", x.zipcode, "updated", x.updated);
                break;
            }
            case "IS_LOGIN_BUSY":
                reply(conn, event, "result", loginTaken(in.optString("login"), u));
                break;
            case "SET_OWN_DATA":
                if (loginTaken(in.optString("login"), u)) {
                    reply(conn, event, "data", false);
                    break;
                }
                u.name = in.optString("name");
                u.login = in.optString("login");
                u.desc = in.optString("bio");
                u.country = in.optString("country");
                u.city = in.optString("city");
                u.zipcode = in.optString("zipcode");
                u.updated = in.optString("updated");
                reply(conn, event, "data", true);
                break;
            case "SET_USER_AVATAR":
                media.put("web/content/media/" + u.uuid + "/userImage.jpg", Base64.getMimeDecoder().decode(in.optString("base64")));
                u.updated = String.valueOf(System.currentTimeMillis());
                reply(conn, event, "data", true);
                break;
            case "SET_USER_KEYS":
                u.fbToken = in.optString("fb_token");
                u.rsaKey = in.optString("rsa_pub_key");
                break;
            case "GET_SECRET_PUBLIC_KEY": {
                User x = users.get(in.optString("user_uuid"));
                reply(conn, event, "result", x == null ? "" : x.rsaKey);
                break;
            }
            case "WALLET_BALANCE": {
                BigDecimal balance = wallets.get(in.optString("wallet"));
                reply(conn, event, "balance", balance == null ? "0" : balance.stripTrailingZeros().toPlainString());
                break;
            }
            case "WALLET_TRANSFER": {
                BigDecimal amount;
                try {
                    amount = new BigDecimal(in.optString("amount"));
                } catch (NumberFormatException e) {
                    amount = BigDecimal.ZERO;
                }
                if (move(u, users.get(in.optString("uuid")), amount)) reply(conn, event, "result", true, "title", "Sent");
                else reply(conn, event, "result", false, "title", "Not enough coins");
                break;
            }
            case "GET_STICKERS": {
                JSONArray data = new JSONArray();
                for (String path : media.stickers) data.put(obj("url", "http://127.0.0.1:" + media.port() + "/" + path));
                reply(conn, event, "data", data);
                break;
            }

            // Calls
            case "PHONE_CALLBACK": {
                User x = users.get(in.optString("uuid"));
                if (x != null) push(x, obj("event", event, "uuid", u.uuid, "data", in.optString("data"), "type", in.optString("type")));
                break;
            }
            default:
                break;
        }
    }

    // --- rules ---

    private boolean canRead(Channel c, User u) {
        return c.vip == 0 || c.members.contains(u.uuid) || c.payers.contains(u.uuid);
    }

    /** Moves amount from the user's wallet to the peer's; false (nothing moved) if unknown or not enough. */
    private boolean move(User from, User to, BigDecimal amount) {
        BigDecimal have = wallets.get(from.wallet);
        if (to == null || amount.signum() <= 0 || have.compareTo(amount) < 0) return false;
        wallets.put(from.wallet, have.subtract(amount));
        wallets.put(to.wallet, wallets.get(to.wallet).add(amount));
        return true;
    }

    private boolean loginTaken(String login, User except) {
        for (User x : users.values()) if (x != except && x.login.equalsIgnoreCase(login)) return true;
        return false;
    }

    private Channel channelByPseudo(String pseudo) {
        for (Channel c : channels.values()) if (c.pseudo.equalsIgnoreCase(pseudo)) return c;
        return null;
    }

    private boolean pseudoTaken(String pseudo, Channel except) {
        for (Channel c : channels.values()) if (c != except && c.pseudo.equalsIgnoreCase(pseudo)) return true;
        return false;
    }

    // --- JSON shapes ---

    private JSONObject contact(User x, int status, int access) {
        return obj("uuid", x.uuid, "name", x.name, "owner", x.uuid, "type", 0, "login", x.login, "role", 0, "plan", 0,
                "status", status, "incoming", 0, "vip", 0, "members", "", "is_bot", 0, "access", access, "updated", x.updated);
    }

    private JSONObject contact(Channel c, User u) {
        return obj("uuid", c.uuid, "name", c.name, "owner", c.owner, "type", 1, "login", c.pseudo, "role", 0, "plan", 0,
                "status", 0, "incoming", 0, "vip", c.vip, "members", String.join(",", c.members), "is_bot", 0,
                "access", canRead(c, u) ? 1 : 0, "updated", "0");
    }

    private JSONObject post(Post p, User u) {
        return obj("id", p.id, "name", p.title, "date", p.date, "channel", p.channel.uuid, "desc", p.desc, "owner", p.channel.owner,
                "type", p.type, "ratio", p.ratio, "like", p.likes.contains(u.uuid) ? 1 : 0, "likes", p.likes.size(),
                "comments", p.comments.size(), "views", p.views.size());
    }

    // --- sending ---

    private static void reply(WebSocket conn, String event, Object... keysAndValues) {
        JSONObject out = obj(keysAndValues);
        with(out, "event", event);
        conn.send(out.toString());
    }

    /** Sends to every open connection of the user. */
    private void push(User target, JSONObject message) {
        for (WebSocket conn : endpoint.getConnections()) {
            if (conn.isOpen() && target.uuid.equals(conn.getAttachment())) conn.send(message.toString());
        }
    }

    private boolean online(User u) {
        for (WebSocket conn : endpoint.getConnections()) if (conn.isOpen() && u.uuid.equals(conn.getAttachment())) return true;
        return false;
    }

    private static JSONObject obj(Object... keysAndValues) {
        return with(new JSONObject(), keysAndValues);
    }

    /** Puts the pairs into json (a null value leaves the key out) and returns it. */
    private static JSONObject with(JSONObject json, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** "0x" and 40 hex digits. */
    private static String address() {
        StringBuilder s = new StringBuilder("0x");
        for (int i = 0; i < 20; i++) s.append(String.format("%02x", RANDOM.nextInt(256)));
        return s.toString();
    }
}
