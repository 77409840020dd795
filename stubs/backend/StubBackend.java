/*
 * Stands in for the app's own web server, which can't be had here: a small working replacement
 * on loopback, serving the endpoints NetworkAPI posts to (the url_* strings and user_answer) as
 * /api/{name}, as multipart/form-data, answering the JSON JsonParser reads (UTF-8). Its data
 * lives in memory and starts empty on each start; the question set and the plan list come from
 * stubs/backend/questions.json and plans.json (paths relative to the working directory, the
 * project root). Pictures and chat media it receives are served by GET at /media/{id}.
 * Push delivery (GCM) is not its part: messages are only stored.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubBackend {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api;
    private final String baseUrl;

    private StubBackend(HttpServer server, ExecutorService executor, Api api, String baseUrl) {
        this.server = server;
        this.executor = executor;
        this.api = api;
        this.baseUrl = baseUrl;
    }

    /** Starts a fresh server on 127.0.0.1:port (0 picks a free port). */
    public static StubBackend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Api api;
        try {
            api = new Api(baseUrl, Paths.get("stubs/backend/questions.json"),
                    Paths.get("stubs/backend/plans.json"));
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw new IOException("stub backend: cannot read its data files", e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        StubBackend backend = new StubBackend(server, executor, api, baseUrl);
        server.createContext("/api/", backend::handleApi);
        server.createContext("/media/", backend::handleMedia);
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    /** "http://127.0.0.1:port"; the endpoints are under {baseUrl}/api/. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Starts on port 8089 (or args[0]) and keeps running. */
    public static void main(String[] args) throws IOException {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub backend listening at " + backend.baseUrl() + "/api/");
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            Multipart request = new Multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> reply = api.call(name, request);
            if (reply == null) {
                send(exchange, 404, "application/json",
                        "{\"result\":\"failure\",\"message\":\"no such endpoint\"}".getBytes(StandardCharsets.US_ASCII));
            } else {
                send(exchange, 200, "application/json", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.US_ASCII));
        } finally {
            exchange.close();
        }
    }

    private void handleMedia(HttpExchange exchange) throws IOException {
        try {
            Api.Media media = null;
            try {
                media = api.media(Integer.parseInt(exchange.getRequestURI().getPath().substring("/media/".length())));
            } catch (NumberFormatException ignored) {
                // answered 404 below
            }
            if (media == null) {
                send(exchange, 404, "text/plain", "no such media".getBytes(StandardCharsets.US_ASCII));
            } else {
                send(exchange, 200, media.type, media.bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
