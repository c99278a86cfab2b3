// Stand-in for the SDK's ad servers (outside, not rebuilt): one HTTP server on 127.0.0.1 that
// answers the endpoints the SDK calls and keeps every request it received, so that runs and
// tests can read them. start() points the SDK at it through the setting upads.server.
package com.up.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final String SETTING = "upads.server";

    /** One request as received. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public Map<String, List<String>> headers;
        public byte[] body;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** The answer to one request. */
    public static class Response {
        public int code = 200;
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new HashMap<>();
        /** Sent in chunks, without a content length. */
        public boolean chunked;

        public Response text(String text) {
            body = text.getBytes(StandardCharsets.UTF_8);
            return this;
        }
    }

    public interface Route {
        void handle(Request request, Response response) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Request> received = new ArrayList<>();
    /** Answers with this code to every request while set (0: answer normally). */
    public volatile int failWith;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on a free loopback port and points the SDK at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        CoreEndpoints.register(s);
        InfraEndpoints.register(s);
        AdEndpoints.register(s);
        PlayableEndpoints.register(s);
        s.server.start();
        System.setProperty(SETTING, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests whose path starts with the prefix; the longest prefix wins. */
    public synchronized void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    /** The requests received so far whose path starts with the prefix. */
    public synchronized List<Request> received(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        for (Request r : received) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(SETTING);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.query = exchange.getRequestURI().getRawQuery();
        request.headers = exchange.getRequestHeaders();
        request.body = readAll(exchange.getRequestBody());
        Route route = null;
        String best = "";
        synchronized (this) {
            received.add(request);
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (request.path.startsWith(e.getKey()) && e.getKey().length() >= best.length()) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
        }
        Response response = new Response();
        if (failWith != 0) {
            response.code = failWith;
        } else if (route == null) {
            response.code = 404;
        } else {
            route.handle(request, response);
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.code, response.chunked ? 0 : response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
