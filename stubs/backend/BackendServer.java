/*
 * Stand-in: a small working replacement for the app's backend server, which can't be had.
 * A plain HTTP server on the JDK's com.sun.net.httpserver with in-memory state, listening on
 * 127.0.0.1. It speaks the app's transport (http/ApiClient, ResponseHandler, BaseResponse2):
 * POST JSON bodies signed with a digest header, replies {"error": code, "data": ..., "msg": ...},
 * and a GET on the root path for the cloud config. Each part of the app adds its endpoints in its
 * own class of this package (Accounts: sign-in, profiles, bindings).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class BackendServer {

    /** The header that carries the request digest (ApiEndpoints.authorizationHeader in the app). */
    public static final String AUTH_HEADER = "Authorization";
    /** The key ApiClient signs every body with. */
    static final String AUTH_KEY = "YOUR_AUTH_KEY";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern AVATAR = Pattern.compile("avatar/(\\d+)\\.png");
    private static final Color[] PALETTE = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xFB8C00),
            new Color(0x8E24AA), new Color(0xE53935), new Color(0x00897B)};

    /** A refused request: the envelope's error code and message. */
    static final class Fail extends RuntimeException {
        final int code;
        /** Data the refusal still carries, such as a remaining wait (null for none). */
        final Object data;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, Object data) {
            super(message, null, false, false);
            this.code = code;
            this.data = data;
        }
    }

    /** One POST request: its JSON body, this server's base URL, and the signed-in account when the route needs one. */
    static final class Call {
        final JsonObject body;
        final String base;
        Accounts.Account user;

        Call(JsonObject body, String base) {
            this.body = body;
            this.base = base;
        }

        String str(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }

    interface Route {
        /** Returns the reply's data (null for none), or throws Fail. */
        Object handle(Call call);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> userRoutes = new HashSet<>();
    /** Cloud-config values that the parts of the server add; the request-dependent ones are added per reply. */
    final Map<String, Object> cloud = new LinkedHashMap<>();
    /** Static web pages by path, served on GET as HTML. */
    final Map<String, String> pages = new HashMap<>();
    final Accounts accounts;
    final InviteApi invites;
    /** The server's time; the test hook setClock moves it. */
    Clock clock = Clock.systemDefaultZone();
    private int forceVersion;
    private int suggestVersion;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } finally {
                exchange.close();
            }
        });
        cloud.put("cloud_update_delay", 60 * 60 * 1000L);
        cloud.put("purchase_show_web", false);
        accounts = new Accounts(this);
        new NumbersApi(this);
        new PurchaseApi(this);
        invites = new InviteApi(this);
        new CreditsApi(this);
        new GamesApi(this);
        new CallsApi(this);
        new HomeApi(this);
    }

    /** Starts a server on 127.0.0.1 and the given port (0 picks a free one, see getPort). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening on 127.0.0.1:" + server.getPort());
    }

    /** Test hook: the last code issued to this phone number or mail address, or null. */
    public synchronized String lastCode(String phoneOrMail) {
        return accounts.lastCode(phoneOrMail);
    }

    /** Sets the versions the cloud config announces: up to force an update is forced, up to suggest it is offered. */
    public synchronized void setUpdateVersions(int force, int suggest) {
        forceVersion = force;
        suggestVersion = suggest;
    }

    /** Test hook: the clock the credit and game rules read (days, waiting times, daily limits). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Registers a POST endpoint; needsUser routes get the account the request's uid and token name. */
    void post(String path, boolean needsUser, Route route) {
        routes.put(path, route);
        if (needsUser) {
            userRoutes.add(path);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The digest ApiClient puts in AUTH_HEADER: HMAC-SHA256 of the body with the key, lower-case hex. */
    static String digest(String body, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + getPort();
        }
        String base = "http://" + host;
        if ("GET".equals(exchange.getRequestMethod())) {
            Matcher avatar = AVATAR.matcher(path);
            if (path.isEmpty()) {
                Map<String, Object> envelope = map("error", 0, "data", cloudConfig(query(exchange), host, base));
                send(exchange, 200, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            } else if (avatar.matches()) {
                send(exchange, 200, "image/png", png(PALETTE[Integer.parseInt(avatar.group(1)) % PALETTE.length]));
            } else if (pages.containsKey(path)) {
                send(exchange, 200, "text/html", pages.get(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("download")) {
                String page = "<html><body><h1>" + query(exchange).get("pkg") + "</h1><p>Version "
                        + Math.max(forceVersion, suggestVersion) + "</p></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Route route = routes.get(path);
        if (route == null || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> envelope;
        try {
            Object data = handle(path, route, body, exchange.getRequestHeaders().getFirst(AUTH_HEADER), base);
            envelope = map("error", 0, "data", data == null ? Collections.emptyMap() : data);
        } catch (Fail fail) {
            envelope = map("error", fail.code, "msg", fail.getMessage());
            if (fail.data != null) {
                envelope.put("data", fail.data);
            }
        }
        send(exchange, 200, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Object handle(String path, Route route, String body, String digest, String base) {
        if (!digest(body, AUTH_KEY).equals(digest)) {
            throw new Fail(1, "Identify error");
        }
        JsonObject json;
        try {
            json = GSON.fromJson(body, JsonObject.class);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            throw new Fail(3, "Bad request");
        }
        Call call = new Call(json, base);
        if (userRoutes.contains(path)) {
            call.user = accounts.signedIn(call);
        }
        return route.handle(call);
    }

    private synchronized Map<String, Object> cloudConfig(Map<String, String> query, String host, String base) {
        Map<String, Object> config = new LinkedHashMap<>(cloud);
        config.put("sipservers", Collections.singletonList(host.replaceFirst(":\\d+$", "")));
        config.put("force_update", forceVersion);
        config.put("suggest_update", suggestVersion);
        int latest = Math.max(forceVersion, suggestVersion);
        String pkg = query.getOrDefault("pkg", "");
        config.put("link_url", base + "/download?pkg=" + URLEncoder.encode(pkg, StandardCharsets.UTF_8));
        if (latest > 0) {
            config.put("update_title", "Version " + latest + " is available");
            String desc = "You have version " + query.getOrDefault("cv", "?") + " of " + pkg + ".";
            config.put("force_update_desc", Collections.singletonList(desc + " This version can no longer be used."));
            config.put("suggest_update_desc", Collections.singletonList(desc + " Update for the latest fixes."));
        }
        return config;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A plain one-colour square, the placeholder art behind the default avatar URLs. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
