// Stand-in server (not the real one): the game service's servers the program talks to (platform
// sign-in, sessions, accounts, push devices, storage, campaigns, coupons, reviews, friends, logs,
// the community forum), which can't be had here. Plain Java on the JDK's com.sun.net.httpserver,
// run in-process on 127.0.0.1 with a free port by the tests and the start. Route groups (one file
// each, like PlatformRoutes) register method + path patterns; what they write is kept in State (or
// in the group) and read back from there.
package standin;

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
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
    /** One route's work: answers a request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A group of routes, registered together at start. */
    public interface Routes {
        void register(StandInServer server) throws IOException;
    }

    /** An error the client gets as HTTP 500 {"error":code,"text":text}. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<Route, Integer> failNext = new LinkedHashMap<>();
    private final State state = new State();
    private HttpServer http;
    private ExecutorService executor;
    private String url;

    /** Starts a server with every route group, on 127.0.0.1 and a free port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.url = "http://127.0.0.1:" + server.http.getAddress().getPort();
        server.state.load(server.url);
        // AccountRoutes first: PlatformRoutes' /sessions/v1.0/{session} would take its guest_token
        for (Routes group : new Routes[] {
                new AccountRoutes(), new PlatformRoutes(), new StorageRoutes(),
                new PromotionRoutes(), new SocialRoutes(), new LogRoutes(),
                // the community
                new CommunityRoutes(),
                new GameDataRoutes(),
                new BoardSearchRoutes(),
                new EventRoutes(),
                // the game: accounts, characters, content areas
                new GameRoutes(),
                new WorldRoutes(),
                new MarketRoutes(),
                // search, settings, coupons
                new SearchRoutes(),
                new CouponRoutes(),
                // web pages, media, links
                new MediaRoutes(),
        }) {
            group.register(server);
        }
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The base URL, e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return url;
    }

    public State state() {
        return state;
    }

    /**
     * Adds a route. The pattern is a path whose {name} segments match one segment each (read back
     * with Request.param); the first route that matches a request answers it.
     */
    public void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, Matcher.quoteReplacement("\\E([^/]+)\\Q"));
        }
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile("\\Q" + regex + "\\E"), names, handler));
    }

    /** The next request to the route that the method and path match answers this error, once. */
    public synchronized void failNext(String method, String path, int error) {
        for (Route route : routes) {
            if (route.method.equals(method) && route.pattern.matcher(path).matches()) {
                failNext.put(route, error);
                return;
            }
        }
        throw new IllegalArgumentException("no route " + method + " " + path);
    }

    private synchronized Integer takeForcedError(Route route) {
        return failNext.remove(route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (ApiError e) {
            reply = error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(100100, String.valueOf(e));
        }
        reply.send(exchange);
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                params.put(route.names.get(i), m.group(i + 1));
            }
            Integer forced = takeForcedError(route);
            if (forced != null) {
                return error(forced, "forced by the test");
            }
            return route.handler.handle(new Request(this, exchange, params));
        }
        return new Reply(404, "text/plain", "no route " + exchange.getRequestMethod() + " " + path, null);
    }

    /** The page (from 1) of a list: the items from (page - 1) * size, at most size. */
    public static <T> List<T> slice(List<T> list, int page, int size) {
        List<T> slice = new ArrayList<>();
        for (int i = Math.max((page - 1) * size, 0); i < list.size() && i < page * size; i++) {
            slice.add(list.get(i));
        }
        return slice;
    }

    private static Reply error(int code, String text) {
        JSONObject body = new JSONObject();
        try {
            body.put("error", code).put("text", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(500, "application/json", body.toString(), null);
    }

    /** One request: path parameters, query, form fields, and the params the client sent. */
    public static final class Request {
        public final StandInServer server;
        private final Map<String, String> pathParams;
        private final Map<String, List<String>> query;
        private final byte[] raw;
        private final String body;
        /** the form fields of the body, decoded at the first form() */
        private Map<String, List<String>> form;
        private final JSONObject claims;
        private final String authorization;
        private final String contentType;
        private final com.sun.net.httpserver.Headers headers;

        Request(StandInServer server, HttpExchange exchange, Map<String, String> pathParams) throws IOException {
            this.server = server;
            this.pathParams = pathParams;
            this.query = decode(exchange.getRequestURI().getRawQuery());
            this.raw = read(exchange.getRequestBody());
            this.body = new String(raw, StandardCharsets.UTF_8);
            this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            this.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            this.headers = exchange.getRequestHeaders();
            this.claims = claims(authorization);
        }

        /** A {name} segment of the route's pattern. */
        public String param(String name) {
            return pathParams.get(name);
        }

        /** The first value of a query parameter, or null. */
        public String query(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        /** Every value of a query parameter, in order. */
        public List<String> queryAll(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        /** The fields of a form the client posted (application/x-www-form-urlencoded). */
        public String form(String name) {
            if (form == null) {
                form = decode(body);
            }
            List<String> values = form.get(name);
            return values == null ? null : values.get(0);
        }

        /** The body as sent, and its Content-Type header (or null). */
        public byte[] bytes() {
            return raw;
        }

        public String contentType() {
            return contentType;
        }

        /** A request header's first value, or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The JWT's access_token claim (a session, or the token a session is made from). */
        public String accessToken() {
            return claims.optString("access_token", null);
        }

        /** The token of a "Bearer" Authorization header, or null. */
        public String bearer() {
            return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
        }

        /** The request's parameters: the JWT `request` claim, with a JSON body's fields over it. */
        public JSONObject params() throws JSONException {
            JSONObject params = claims.optJSONObject("request");
            params = params == null ? new JSONObject() : new JSONObject(params.toString());
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
            }
            return params;
        }

        private static JSONObject claims(String authorization) {
            // "JWT header.claims.signature" (the signature, missing when the client had no valid
            // key, is not checked)
            try {
                if (authorization != null && authorization.startsWith("JWT ")) {
                    String[] parts = authorization.substring(4).trim().split("\\.");
                    if (parts.length >= 2) {
                        return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                    }
                }
            } catch (IllegalArgumentException | JSONException e) {
                throw new ApiError(PlatformRoutes.TOKEN_INVALID, "malformed JWT: " + e.getMessage());
            }
            return new JSONObject();
        }

        private static Map<String, List<String>> decode(String encoded) {
            Map<String, List<String>> values = new LinkedHashMap<>();
            if (encoded != null && !encoded.isEmpty() && !encoded.trim().startsWith("{")) {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    try {
                        values.computeIfAbsent(URLDecoder.decode(key, "UTF-8"), k -> new ArrayList<>())
                                .add(URLDecoder.decode(value, "UTF-8"));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return values;
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** An answer: status, content type and body, or a redirect. */
    public static final class Reply {
        final int status;
        final String type;
        final String body;
        final String location;
        /** a file's bytes, sent as they are (a HEAD request gets only their length) */
        private byte[] file;

        Reply(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        /** 200 with a file's bytes, e.g. an image. */
        public static Reply file(String type, byte[] bytes) {
            Reply reply = new Reply(200, type, "", null);
            reply.file = bytes;
            return reply;
        }

        /** 200 with a JSON object or array. */
        public static Reply json(Object json) {
            return new Reply(200, "application/json", json.toString(), null);
        }

        /** 200 with an HTML page. */
        public static Reply html(String page) {
            return new Reply(200, "text/html", page, null);
        }

        /** 302 to the location. */
        public static Reply redirect(String location) {
            return new Reply(302, "text/plain", "", location);
        }

        /** A plain status with a text, e.g. 404 for what isn't there. */
        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain", text, null);
        }

        void send(HttpExchange exchange) throws IOException {
            byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file != null ? type : type + "; charset=utf-8");
            if (file != null && exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
                bytes = new byte[0];
            }
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
