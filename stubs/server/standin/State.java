// Stand-in server's memory: users, the sign-in tokens and sessions it issued, push devices, the
// storage buckets (seeded from data/storage.json) and the forum (Forum, seeded from data/forum.json).
// Route groups read and write it; tests may read it.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class State {
    /** Data files of the server, read from the project's root. */
    public static final String DATA = "stubs/server/data/";

    /** A signed-in account. */
    public static final class User {
        public final String userId;
        public final String gameAccountId;
        public final String loginName;
        /** The sign-in provider's code ("" for the platform's own sign-in page). */
        public final String provider;
        /** Push devices by device token, with the options they were registered with. */
        public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();

        User(int number, String loginName, String provider) {
            this.userId = String.format("U%08d", number);
            this.gameAccountId = String.format("G%08d", number);
            this.loginName = loginName;
            this.provider = provider;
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

    private final AtomicInteger users = new AtomicInteger();
    private final Map<String, User> usersByName = new ConcurrentHashMap<>();
    private final Map<String, User> authnTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> buckets = new ConcurrentHashMap<>();
    private final Forum forum = new Forum();

    /** The user of a login name (with its provider), made on first sign-in. */
    public User user(String loginName, String provider) {
        return usersByName.computeIfAbsent(provider + ":" + loginName, k -> new User(users.incrementAndGet(), loginName, provider));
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
        buckets.computeIfAbsent(bucket.toLowerCase(Locale.ROOT), k -> new ConcurrentHashMap<>()).put(name, value);
    }

    /** The object names of a bucket, in name order. */
    public TreeSet<String> objectNames(String bucket) {
        Map<String, JSONObject> objects = buckets.get(bucket.toLowerCase(Locale.ROOT));
        return objects == null ? new TreeSet<String>() : new TreeSet<>(objects.keySet());
    }

    public Forum forum() {
        return forum;
    }

    /** Seeds the buckets from data/storage.json ({bucket: {object: value}}), ${server} being the server's URL. */
    void load(String serverUrl) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA + "storage.json")), StandardCharsets.UTF_8);
        try {
            JSONObject data = new JSONObject(text.replace("${server}", serverUrl));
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
        forum.load(this);
    }
}
