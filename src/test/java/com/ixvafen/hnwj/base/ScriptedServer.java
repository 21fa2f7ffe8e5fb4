package com.ixvafen.hnwj.base;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For the base-class tests: answers "METHOD lastPathSegment" with a scripted body (a body starting
 * with '!' comes with HTTP 500, and "!drop" closes the connection with no reply), records each
 * request, and is where backend.url points. Given several bodies, a key answers with each in turn
 * and then keeps the last.
 */
final class ScriptedServer {
    static final class Req {
        String key, query, body;
        Headers headers;
    }

    private final HttpServer server;
    private final Map<String, List<String>> replies = new ConcurrentHashMap<>();
    final List<Req> requests = new CopyOnWriteArrayList<>();

    ScriptedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            Req r = new Req();
            String path = ex.getRequestURI().getPath();
            r.key = ex.getRequestMethod() + " " + path.substring(path.lastIndexOf('/') + 1);
            r.query = ex.getRequestURI().getQuery();
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r.headers = ex.getRequestHeaders();
            requests.add(r);
            List<String> queue = replies.get(r.key);
            String reply = queue == null ? "!none" : queue.size() > 1 ? queue.remove(0) : queue.get(0);
            if (reply.equals("!drop")) {
                ex.close();
                return;
            }
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(reply.startsWith("!") ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    void reply(String key, String... bodies) {
        replies.put(key, new CopyOnWriteArrayList<>(bodies));
    }

    long count(String key) {
        return requests.stream().filter(r -> r.key.equals(key)).count();
    }

    Req last(String key) {
        Req found = null;
        for (Req r : requests)
            if (r.key.equals(key))
                found = r;
        return found;
    }

    void stop() {
        System.clearProperty("backend.url");
        server.stop(0);
    }
}
