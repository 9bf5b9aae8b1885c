// Stand-in for the app's server: a small local HTTP server (JDK HttpServer) on a free port of this machine that answers each call from the request and from what earlier calls stored; start() points the app's network setting at it.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class HippoServer {
    /** The setting the app's HTTP client reads (com.bytedance.retrofit2.w.SERVER_PROPERTY). */
    public static final String SERVER_PROPERTY = "hippo.server.url";

    /** Answers one call; the result is sent as JSON. */
    public interface Handler {
        Object handle(Request request, Store store) throws Exception;
    }

    /** What earlier calls stored, by name. */
    public static class Store {
        private final Map<String, JsonObject> tables = new ConcurrentHashMap<>();
        /** Shared by every server of this process, so that no id (a conversation's, a message's) comes twice, as from one real server. */
        private static final java.util.concurrent.atomic.AtomicLong NEXT_ID = new java.util.concurrent.atomic.AtomicLong(1000);

        /** A named table of JSON values, made on first use. */
        public JsonObject table(String name) {
            return tables.computeIfAbsent(name, key -> new JsonObject());
        }

        public long nextId() {
            return NEXT_ID.getAndIncrement();
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The body as a JSON object, or the query as one when the body is empty or no JSON object. */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                return JsonParser.parseString(text).getAsJsonObject();
            }
            JsonObject fields = new JsonObject();
            query.forEach(fields::addProperty);
            if (text.contains("=")) {
                parseForm(text).forEach(fields::addProperty);
            }
            return fields;
        }
    }

    /** A handler's answer sent as a server-sent event stream: each item is one "data:" event, in order. */
    public static class Events {
        public final java.util.List<?> items;

        /** Runs once every item has been sent (the stream's end), or null. */
        public Runnable after;

        public Events(java.util.List<?> items) {
            this.items = items;
        }

        public Events(java.util.List<?> items, Runnable after) {
            this(items);
            this.after = after;
        }
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Store store = new Store();
    private final Gson gson = new Gson();
    private HttpServer server;
    private String previousUrl;

    public HippoServer() {
        StartupCalls.register(this);
        MediaCalls.register(this);
        ExperimentCalls.register(this);
        NoticeCalls.register(this);
        ChatCalls.register(this);
        AccountCalls.register(this);
        ExerciseCalls.register(this);
        OralCalCalls.register(this);
        QuestionSearchCalls.register(this);
        StudyRecordCalls.register(this);
        VoiceCalls.register(this);
        WrongBookCalls.register(this);
        CreationCalls.register(this);
        StudyCalls.register(this);
        ReadingCalls.register(this);
        LessonCalls.register(this);
        GeneralVisionCalls.register(this);
        TutorCalls.register(this);
        CallCalls.register(this);
        WrongPickCalls.register(this);
        PhotoTransCalls.register(this);
        QuestionResultCalls.register(this);
        PageSearchCalls.register(this);
        UpdateCalls.register(this);
        EssayCalls.register(this);
        LiveTutorCalls.register(this);
        // Last: it hands the detection paths' other requests on to the handlers registered before it.
        SimilarCalls.register(this);
    }

    /** Adds or replaces the handler of a path. */
    public HippoServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** The handler a path has now, or null; a later handler of the same path can hand other requests on to it. */
    Handler handler(String path) {
        return routes.get(path);
    }

    public Store store() {
        return store;
    }

    /** Pushes a frontier message on a long-connection channel, as the server does; false when the server is stopped or no channel of that id is open. */
    public synchronized boolean push(int channelId, JsonElement message) {
        return server != null && com.bytedance.common.wschannel.WsChannels.receive(channelId,
                message.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts on a free local port and points the app's network setting here; gives the base address. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        previousUrl = System.getProperty(SERVER_PROPERTY);
        System.setProperty(SERVER_PROPERTY, url);
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            if (previousUrl == null) {
                System.clearProperty(SERVER_PROPERTY);
            } else {
                System.setProperty(SERVER_PROPERTY, previousUrl);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Handler handler = routes.get(path);
        if (handler == null && path.endsWith("/")) {
            handler = routes.get(path.substring(0, path.length() - 1));
        }
        if (handler == null) {
            // A path of its own (a served picture's) goes to the handler of its folder.
            handler = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
        }
        int status = 200;
        String answer;
        try {
            if (handler == null) {
                status = 404;
                answer = "{\"status_code\":404,\"status_msg\":\"no route " + path + "\"}";
            } else {
                Map<String, String> headers = new LinkedHashMap<>();
                exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
                Request request = new Request(exchange.getRequestMethod(), path,
                        parseForm(exchange.getRequestURI().getRawQuery()), headers, readAll(exchange.getRequestBody()));
                Object result = handler.handle(request, store);
                if (result instanceof Events) {
                    sendEvents(exchange, (Events) result);
                    return;
                }
                if (result instanceof byte[]) {
                    // A picture, sent as it is.
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, ((byte[]) result).length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write((byte[]) result);
                    }
                    return;
                }
                answer = result instanceof JsonElement ? result.toString() : gson.toJson(result);
            }
        } catch (Exception error) {
            status = 500;
            answer = "{\"status_code\":500,\"status_msg\":" + gson.toJson(String.valueOf(error)) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().add("X-TT-LOGID", Long.toString(store.nextId()));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendEvents(HttpExchange exchange, Events events) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "text/event-stream; charset=utf-8");
        exchange.getResponseHeaders().add("X-TT-LOGID", Long.toString(store.nextId()));
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (Object item : events.items) {
                String data = item instanceof JsonElement ? item.toString() : gson.toJson(item);
                out.write(("data:" + data + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
        if (events.after != null) {
            events.after.run();
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = stream.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
