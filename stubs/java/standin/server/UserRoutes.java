// Stand-in for the app's servers: sign-in, sessions, account, profile, phone and password routes
// (UserService, the account calls of HttpApi and PushService, the legacy account URLs).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Accounts: codes by SMS (logged, never accepted blindly), sessions with tokens, profiles. */
final class UserRoutes {

    static final int WRONG_CODE = 40001;
    static final int WRONG_PASSWORD = 40002;
    static final int NOT_AVAILABLE = 40003;
    static final int BAD_PHONE = 40004;
    static final int PHONE_TAKEN = 40005;
    static final int NOT_FOUND = 40400;

    private UserRoutes() {
    }

    /** The signed-in user of the request (token in header, query or form), or an error. */
    static State.User current(State state, Exchange call) {
        String token = call.token();
        synchronized (state) {
            State.Session s = token == null ? null : state.sessions.get(token);
            if (s == null) {
                throw new AppServer.ApiError(State.TOKEN_EXPIRED, "登录已失效，请重新登录");
            }
            if (s.status != 0) {
                throw new AppServer.ApiError(s.status, "登录状态已失效");
            }
            return state.users.get(s.uid);
        }
    }

    /** The key the app's password calls pass (Des.encrypt for a reset, PasswordEncryptor.encrypt for a change). */
    static final String PASSWORD_KEY = "CHANGEME";

    /**
     * A password as the stand-in keeps it: the hex HMAC-MD5 under the app's key, the form in which a change
     * (ModifyPasswordPresenter) sends the old and the new one; sign-in and bind send it as typed.
     */
    static String sealed(String typed) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(typed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reset's password (AResetPasswordPhone): DES/ECB/PKCS5 under the app's key, Base64; null if it is not. */
    static String desDecrypt(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static JsonObject userModel(State.User u, boolean first) {
        JsonObject profile = u.profile.deepCopy();
        profile.addProperty("uid", u.uid);
        profile.addProperty("tel", u.phone == null ? "" : u.phone);
        return Json.obj("username", u.phone == null ? u.uid : u.phone, "weixin", "", "accountBalance", 0.0,
                "check_tel", u.phone != null, "check_email", Json.str(u.profile, "email") != null,
                "register_time", u.registerTime, "isFirst", first, "profile", profile,
                "ecommerceApplied", false);
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/api/v1/verifycodes", call -> sendCode(state, call.param("mobile")));
        Route.add(r, "GET", "/app/verifycode", call -> sendCode(state, phoneOf(call)));
        Route.add(r, "POST", "/app/verifycode", call -> sendCode(state, phoneOf(call)));
        Route.add(r, "GET", "/app/verifycode/{mobile}", call -> sendCode(state, call.param("mobile")));
        Route.add(r, "POST", "/api/v1/sessions", call -> login(state, call));
        Route.add(r, "DELETE", "/api/v1/users/{uid}/sessions", call -> {
            State.User u = current(state, call);
            state.closeSessions(u.uid);
            return Json.ok(Json.obj("uid", u.uid));
        });
        Route.add(r, "GET", "/users/{uid}/tokens/{token}/status", call -> {
            int status = state.tokenStatus(call.param("uid"), call.param("token"));
            if (status != 0) {
                throw new AppServer.ApiError(status, status == State.TOKEN_EVICTED ? "登录状态已失效"
                        : status == State.TOKEN_KICKED ? "您已经被踢出团队" : "登录已失效，请重新登录");
            }
            return Json.ok(Json.obj("status", "valid"));
        });
        Route.add(r, "GET", "/api/v1/users/{uid}", call -> {
            State.User u = current(state, call);
            JsonObject model = userModel(u, false);
            synchronized (state) {
                // The login uid of a team member is the team's: its user is the team.
                JsonObject team = state.teams.get(call.param("uid"));
                if (team != null && !team.get("personal").getAsBoolean()
                        && TeamRoutes.isMember(state, call.param("uid"), u.uid)) {
                    JsonObject profile = model.getAsJsonObject("profile");
                    profile.addProperty("uid", Json.str(team, "uid"));
                    profile.addProperty("nickname", Json.str(team, "name"));
                    profile.addProperty("avatar", Json.str(team, "logo"));
                    model.addProperty("username", Json.str(team, "name"));
                }
            }
            return Json.ok(model);
        });
        Route.add(r, "PUT", "/api/v1/users/{uid}", call -> updateProfile(state, call));
        Route.add(r, "GET", "/api/plat/v1/users/{uid}/profile", call -> {
            State.User u = current(state, call);
            return Json.ok(userModel(u, false).get("profile"));
        });
        Route.add(r, "PUT", "/api/plat/v1/users/{uid}/profile", call -> updateProfile(state, call));
        Route.add(r, "POST", "/api/plat/v1/users/{uid}/bind_phone", call -> bindPhone(state, call,
                call.param("tel"), call.param("code"), call.param("password")));
        Route.add(r, "POST", "/user/user/bind_verification_phone", call -> bindPhone(state, call,
                call.param("phone"), call.param("code"), null));
        Route.add(r, "GET", "/user/user/verification_phone", call -> {
            State.User u = current(state, call);
            String phone = u.phone == null ? "" : u.phone;
            return Json.ok(Json.obj("verification_phone", phone, "account_phone", phone));
        });
        Route.add(r, "POST", "/api/plat/v1/users/{uid}/change_phone", call -> changePhone(state, call));
        Route.add(r, "POST", "/app/user/resetPassword", call -> {
            State.User u = current(state, call);
            String old = call.param("oldPassword");
            String next = call.param("newPassword");
            synchronized (state) {
                if (u.password != null && !u.password.equals(old)) {
                    throw new AppServer.ApiError(WRONG_PASSWORD, "原密码错误");
                }
                if (next == null || next.length() < 6) {
                    throw new AppServer.ApiError(WRONG_PASSWORD, "密码至少6位");
                }
                u.password = next; // both already sealed by the app
            }
            return Json.ok(Json.obj("uid", u.uid));
        });
        Route.Handler reset = call -> {
            String phone = phoneOf(call);
            State.User u = state.userByAccount(phone);
            if (u == null) {
                throw new AppServer.ApiError(NOT_FOUND, "账号不存在");
            }
            if (!state.useCode(phone, call.param("code"))) {
                throw new AppServer.ApiError(WRONG_CODE, "验证码错误");
            }
            String password = call.param("password", call.param("newPassword"));
            password = password == null ? null : desDecrypt(password);
            if (password == null || password.length() < 6) {
                throw new AppServer.ApiError(WRONG_PASSWORD, "密码至少6位");
            }
            synchronized (state) {
                u.password = sealed(password);
            }
            return Json.ok(Json.obj("uid", u.uid));
        };
        Route.add(r, "POST", "/app/v4/user/password", reset);
        Route.add(r, "PUT", "/app/v4/user/password", reset);
        Route.add(r, "POST", "/app/user/password", reset);
        Route.add(r, "GET", "/api/v1/users/{uid}/messages", call -> messages(state, call));
        Route.add(r, "GET", "/users/{uid}/org_certify_check", call -> {
            State.User u = current(state, call);
            return Json.ok(Json.obj("certify_status", Json.str(u.profile, "certify_status") == null
                    ? "0" : Json.str(u.profile, "certify_status")));
        });
        Route.add(r, "GET", "/user/company_size", call -> Json.ok(Json.obj("company_size",
                state.catalog.array("companySizes"))));
        Route.add(r, "GET", "/api/v1/public/cities", call -> Json.ok(state.catalog.object("cities")));
        Route.add(r, "GET", "/advertisements", call -> {
            JsonObject ads = new JsonObject();
            for (String name : call.params("names")) {
                JsonObject ad = state.catalog.find("advertisements", "name", name);
                if (ad != null) {
                    ads.add(name, ad);
                }
            }
            return Json.ok(Json.obj("advertisements", ads));
        });
        Route.add(r, "POST", "/assistant/config/update_push_switch", call -> {
            State.User u = current(state, call);
            u.pushSwitch = call.intParam("pushSwitch", u.pushSwitch);
            return Json.ok(Json.obj("pushSwitch", u.pushSwitch));
        });
        Route.add(r, "POST", "/assistant/config/mute_switch", call -> {
            State.User u = current(state, call);
            u.muteSwitch = call.intParam("muteSwitch", u.muteSwitch);
            return Json.ok(Json.obj("muteSwitch", u.muteSwitch));
        });
        // The push service's alias of the account (PushApi): set after sign-in, read back with its tags.
        Route.add(r, "GET", "/api/v1/users/{uid}/push_alias", call -> {
            State.User u = current(state, call);
            JsonArray tags = new JsonArray();
            tags.add(u.isVip() ? "vip" : "free");
            return Json.ok(Json.obj("alias", u.pushAlias == null ? "" : u.pushAlias, "tags", tags));
        });
        Route.add(r, "POST", "/api/v1/users/{uid}/push_alias", call -> {
            State.User u = current(state, call);
            synchronized (state) {
                u.pushAlias = call.param("alias", u.uid);
            }
            return Json.ok(Json.obj("alias", u.pushAlias));
        });
        Route.add(r, "GET", "/api/v1/users/{uid}/push_configs", call -> {
            State.User u = current(state, call);
            return Json.ok(Json.obj("pushSwitch", u.pushSwitch, "muteSwitch", u.muteSwitch));
        });
    }

    private static String phoneOf(Exchange call) {
        for (String name : new String[] {"mobile", "phone", "tel", "username", "account"}) {
            String value = call.param(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static Object sendCode(State state, String phone) {
        if (!isPhone(phone)) {
            throw new AppServer.ApiError(BAD_PHONE, "手机号格式不正确");
        }
        state.sendCode(phone);
        return Json.ok(Json.obj("mobile", phone));
    }

    /** POST /api/v1/sessions with the app's LoginRequest as JSON (or form) fields. */
    private static Object login(State state, Exchange call) {
        String type = call.param("type", "");
        String source = call.param("source", "");
        State.User user;
        boolean first = false;
        if ("form".equals(type)) {
            user = state.userByAccount(call.param("username"));
            String password = call.param("password");
            if (user == null || user.password == null || password == null || !user.password.equals(sealed(password))) {
                throw new AppServer.ApiError(WRONG_PASSWORD, "账号或密码错误");
            }
        } else if ("verifycode".equals(source)) {
            String phone = call.param("phone");
            if (!isPhone(phone)) {
                throw new AppServer.ApiError(BAD_PHONE, "手机号格式不正确");
            }
            if (!state.useCode(phone, call.param("code"))) {
                throw new AppServer.ApiError(WRONG_CODE, "验证码错误");
            }
            synchronized (state) {
                user = state.userByPhone(phone);
                if (user == null) {
                    user = state.createUser(phone);
                    first = true;
                }
            }
        } else {
            // WeChat, QQ, Weibo, Google and the carrier's one-tap sign-in are not available here.
            throw new AppServer.ApiError(NOT_AVAILABLE, "该登录方式不可用");
        }
        // A sign-in starts in the personal account, as the app does (its login uid is the user's own).
        user.currentTeam = null;
        State.Session session = state.openSession(user);
        return Json.ok(Json.obj("uid", user.uid, "token", session.token, "isFirst", first));
    }

    private static Object updateProfile(State state, Exchange call) {
        State.User u = current(state, call);
        synchronized (state) {
            for (Map.Entry<String, List<String>> e : call.form.entrySet()) {
                setProfile(u, e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            if (call.json != null && call.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : call.json.getAsJsonObject().entrySet()) {
                    setProfile(u, e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
                            : e.getValue().toString());
                }
            }
            // The industries are sent by id: the profile reads their names (the catalog's preference tree).
            for (JsonObject p : state.catalog.list("preferences")) {
                if (Json.str(p, "id").equals(Json.str(u.profile, "industry_id"))) {
                    u.profile.addProperty("industry", Json.str(p, "name"));
                    for (JsonElement c : p.getAsJsonArray("children")) {
                        if (Json.str(c.getAsJsonObject(), "id").equals(Json.str(u.profile, "second_industry_id"))) {
                            u.profile.addProperty("second_industry", Json.str(c.getAsJsonObject(), "name"));
                        }
                    }
                }
            }
            if (Json.str(u.profile, "complete_time") == null && Json.str(u.profile, "industry") != null) {
                u.profile.addProperty("complete_time", State.now());
            }
        }
        return Json.ok(userModel(u, false).get("profile"));
    }

    private static void setProfile(State.User u, String name, String value) {
        if ("uid".equals(name) || "tel".equals(name) || "token".equals(name)) {
            return;
        }
        if (name.endsWith("_id") || "occupation_id".equals(name)) {
            try {
                u.profile.addProperty(name, Integer.parseInt(value));
                return;
            } catch (NumberFormatException ignored) {
                // kept as text below
            }
        }
        u.profile.addProperty(name, value);
    }

    private static Object bindPhone(State state, Exchange call, String phone, String code, String password) {
        State.User u = current(state, call);
        if (!isPhone(phone)) {
            throw new AppServer.ApiError(BAD_PHONE, "手机号格式不正确");
        }
        synchronized (state) {
            State.User other = state.userByPhone(phone);
            if (other != null && other != u) {
                throw new AppServer.ApiError(PHONE_TAKEN, "该手机号已绑定其他账号");
            }
            if (!state.useCode(phone, code)) {
                throw new AppServer.ApiError(WRONG_CODE, "验证码错误");
            }
            u.phone = phone;
            if (password != null && !password.isEmpty()) {
                u.password = sealed(password);
            }
        }
        return Json.ok(Json.obj("code", code, "tel", phone));
    }

    /** change_phone: code_unbind is the code sent to the old phone, code the one sent to the new. */
    private static Object changePhone(State state, Exchange call) {
        State.User u = current(state, call);
        String phone = call.param("tel");
        if (!isPhone(phone)) {
            throw new AppServer.ApiError(BAD_PHONE, "手机号格式不正确");
        }
        synchronized (state) {
            State.User other = state.userByPhone(phone);
            if (other != null && other != u) {
                throw new AppServer.ApiError(PHONE_TAKEN, "该手机号已绑定其他账号");
            }
            // the new number's code first: a mistyped one leaves the old number's code for another try
            if (!state.useCode(phone, call.param("code"))) {
                throw new AppServer.ApiError(WRONG_CODE, "验证码错误");
            }
            if (u.phone != null && !state.useCode(u.phone, call.param("code_unbind"))) {
                throw new AppServer.ApiError(WRONG_CODE, "原手机验证码错误");
            }
            u.phone = phone;
        }
        return Json.ok(Json.obj("code", call.param("code"), "tel", phone));
    }

    /** messages: action "check" answers whether anything is unread; "list" pages the notices. */
    private static Object messages(State state, Exchange call) {
        State.User u = current(state, call);
        synchronized (state) {
            if ("list".equals(call.param("action"))) {
                int page = call.intParam("page_number", 0);
                int per = call.intParam("per_page", 20);
                JsonArray out = new JsonArray();
                for (int i = page * per; i < Math.min(u.notices.size(), (page + 1) * per); i++) {
                    JsonObject n = u.notices.get(u.notices.size() - 1 - i);
                    out.add(n.deepCopy());
                    n.addProperty("is_read", 1);
                }
                return Json.ok(out);
            }
            boolean unread = false;
            for (JsonObject n : u.notices) {
                unread |= Json.num(n, "is_read") == 0;
            }
            return Json.ok(Json.obj("status", unread));
        }
    }
}
