package com.telleto.vivid.devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: an HTTP server on 127.0.0.1 that records every request a renderer sends ("METHOD
 * /path?query" and its body) and answers with the text given for the longest matching path prefix
 * (empty 200 otherwise).
 */
public class RecordingHttpServer {
    public static class Request {
        public final String line, body;
        public final Map<String, List<String>> headers;

        Request(String line, String body, Map<String, List<String>> headers) {
            this.line = line;
            this.body = body;
            this.headers = headers;
        }

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null ? null : v.get(0);
        }

        @Override
        public String toString() {
            return line;
        }
    }

    final HttpServer server;
    final List<Request> requests = new ArrayList<Request>();
    final Map<String, String> answers = new LinkedHashMap<String, String>();

    public RecordingHttpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized RecordingHttpServer answer(String pathPrefix, String text) {
        answers.put(pathPrefix, text);
        return this;
    }

    void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String path = ex.getRequestURI().getRawPath();
        String line = ex.getRequestMethod() + " " + ex.getRequestURI().toString();
        String text = "";
        int best = -1;
        synchronized (this) {
            requests.add(new Request(line, body.toString(StandardCharsets.UTF_8), new LinkedHashMap<>(ex.getRequestHeaders())));
            notifyAll();
            for (Map.Entry<String, String> a : answers.entrySet()) {
                if (path.startsWith(a.getKey()) && a.getKey().length() > best) {
                    best = a.getKey().length();
                    text = a.getValue();
                }
            }
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", text.startsWith("<") ? "text/xml" : "text/plain");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
        }
        ex.close();
    }

    /** The request lines recorded so far. */
    public synchronized List<String> lines() {
        List<String> result = new ArrayList<String>();
        for (Request r : requests) {
            result.add(r.line);
        }
        return result;
    }

    /** The requests recorded so far. */
    public synchronized List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /** Waits up to ten seconds for a request whose line starts with the given text. */
    public synchronized Request await(String lineStart) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            for (Request r : requests) {
                if (r.line.startsWith(lineStart)) {
                    return r;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new AssertionError("no request " + lineStart + " in " + lines());
            }
            wait(left);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
