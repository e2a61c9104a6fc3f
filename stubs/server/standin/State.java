// Stand-in server's memory: users (with the sign-ins linked to them), the sign-in, guest and app
// tokens and sessions it issued, push devices, the logs it was sent, the storage buckets (seeded
// from data/storage.json), the forum (Forum, seeded from data/forum.json) and the game data (Game,
// seeded from data/game.json). Route groups read and write it; tests may read it.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class State {
    /** Data files of the server, read from the project's root. */
    public static final String DATA = "stubs/server/data/";

    /** A signed-in account. */
    public static final class User {
        public final String userId;
        /** The game account it plays: taken by another user when moved there (then null). */
        public volatile String gameAccountId;
        public final String loginName;
        /** The sign-in provider's code ("" for the platform's own sign-in page). */
        public final String provider;
        /** Push devices by device token, with the options they were registered with. */
        public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
        /** The sign-ins of other providers linked to it (its own provider's among them): account names by provider code. */
        public final Map<String, String> linked = Collections.synchronizedMap(new LinkedHashMap<String, String>());

        User(int number, String loginName, String provider) {
            this.userId = String.format("U%08d", number);
            this.gameAccountId = String.format("G%08d", number);
            this.loginName = loginName;
            this.provider = provider;
            if (!provider.isEmpty()) {
                linked.put(provider, loginName);
            }
        }
    }

    /** A session: its user and the secret that refreshes it. */
    public static final class Session {
        public final String id;
        public final String secret;
        public final User user;

        Session(User user) {
            this.id = "s-" + UUID.randomUUID();
            this.secret = "ss-" + UUID.randomUUID();
            this.user = user;
        }
    }

    private final AtomicInteger userNumbers = new AtomicInteger();
    private String serverUrl;
    private final Map<String, User> usersByName = new ConcurrentHashMap<>();
    private final Map<String, User> authnTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> buckets = new ConcurrentHashMap<>();
    /** Each bucket's name as first written, by its name in lower case. */
    private final Map<String, String> bucketNames = new ConcurrentHashMap<>();
    private final Forum forum = new Forum();
    private final Map<String, User> guestTokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> appTokens = new ConcurrentHashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final Game game = new Game();

    /** The user of a login name (with its provider), made on first sign-in. */
    public User user(String loginName, String provider) {
        return usersByName.computeIfAbsent(provider + ":" + loginName, k -> new User(userNumbers.incrementAndGet(), loginName, provider));
    }

    /** The user of a user id, or null. */
    public User userById(String userId) {
        for (User user : usersByName.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose game account it is, or null. */
    public User userByGameAccount(String gameAccountId) {
        for (User user : usersByName.values()) {
            if (gameAccountId != null && gameAccountId.equals(user.gameAccountId)) {
                return user;
            }
        }
        return null;
    }

    /** Issues a one-time sign-in token of the user. */
    public String issueAuthnToken(User user) {
        String token = "at-" + UUID.randomUUID();
        authnTokens.put(token, user);
        return token;
    }

    /** The user a sign-in token was issued to (the token is used up), or null. */
    public User takeAuthnToken(String token) {
        return token == null ? null : authnTokens.remove(token);
    }

    /** Whose a sign-in token is while it is unused, or null. */
    public User authnTokenUser(String token) {
        return token == null ? null : authnTokens.get(token);
    }

    /** Issues the token of a new guest account: it signs that account in until the server forgets it. */
    public String issueGuestToken() {
        String token = "gt-" + UUID.randomUUID();
        guestTokens.put(token, user("guest-" + token.substring(3, 11), "guest"));
        return token;
    }

    /** The guest account of a guest token, or null. */
    public User guestTokenUser(String token) {
        return token == null ? null : guestTokens.get(token);
    }

    /** Issues an app's OAuth token. */
    public String issueAppToken() {
        String token = "app-" + UUID.randomUUID();
        appTokens.put(token, true);
        return token;
    }

    public boolean isAppToken(String token) {
        return token != null && appTokens.containsKey(token);
    }

    public synchronized void addLogs(JSONArray sent) {
        for (int i = 0; i < sent.length(); i++) {
            logs.add(sent.optJSONObject(i));
        }
    }

    /** The logs the server was sent, in order. */
    public synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    public Session openSession(User user) {
        Session session = new Session(user);
        sessions.put(session.id, session);
        return session;
    }

    /** A session the server issued and has not forgotten, or null. */
    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Forgets a session (logout, or refreshed into a new one). */
    public void closeSession(String id) {
        sessions.remove(id);
    }

    /** A stored object of a bucket (bucket names match in any case), or null. */
    public JSONObject object(String bucket, String name) {
        Map<String, JSONObject> objects = buckets.get(bucket.toLowerCase(Locale.ROOT));
        return objects == null ? null : objects.get(name);
    }

    public void putObject(String bucket, String name, JSONObject value) {
        bucketNames.putIfAbsent(bucket.toLowerCase(Locale.ROOT), bucket);
        buckets.computeIfAbsent(bucket.toLowerCase(Locale.ROOT), k -> new ConcurrentHashMap<>()).put(name, value);
    }

    public Forum forum() {
        return forum;
    }

    /** The buckets' names, sorted. */
    public List<String> buckets() {
        List<String> names = new ArrayList<>(bucketNames.values());
        names.sort(null);
        return names;
    }

    /** The objects of a bucket by name, sorted (empty when there is no such bucket). */
    public TreeMap<String, JSONObject> objects(String bucket) {
        Map<String, JSONObject> objects = buckets.get(bucket.toLowerCase(Locale.ROOT));
        return objects == null ? new TreeMap<String, JSONObject>() : new TreeMap<>(objects);
    }

    public Game game() {
        return game;
    }

    /** Seeds the buckets from data/storage.json ({bucket: {object: value}}), ${server} being the server's URL. */
    void load(String serverUrl) throws IOException {
        this.serverUrl = serverUrl;
        JSONObject data = data("storage.json");
        try {
            for (Iterator<String> b = data.keys(); b.hasNext(); ) {
                String bucket = b.next();
                JSONObject objects = data.getJSONObject(bucket);
                for (Iterator<String> o = objects.keys(); o.hasNext(); ) {
                    String name = o.next();
                    putObject(bucket, name, objects.getJSONObject(name));
                }
            }
        } catch (JSONException e) {
            throw new IOException(DATA + "storage.json: " + e.getMessage(), e);
        }
        // the forum's seeds take their writers' characters from the game data
        game.load(this);
        forum.load(this);
    }

    /** A data file of the server (a JSON object), ${server} being the server's URL. */
    public JSONObject data(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA + file)), StandardCharsets.UTF_8);
        try {
            return new JSONObject(text.replace("${server}", serverUrl));
        } catch (JSONException e) {
            throw new IOException(DATA + file + ": " + e.getMessage(), e);
        }
    }
}
