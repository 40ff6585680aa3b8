// Stand-in for the game's push server (not rebuilt): a JDK HttpServer on loopback that answers
// GET <any path>?msgId=N with the pushes of a JSON file (an array of objects with msgId, title,
// content, startTime, endTime, interval, count) whose msgId is greater than N.
package com.velrara.notification.pushserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PushServer {
    static final String TAG = "PushServer";

    public final File file;
    public volatile String lastMsgId;
    public HttpServer server;

    public PushServer(File file) {
        this.file = file;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        log("start port=" + server.getAddress().getPort() + " file=" + file);
        return server.getAddress().getPort();
    }

    public void stop() {
        log("stop");
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        lastMsgId = "0";
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("msgId=")) {
                    lastMsgId = part.substring(6);
                }
            }
        }
        int code = 200;
        String body;
        try {
            JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray newer = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (Long.parseLong(all.getJSONObject(i).getString("msgId")) > Long.parseLong(lastMsgId)) {
                    newer.put(all.getJSONObject(i));
                }
            }
            body = newer.toString();
        } catch (Exception e) {
            code = 500;
            body = e.toString();
        }
        log("GET msgId=" + lastMsgId + " -> " + code + " " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // android.util.Log under Robolectric or on a device; a plain JVM has no log and prints instead.
    static void log(String msg) {
        try {
            Log.i(TAG, msg);
        } catch (Throwable t) {
            System.out.println(TAG + ": " + msg);
        }
    }

    /** By hand: PushServer <pushes.json> [port]. */
    public static void main(String[] args) throws IOException {
        int port = new PushServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("push url: http://127.0.0.1:" + port + "/push");
    }
}
