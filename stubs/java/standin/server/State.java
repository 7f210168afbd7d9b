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
    /** The visitor radar (RadarRoutes): each owner's record (team or account), and the visitor events, oldest first. */
    final Map<String, JsonObject> radar = new LinkedHashMap<>();
    final List<JsonObject> radarEvents = new ArrayList<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<String> sentCodes = new ArrayList<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();

    final Map<String, JsonObject> works = new LinkedHashMap<>();
    /** The phones left in the course popup (SearchRoutes), oldest first. */
    final List<JsonObject> communityAdClues = new ArrayList<>();
    final Map<String, JsonObject> folders = new LinkedHashMap<>();
    final Map<String, JsonObject> teams = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> diyTemplates = new LinkedHashMap<>();
    /** WeChat renewal contracts by contract_code (AppCallsRoutes): never signed here. */
    final Map<String, JsonObject> contracts = new LinkedHashMap<>();
    final List<com.google.gson.JsonElement> searchLogs = new ArrayList<>();
    final List<String> musicReports = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    final Map<String, String> objectTypes = new LinkedHashMap<>();
    final Map<String, Integer> mattingUsed = new LinkedHashMap<>();
    final List<com.google.gson.JsonElement> logEvents = new ArrayList<>();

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
        /** The special topics (activities) the user collected, as the topics list answers them. */
        final List<JsonObject> collectedTopics = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final List<String> bought = new ArrayList<>();
        long feedbackShownAt;
        final List<JsonObject> notices = new ArrayList<>();
        int vipId;
        String vipName;
        long vipStartedAt;
        long vipExpiresAt;
        String currentTeam;
        int pushSwitch = 1;
        int muteSwitch = 0;
        String pushAlias;
        boolean formSubmitted;

        User(String uid) {
            this.uid = uid;
        }

        boolean isVip() {
            return vipId > 0 && vipExpiresAt > epochSeconds();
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
        addNotice(u, "欢迎加入", "账号已创建，快去挑选模板做第一个作品吧");
        return u;
    }

    /** A message in the user's notices (NoticeModel: title, description, create_time; no type, no link). */
    synchronized void addNotice(User u, String title, String description) {
        u.notices.add(Json.obj("id", newId(), "title", title, "description", description, "is_read", 0,
                "create_time", now()));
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

    /**
     * 0 when the token is a live session and uid is its account or a team the account belongs to,
     * else the code the app expects: 40116 unknown token, 40117 ended by a newer sign-in, 40118 no
     * longer in the team.
     */
    synchronized int tokenStatus(String uid, String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            return TOKEN_EXPIRED;
        }
        if (s.status != 0 || uid == null || uid.equals(s.uid)) {
            return s.status;
        }
        if (!teams.containsKey(uid)) {
            return TOKEN_EXPIRED;
        }
        return TeamRoutes.isMember(this, uid, s.uid) ? 0 : TOKEN_KICKED;
    }

    synchronized void closeSessions(String uid) {
        sessions.values().removeIf(s -> s.uid.equals(uid));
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

    /** Pays an unpaid order and hands over what it bought (VIP days or item licences). */
    synchronized boolean markOrderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || Json.num(order, "status") == 1) {
            return false;
        }
        order.addProperty("status", 1);
        order.addProperty("paid_at", now());
        User u = users.get(Json.str(order, "uid"));
        if (order.has("_vip_id")) {
            long from = u.isVip() ? u.vipExpiresAt : epochSeconds();
            grantVip(u.uid, Json.str(order, "_vip_id"), from + Json.num(order, "_days") * 86400L);
            u.vipName = Json.str(order, "_vip_alias");
        }
        for (com.google.gson.JsonElement id : order.getAsJsonArray("_items")) {
            if (!u.bought.contains(id.getAsString())) {
                u.bought.add(id.getAsString());
            }
        }
        return true;
    }

    /**
     * VIP levels as the app tells them apart by customer_vip_id: 4 senior ("senior", "personal"),
     * 5 super ("super"), 17 business ("business", "enterprise"); a number is taken as the id.
     */
    synchronized void grantVip(String uid, String vipType, long expiresAt) {
        User u = users.get(uid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        switch (vipType) {
            case "senior":
            case "personal":
                u.vipId = 4;
                break;
            case "super":
                u.vipId = 5;
                break;
            case "business":
            case "enterprise":
                u.vipId = 17;
                break;
            default:
                u.vipId = Integer.parseInt(vipType);
        }
        u.vipName = vipType;
        u.vipStartedAt = epochSeconds();
        u.vipExpiresAt = expiresAt;
    }
}
