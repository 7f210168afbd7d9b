// Stand-in for the app's own HTTP servers (the API hosts named by the Retrofit services, the legacy
// "mission" URLs and the object storage). It answers on 127.0.0.1 from its own in-memory state and
// the small data file standin/server/catalog.json. The app reaches it through the setting
// garlanex.server (com.common.net.ServerSetting), which start() sets.
package standin.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The servers' stand-in. {@link #start()} opens it on a free port of 127.0.0.1, sets the system
 * property {@code garlanex.server} to its base URL and returns that URL; {@link #stop()} closes it.
 * Every route answers from {@link State}, which starts empty except for the catalog data file.
 */
public final class AppServer {

    public static final String PROPERTY = "garlanex.server";

    private static HttpServer server;
    private static State state;
    private static final List<Route> ROUTES = new ArrayList<>();

    private AppServer() {
    }

    public static synchronized String start() {
        return start(0);
    }

    /** Starts on the given port (0: any free port); a running server is returned as it is. */
    public static synchronized String start(int port) {
        if (server == null) {
            try {
                state = new State(Catalog.load());
                ROUTES.clear();
                UserRoutes.register(ROUTES, state);
                RadarRoutes.register(ROUTES, state);
                StoreRoutes.register(ROUTES, state);
                WebRoutes.register(ROUTES, state);
                SearchRoutes.register(ROUTES, state);
                ObjectRoutes.register(ROUTES, state);
                WorkRoutes.register(ROUTES, state);
                TeamRoutes.register(ROUTES, state);
                AppCallsRoutes.register(ROUTES, state);
                VipRoutes.register(ROUTES, state);
                CommerceRoutes.register(ROUTES, state);
                MaterialRoutes.register(ROUTES, state);
                StoreModulesRoutes.register(ROUTES, state);
                AiLogRoutes.register(ROUTES, state);
                EditorApiRoutes.register(ROUTES, state);
                AppCore2Routes.register(ROUTES, state);
                StartRoutes.register(ROUTES, state);
                AppStoreRoutes.register(ROUTES, state);
                ObjectRoutes.registerFallback(ROUTES, state);
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", AppServer::handle);
                server.setExecutor(Executors.newFixedThreadPool(4));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot start", e);
            }
        }
        String base = baseUrl();
        System.setProperty(PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            state = null;
            System.clearProperty(PROPERTY);
        }
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The running server's state, for a test's own calls (codes sent, paid orders, VIP). */
    public static synchronized State state() {
        if (state == null) {
            throw new IllegalStateException("stand-in server is not running");
        }
        return state;
    }

    /** The SMS codes "sent" so far, oldest first, as "phone code". */
    public static List<String> sentCodes() {
        return state().sentCodes();
    }

    /** The last code sent to a phone, or null. */
    public static String lastCode(String phone) {
        return state().lastCode(phone);
    }

    /** A test's own call: marks an order paid (only this marks orders paid). */
    public static boolean markOrderPaid(String orderId) {
        return state().markOrderPaid(orderId);
    }

    /** A test's own call: makes a user VIP of the given type until the given epoch second. */
    public static void grantVip(String uid, String vipType, long expiresAt) {
        state().grantVip(uid, vipType, expiresAt);
    }

    /** A test's own call: the user collects a special topic (in the app a topic's web page does). */
    public static void collectTopic(String uid, String activityId, String title, String image, String mobileUrl) {
        State s = state();
        synchronized (s) {
            s.users.get(uid).collectedTopics.add(Json.obj("activity_id", activityId, "title", title, "share_img", image,
                    "share_content", title, "create_time", State.now(), "mobile_url", mobileUrl));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println("stand-in server at " + start(port) + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Exchange call = null;
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            call = new Exchange(exchange);
            Route route = null;
            for (Route r : ROUTES) {
                if (r.matches(call)) {
                    route = r;
                    break;
                }
            }
            Object result;
            if (route == null) {
                status = 404;
                result = Json.fail(404, "no such endpoint: " + call.method + " " + call.path);
            } else {
                result = route.handler.handle(call);
            }
            if (result instanceof Bytes) {
                Bytes bytes = (Bytes) result;
                status = bytes.status;
                type = bytes.type;
                out = bytes.body;
            } else {
                JsonElement json = (JsonElement) result;
                if (json.isJsonObject() && json.getAsJsonObject().has("success") && isNodeService(call.path)
                        && json.getAsJsonObject().get("success").getAsInt() == 1) {
                    // The node services' beans (CreateWorkResult, CreateActivityEvent) take code 0 as success.
                    json.getAsJsonObject().addProperty("code", 0);
                }
                out = Json.GSON.toJson(absolute(json)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            out = Json.GSON.toJson(Json.fail(e.code, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = Json.GSON.toJson(Json.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stand-in] " + (call == null ? "?" : call.method + " " + call.path) + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : out.length);
        if (!head) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private static boolean isNodeService(String path) {
        return path.startsWith("/mk-api-services-v7/") || path.startsWith("/node-api-server/");
    }

    /** Addresses of stored objects ("/oss/...") in an answer become absolute on this server. */
    private static JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                x.setValue(absolute(x.getValue()));
            }
        } else if (e.isJsonArray()) {
            com.google.gson.JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/oss/")) {
            return new com.google.gson.JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    /** A body that is not JSON (stored objects, HTML). */
    static final class Bytes {
        final int status;
        final String type;
        final byte[] body;

        Bytes(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** An error that the route answers in the JSON envelope with its code. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
