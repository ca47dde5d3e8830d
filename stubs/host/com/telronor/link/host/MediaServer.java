/*
 * Stand-in for the HTTP side of the messenger's chat server (which can't be had here): it serves
 * the media the app uploads through ChatServer (chat files, post media, avatars) from memory, plus
 * what the real server ships: the tiled background placeholder, the sticker animations and the
 * call page, at the paths the app builds from its media URL; anything else is a 404.
 */
package com.telronor.link.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class MediaServer {
    /** Sticker colours (RGB 0..1); one Lottie file each. */
    private static final double[][] STICKER_COLOURS = {{0.9, 0.2, 0.2}, {0.2, 0.7, 0.3}, {0.2, 0.4, 0.9}, {0.95, 0.8, 0.1}};

    /** Path without the leading "/" (e.g. "web/content/media/<uuid>/userImage.jpg") → content. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths of the sticker files, in order. */
    final List<String> stickers = new ArrayList<>();
    private final HttpServer http;

    /** Makes the shipped files and starts serving on 127.0.0.1:port (bound when this returns). */
    MediaServer(int port) throws IOException {
        files.put("web/content/resources/images/bg-c.jpg", placeholderJpeg());
        for (int i = 0; i < STICKER_COLOURS.length; i++) {
            String path = "web/content/stickers/" + (i + 1) + ".json";
            files.put(path, lottie(STICKER_COLOURS[i]).getBytes(StandardCharsets.UTF_8));
            stickers.add(path);
        }
        files.put("web/call/index.html", CALL_PAGE.getBytes(StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    int port() {
        return http.getAddress().getPort();
    }

    void put(String path, byte[] content) {
        files.put(path, content);
    }

    void remove(String path) {
        files.remove(path);
    }

    /** Removes every file whose path starts with prefix (a folder ending in "/"). */
    void removeUnder(String prefix) {
        files.keySet().removeIf(path -> path.startsWith(prefix));
    }

    void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path.startsWith("/") ? path.substring(1) : path);
            String method = exchange.getRequestMethod();
            if (body == null || !method.equals("GET")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "json": return "application/json";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** A small solid-colour JPEG tile. */
    private static byte[] placeholderJpeg() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE6, 0xEB, 0xEF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A Lottie animation (100x100, 2 s at 30 fps): one shape layer, a rounded square turning once. */
    private static String lottie(double[] rgb) {
        return String.format(Locale.ROOT, "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,"
                + "\"nm\":\"sticker\",\"ddd\":0,\"assets\":[],\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":4,"
                + "\"nm\":\"shape\",\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},"
                + "\"r\":{\"a\":1,\"k\":[{\"i\":{\"x\":[0.5],\"y\":[1]},\"o\":{\"x\":[0.5],\"y\":[0]},\"t\":0,\"s\":[0]},{\"t\":60,\"s\":[360]}]},"
                + "\"p\":{\"a\":0,\"k\":[50,50,0]},\"a\":{\"a\":0,\"k\":[0,0,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},"
                + "\"ao\":0,\"shapes\":[{\"ty\":\"gr\",\"nm\":\"square\",\"it\":["
                + "{\"ty\":\"rc\",\"d\":1,\"nm\":\"rect\",\"s\":{\"a\":0,\"k\":[60,60]},\"p\":{\"a\":0,\"k\":[0,0]},\"r\":{\"a\":0,\"k\":12}},"
                + "{\"ty\":\"fl\",\"nm\":\"fill\",\"c\":{\"a\":0,\"k\":[%.2f,%.2f,%.2f,1]},\"o\":{\"a\":0,\"k\":100},\"r\":1},"
                + "{\"ty\":\"tr\",\"p\":{\"a\":0,\"k\":[0,0]},\"a\":{\"a\":0,\"k\":[0,0]},\"s\":{\"a\":0,\"k\":[100,100]},"
                + "\"r\":{\"a\":0,\"k\":0},\"o\":{\"a\":0,\"k\":100}}]}],\"ip\":0,\"op\":60,\"st\":0,\"bm\":0}]}",
                rgb[0], rgb[1], rgb[2]);
    }

    /**
     * The call page the app's CallActivity loads: WebRTC audio/video between two app users. The
     * app calls setTargetAbonent(uuid) to call, phoneCallback(from, data) with each signalling
     * message from the peer, terminateCall() to hang up; the page answers through the app's
     * "Android" interface: sendData(data, type) (data is Base64 of a JSON {type, ...}),
     * closeCall(), raiseMessage(msg).
     */
    private static final String CALL_PAGE = String.join("\n",
            "<!DOCTYPE html>",
            "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>Call</title></head>",
            "<body style=\"margin:0;background:#222;color:#eee;font-family:sans-serif\">",
            "<p id=\"state\" style=\"text-align:center\">Connecting...</p>",
            "<video id=\"remote\" autoplay playsinline style=\"width:100%\"></video>",
            "<video id=\"local\" autoplay playsinline muted style=\"width:30%\"></video>",
            "<script>",
            "var pc = null, media = null, pending = [];",
            "function show(text) { document.getElementById('state').textContent = text; }",
            "function send(msg) { Android.sendData(btoa(JSON.stringify(msg)), msg.type); }",
            "function fail(e) { Android.raiseMessage(String(e)); }",
            "function open() {",
            "  if (pc) return Promise.resolve();",
            "  pc = new RTCPeerConnection({iceServers: []});",
            "  pc.onicecandidate = function (e) { if (e.candidate) send({type: 'candidate', candidate: e.candidate}); };",
            "  pc.ontrack = function (e) { document.getElementById('remote').srcObject = e.streams[0]; show('In call'); };",
            "  return navigator.mediaDevices.getUserMedia({audio: true, video: true}).then(function (s) {",
            "    media = s; document.getElementById('local').srcObject = s;",
            "    s.getTracks().forEach(function (t) { pc.addTrack(t, s); });",
            "  });",
            "}",
            "function setTargetAbonent(uuid) {",
            "  show('Calling...');",
            "  open().then(function () { return pc.createOffer(); })",
            "    .then(function (o) { return pc.setLocalDescription(o); })",
            "    .then(function () { send({type: 'offer', sdp: pc.localDescription.sdp}); }).catch(fail);",
            "}",
            "function phoneCallback(from, data) {",
            "  var msg = JSON.parse(atob(data));",
            "  if (msg.type === 'offer') {",
            "    open().then(function () { return pc.setRemoteDescription({type: 'offer', sdp: msg.sdp}); })",
            "      .then(function () { pending.forEach(function (c) { pc.addIceCandidate(c); }); pending = []; return pc.createAnswer(); })",
            "      .then(function (a) { return pc.setLocalDescription(a); })",
            "      .then(function () { send({type: 'answer', sdp: pc.localDescription.sdp}); }).catch(fail);",
            "  } else if (msg.type === 'answer') {",
            "    pc.setRemoteDescription({type: 'answer', sdp: msg.sdp}).catch(fail);",
            "  } else if (msg.type === 'candidate') {",
            "    if (pc && pc.remoteDescription) pc.addIceCandidate(msg.candidate).catch(fail); else pending.push(msg.candidate);",
            "  } else if (msg.type === 'callEnded') {",
            "    hangUp();",
            "  }",
            "}",
            "function hangUp() {",
            "  if (media) media.getTracks().forEach(function (t) { t.stop(); });",
            "  if (pc) pc.close();",
            "  pc = null; media = null; show('Call ended');",
            "  Android.closeCall();",
            "}",
            "function terminateCall() { send({type: 'callEnded'}); hangUp(); }",
            "</script>",
            "</body></html>",
            "");
}
