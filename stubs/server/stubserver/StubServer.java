/*
 * Stand-in for the app's backends, which can't be had here: one small working HTTP server on loopback
 * (JDK com.sun.net.httpserver, in-memory state). Each backend the code names is an Api registered on the
 * port of its fixed address; the setting server.host, which the app's clients read where they build a
 * request, points them here and keeps port and path. Tests and the start example call start().
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {

    /** One backend's endpoints on one port. */
    public interface Api {
        /** The answer to the request, or null when the path is not this API's (404). */
        Response answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;

        Request(HttpExchange exchange, String body) {
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            this.headers = exchange.getRequestHeaders();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json; charset=utf-8",
                    value instanceof String ? (String) value : GSON.toJson(value));
        }

        public static Response html(String page) {
            return new Response(200, "text/html; charset=utf-8", page);
        }

        public static Response png(byte[] image) {
            return new Response(200, "image/png", image);
        }
    }

    public static final Gson GSON = new Gson();
    private static StubServer instance;

    private final Map<Integer, List<Api>> apis = new TreeMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /** The loopback address this server listens on; server.host is set to it. */
    public String host;

    /** Starts the server once per JVM with every backend registered, and points server.host at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            StubServer server = new StubServer();
            // each backend registers its Api here: server.register(port, api)
            server.register(10083, new AppApi());
            server.register(10083, new CardApi());
            server.register(18080, new PayApi());
            server.register(10083, new CardLoadApi());
            server.register(18080, new PayOrderApi());
            server.register(10083, new PreRechargeApi());
            server.register(28080, new QrApi());
            server.register(443, new HceApi());
            server.register(60330, new NfcLogApi());
            server.register(443, new HceAccountApi());
            server.register(8006, new HcePagesApi());
            server.listen();
            MacSocket.start(server.host);
            instance = server;
        }
        System.setProperty("server.host", instance.host);
        return instance;
    }

    public void register(int port, Api api) {
        apis.computeIfAbsent(port, p -> new ArrayList<>()).add(api);
    }

    /** Binds every port on the first loopback address (127.0.0.x) where all are free, so runs can share a machine. */
    private void listen() throws IOException {
        IOException last = null;
        for (int x = 1; x < 64; x++) {
            String candidate = "127.0.0." + x;
            try {
                for (Map.Entry<Integer, List<Api>> entry : apis.entrySet()) {
                    HttpServer server = HttpServer.create(new InetSocketAddress(candidate, entry.getKey()), 0);
                    List<Api> portApis = entry.getValue();
                    server.createContext("/", exchange -> handle(exchange, portApis));
                    servers.add(server);
                }
                servers.forEach(HttpServer::start);
                host = candidate;
                return;
            } catch (IOException e) {
                servers.forEach(s -> s.stop(0));
                servers.clear();
                last = e;
            }
        }
        throw last;
    }

    private static void handle(HttpExchange exchange, List<Api> portApis) throws IOException {
        Response response = null;
        try {
            Request request = new Request(exchange, read(exchange.getRequestBody()));
            for (Api api : portApis) {
                response = api.answer(request);
                if (response != null) {
                    break;
                }
            }
            if (response == null) {
                response = new Response(404, "text/plain", "not found");
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
