// Stand-in for the app's servers: the in-memory state behind the stand-in server (accounts,
// sessions, codes sent, works, folders, teams, orders, uploads), seeded only by the catalog file.
package standin.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Everything the stand-in knows; all of it starts empty except the catalog. */
public final class State {

    /** Token states answered by /users/{uid}/tokens/{token}/status. */
    static final int TOKEN_EXPIRED = 40116;
    static final int TOKEN_EVICTED = 40117;
    static final int TOKEN_KICKED = 40118;
    static final int MAX_SESSIONS = 2;
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    final Catalog catalog;
    final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(100000);

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<String> sentCodes = new ArrayList<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();

    final Map<String, JsonObject> works = new LinkedHashMap<>();
    final Map<String, JsonObject> folders = new LinkedHashMap<>();
    final Map<String, JsonObject> teams = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> diyTemplates = new LinkedHashMap<>();
    final List<com.google.gson.JsonElement> searchLogs = new ArrayList<>();
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    final Map<String, String> objectTypes = new LinkedHashMap<>();

    State(Catalog catalog) {
        this.catalog = catalog;
    }

    /** A new id, unique across everything this state holds. */
    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static long epochSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- accounts and sessions

    /** One account. Profile fields are kept under the names the app's UserModel.Profile reads. */
    static final class User {
        final String uid;
        String phone;
        String password;
        final String registerTime = now();
        final JsonObject profile = new JsonObject();
        final JsonObject preferences = new JsonObject();
        final List<String> favourites = new ArrayList<>();
        final List<String> couponIds = new ArrayList<>();
        final List<JsonObject> notices = new ArrayList<>();
        String vipType;
        long vipExpiresAt;
        String currentTeam;
        int pushSwitch = 1;
        int muteSwitch = 0;
        boolean formSubmitted;

        User(String uid) {
            this.uid = uid;
        }

        boolean isVip() {
            return vipType != null && vipExpiresAt > epochSeconds();
        }
    }

    static final class Session {
        final String token;
        final String uid;
        int status;

        Session(String token, String uid) {
            this.token = token;
            this.uid = uid;
        }
    }

    private static final class Code {
        final String code;
        final long sentAt = System.currentTimeMillis();

        Code(String code) {
            this.code = code;
        }
    }

    synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userByAccount(String account) {
        for (User u : users.values()) {
            if (account != null && (account.equals(u.phone) || account.equals(Json.str(u.profile, "email"))
                    || account.equals(u.uid))) {
                return u;
            }
        }
        return null;
    }

    synchronized User createUser(String phone) {
        User u = new User(newId());
        u.phone = phone;
        u.profile.addProperty("uid", u.uid);
        u.profile.addProperty("nickname", phone == null ? "user" + u.uid : phone);
        u.profile.addProperty("tel", phone == null ? "" : phone);
        users.put(u.uid, u);
        JsonObject welcome = Json.obj("id", newId(), "title", "welcome", "content", "account created",
                "type", "system", "is_read", 0, "created_at", now());
        u.notices.add(welcome);
        return u;
    }

    /** Opens a session; beyond {@link #MAX_SESSIONS} the oldest one is ended as "evicted". */
    synchronized Session openSession(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        Session s = new Session(token.toString(), user.uid);
        sessions.put(s.token, s);
        List<Session> active = new ArrayList<>();
        for (Session other : sessions.values()) {
            if (other.uid.equals(user.uid) && other.status == 0) {
                active.add(other);
            }
        }
        for (int i = 0; i < active.size() - MAX_SESSIONS; i++) {
            active.get(i).status = TOKEN_EVICTED;
        }
        return s;
    }

    /** 0 when the token is a live session of the user, else the error code the app expects. */
    synchronized int tokenStatus(String uid, String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || (uid != null && !uid.equals(s.uid))) {
            return TOKEN_EXPIRED;
        }
        return s.status;
    }

    synchronized void closeSessions(String uid) {
        sessions.values().removeIf(s -> s.uid.equals(uid));
    }

    /** Ends the sessions of a member removed from a team. */
    synchronized void kick(String uid) {
        for (Session s : sessions.values()) {
            if (s.uid.equals(uid) && s.status == 0) {
                s.status = TOKEN_KICKED;
            }
        }
    }

    // ---------------------------------------------------------------- SMS codes

    /** "Sends" a code: it is written to the log and kept; nothing else learns it. */
    synchronized String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, new Code(code));
        sentCodes.add(phone + " " + code);
        System.out.println("[stand-in] SMS to " + phone + ": code " + code);
        return code;
    }

    /** True once for the last code sent to the phone while it is fresh. */
    synchronized boolean useCode(String phone, String code) {
        Code sent = phone == null ? null : codes.get(phone);
        if (sent == null || code == null || !sent.code.equals(code.trim())
                || System.currentTimeMillis() - sent.sentAt > CODE_LIFETIME_MS) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    synchronized List<String> sentCodes() {
        return Collections.unmodifiableList(new ArrayList<>(sentCodes));
    }

    synchronized String lastCode(String phone) {
        Code sent = codes.get(phone);
        return sent == null ? null : sent.code;
    }

    // ---------------------------------------------------------------- orders and VIP (tests only)

    synchronized boolean markOrderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.addProperty("status", "paid");
        order.addProperty("pay_status", 1);
        order.addProperty("paid_at", now());
        return true;
    }

    synchronized void grantVip(String uid, String vipType, long expiresAt) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        u.vipType = vipType;
        u.vipExpiresAt = expiresAt;
    }
}
