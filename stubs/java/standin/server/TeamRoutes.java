// Stand-in for the app's servers: teams (TeamService and the team calls of VipService): members,
// roles, invitations, join requests and switching, kept in memory. A user's personal account is a
// team of one whose uid is the user's own.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Teams: {uid, name, logo, admin, personal, code, members: {accountId: {role_id, status, remark}}}. {@code admin} is the
 * team's 超级管理员 (role super-user): its creator, whom the app cannot delete or change; 管理员 (admin) is a role
 * the 超级管理员 gives. The 超级管理员 manages everyone else, a 管理员 the members and guests.
 */
final class TeamRoutes {

    static final String NORMAL = "normal";
    static final String REVIEWING = "reviewing";
    static final int ADMIN_ROLE = 1;
    static final int MEMBER_ROLE = 2;
    static final int SUPER_ROLE = 4;

    private TeamRoutes() {
    }

    /** The user's personal account as a team, made on first use. */
    static JsonObject personal(State state, State.User u) {
        synchronized (state) {
            JsonObject t = state.teams.get(u.uid);
            if (t == null) {
                t = Json.obj("uid", u.uid, "name", Json.str(u.profile, "nickname"), "logo", "", "admin", u.uid,
                        "personal", true, "members", new JsonObject());
                t.getAsJsonObject("members").add(u.uid, Json.obj("role_id", SUPER_ROLE, "status", NORMAL,
                        "remark", ""));
                state.teams.put(u.uid, t);
            }
            return t;
        }
    }

    static boolean isMember(State state, String teamUid, String accountId) {
        synchronized (state) {
            JsonObject t = state.teams.get(teamUid);
            JsonObject m = t == null ? null : t.getAsJsonObject("members").getAsJsonObject(accountId);
            return m != null && NORMAL.equals(Json.str(m, "status"));
        }
    }

    /** The team of the path that the caller belongs to, else an error. */
    private static JsonObject team(State state, State.User u, String uid) {
        synchronized (state) {
            if (u.uid.equals(uid)) {
                return personal(state, u);
            }
            JsonObject t = state.teams.get(uid);
            if (t == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "团队不存在");
            }
            if (!isMember(state, uid, u.uid)) {
                throw new AppServer.ApiError(State.TOKEN_KICKED, "您已经被踢出团队");
            }
            return t;
        }
    }

    /** The team of the path that the caller manages (its 超级管理员 or a 管理员), else an error. */
    private static JsonObject adminTeam(State state, State.User u, String uid) {
        JsonObject t = team(state, u, uid);
        int mine = Json.num(t.getAsJsonObject("members").getAsJsonObject(u.uid), "role_id");
        if (mine != ADMIN_ROLE && mine != SUPER_ROLE) {
            throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, "只有管理员可以操作");
        }
        return t;
    }

    private static JsonObject role(State state, int id) {
        JsonObject r = state.catalog.find("roles", "id", String.valueOf(id));
        if (r == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "角色不存在");
        }
        return Json.obj("id", id, "name", Json.str(r, "name"), "role", Json.str(r, "alias"), "desc",
                Json.str(r, "desc"), "select", false);
    }

    /** Whether the caller may delete the member or change their role: the 超级管理员 anyone but themself, a 管理员 members and guests. */
    private static boolean manages(JsonObject t, String caller, JsonObject m) {
        int mine = Json.num(t.getAsJsonObject("members").getAsJsonObject(caller), "role_id");
        int theirs = Json.num(m, "role_id");
        return theirs != SUPER_ROLE && (mine == SUPER_ROLE || mine == ADMIN_ROLE && theirs != ADMIN_ROLE);
    }

    /** The member the caller manages, else an error. */
    private static JsonObject managed(JsonObject t, String caller, String accountId) {
        JsonObject m = member(t, accountId);
        if (!manages(t, caller, m)) {
            throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, Json.num(m, "role_id") == SUPER_ROLE
                    ? "不能删除或修改超级管理员" : "只有超级管理员可以操作管理员");
        }
        return m;
    }

    private static JsonObject memberInfo(State state, JsonObject t, String caller, String accountId, JsonObject m) {
        State.User member = state.users.get(accountId);
        boolean manages = manages(t, caller, m);
        JsonArray roles = new JsonArray();
        for (JsonObject r : state.catalog.list("roles")) {
            roles.add(role(state, Json.num(r, "id")));
        }
        String nickname = member == null ? accountId : Json.str(member.profile, "nickname");
        return Json.obj("accountId", accountId, "is_admin", Json.num(m, "role_id") == SUPER_ROLE,
                "status", Json.str(m, "status"),
                "tel", member == null || member.phone == null ? "" : member.phone,
                "avatar", member == null ? "" : Json.text(member.profile, "avatar"),
                "nickname", nickname, "name", nickname, "remark", Json.str(m, "remark"),
                "role", role(state, Json.num(m, "role_id")), "member_rename", manages, "member_delete", manages,
                "set_character", manages, "can_set_characters_list", roles, "select", false);
    }

    private static JsonObject teamInfo(JsonObject t) {
        return Json.obj("teamInfo", Json.obj("logo", Json.str(t, "logo"), "name", Json.str(t, "name"), "uid",
                Json.str(t, "uid")));
    }

    private static int count(JsonObject t, String status) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("members").entrySet()) {
            n += status.equals(Json.str(e.getValue().getAsJsonObject(), "status")) ? 1 : 0;
        }
        return n;
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/users/{accountId}/form_status", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(Json.obj("submit", u.formSubmitted));
        });
        Route.add(r, "POST", "/users/{accountId}/form_status", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                u.formSubmitted = "1".equals(call.param("submit", "1"));
            }
            return Json.ok(Json.obj("submit", u.formSubmitted));
        });
        Route.add(r, "GET", "/users/{accountId}/teams", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray teams = new JsonArray();
            synchronized (state) {
                personal(state, u);
                for (JsonObject t : state.teams.values()) {
                    JsonObject m = t.getAsJsonObject("members").getAsJsonObject(u.uid);
                    if (m == null || !NORMAL.equals(Json.str(m, "status"))) {
                        continue;
                    }
                    boolean personal = t.get("personal").getAsBoolean();
                    teams.add(Json.obj("uid", Json.str(t, "uid"), "is_admin", Json.num(m, "role_id") == SUPER_ROLE,
                            "logo", Json.str(t, "logo"), "name", Json.str(t, "name"), "nickname",
                            Json.str(u.profile, "nickname"), "canSwitch", true, "isDefaultTeam", personal,
                            "teamVip", null, "userVip", VipRoutes.teamVips(state, u)));
                }
            }
            return Json.ok(Json.obj("teams", teams));
        });
        Route.add(r, "GET", "/teams/-/roles", call -> {
            JsonArray roles = new JsonArray();
            for (JsonObject ro : state.catalog.list("roles")) {
                roles.add(role(state, Json.num(ro, "id")));
            }
            return Json.ok(Json.obj("roles", roles));
        });
        Route.add(r, "GET", "/teams/{uid}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = team(state, u, call.param("uid"));
                State.User admin = state.users.get(Json.str(t, "admin"));
                return Json.ok(Json.obj("logo", Json.str(t, "logo"), "name", Json.str(t, "name"), "uid",
                        Json.str(t, "uid"), "admin", Json.obj("accountId", admin.uid, "thumb",
                        Json.text(admin.profile, "avatar"), "nickname",
                        Json.str(admin.profile, "nickname")), "isOverSeats", false,
                        "isPersonalAccount", t.get("personal").getAsBoolean(), "teamMemberTotal", count(t, NORMAL),
                        "isDefaultTeam", t.get("personal").getAsBoolean()));
            }
        });
        Route.add(r, "POST", "/teams", call -> {
            State.User u = UserRoutes.current(state, call);
            String name = call.param("name");
            if (name == null || name.trim().isEmpty()) {
                throw new AppServer.ApiError(40000, "团队名称不能为空");
            }
            JsonObject t = Json.obj("uid", state.newId(), "name", name.trim(), "logo", call.param("logo", ""),
                    "admin", u.uid, "personal", false, "members", new JsonObject());
            t.getAsJsonObject("members").add(u.uid, Json.obj("role_id", SUPER_ROLE, "status", NORMAL, "remark", ""));
            synchronized (state) {
                state.teams.put(Json.str(t, "uid"), t);
            }
            return Json.ok(teamInfo(t));
        });
        Route.add(r, "PUT", "/teams/{uid}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = adminTeam(state, u, call.param("uid"));
                if (!u.uid.equals(Json.str(t, "admin"))) {
                    throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, "只有超级管理员可以修改团队信息");
                }
                t.addProperty("name", call.param("name", Json.str(t, "name")));
                t.addProperty("logo", call.param("logo", Json.str(t, "logo")));
                return Json.ok(teamInfo(t));
            }
        });
        // Any member's invitation: the team's one code, made on first ask, so a link already shared keeps working.
        Route.add(r, "GET", "/teams/{uid}/invitation-code", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = team(state, u, call.param("uid"));
                if (t.get("personal").getAsBoolean()) {
                    throw new AppServer.ApiError(40000, "请先创建团队");
                }
                if (!t.has("code")) {
                    t.addProperty("code", String.format("%06d", state.random.nextInt(1000000)));
                }
                return Json.ok(Json.obj("code", Json.str(t, "code")));
            }
        });
        // What the invitation page calls when someone opens the invitation: a join request.
        Route.add(r, "POST", "/teams/-/join", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                for (JsonObject t : state.teams.values()) {
                    if (call.param("code", "-").equals(Json.str(t, "code"))) {
                        if (!t.getAsJsonObject("members").has(u.uid)) {
                            t.getAsJsonObject("members").add(u.uid, Json.obj("role_id", MEMBER_ROLE, "status",
                                    REVIEWING, "remark", ""));
                        }
                        return Json.ok(teamInfo(t));
                    }
                }
            }
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "邀请码无效");
        });
        Route.add(r, "POST", "/users/{accountId}/from/teams/{fromUid}/to/teams/{toUid}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = team(state, u, call.param("toUid"));
                u.currentTeam = t.get("personal").getAsBoolean() ? null : Json.str(t, "uid");
                return Json.ok(Json.obj("uid", Json.str(t, "uid")));
            }
        });
        Route.add(r, "GET", "/teams/{uid}/users", call -> {
            State.User u = UserRoutes.current(state, call);
            String status = call.param("status", NORMAL);
            String nickname = call.param("nickname");
            List<JsonObject> all = new ArrayList<>();
            synchronized (state) {
                JsonObject t = team(state, u, call.param("uid"));
                for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("members").entrySet()) {
                    JsonObject m = e.getValue().getAsJsonObject();
                    JsonObject info = memberInfo(state, t, u.uid, e.getKey(), m);
                    if (status.equals(Json.str(m, "status")) && (nickname == null || nickname.isEmpty()
                            || Json.str(info, "nickname").contains(nickname) || Json.str(info, "tel").contains(nickname))) {
                        all.add(info);
                    }
                }
            }
            int size = Math.max(1, call.intParam("page_size", 20));
            int page = Math.max(0, call.intParam("page", 0));
            JsonArray members = new JsonArray();
            StoreRoutes.page(all, page * size, size).forEach(members::add);
            return Json.ok(Json.obj("total", all.size(), "members", members));
        });
        Route.add(r, "PUT", "/teams/{uid}/users/{accountId}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                int roleId = call.intParam("role_id", MEMBER_ROLE);
                JsonObject m = roleChange(state, adminTeam(state, u, call.param("uid")), u.uid, call.param("accountId"),
                        roleId);
                m.addProperty("status", NORMAL);
                m.addProperty("role_id", roleId);
                return Json.ok(Json.obj("accountId", call.param("accountId")));
            }
        });
        Route.add(r, "DELETE", "/teams/{uid}/users/{accountId}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                remove(adminTeam(state, u, call.param("uid")), u.uid, call.param("accountId"));
                return Json.ok(Json.obj("accountId", call.param("accountId")));
            }
        });
        Route.add(r, "DELETE", "/teams/{uid}/users", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = adminTeam(state, u, call.param("uid"));
                List<String> ids = call.params("uids");
                ids.forEach(id -> managed(t, u.uid, id));
                ids.forEach(id -> remove(t, u.uid, id));
                return Json.ok(Json.obj("count", ids.size()));
            }
        });
        Route.add(r, "PUT", "/teams/{uid}/users/{accountId}/role/{id}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = adminTeam(state, u, call.param("uid"));
                int roleId = Integer.parseInt(call.param("id"));
                roleChange(state, t, u.uid, call.param("accountId"), roleId).addProperty("role_id", roleId);
                return Json.ok(Json.obj("accountId", call.param("accountId")));
            }
        });
        Route.add(r, "POST", "/teams/{uid}/role/{roleId}:batchUpdate", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = adminTeam(state, u, call.param("uid"));
                List<String> ids = call.params("uids");
                int roleId = Integer.parseInt(call.param("roleId"));
                ids.forEach(id -> roleChange(state, t, u.uid, id, roleId));
                ids.forEach(id -> roleChange(state, t, u.uid, id, roleId).addProperty("role_id", roleId));
                return Json.ok(Json.obj("count", ids.size()));
            }
        });
        Route.add(r, "DELETE", "/users/{accountId}/teams/{uid}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = team(state, u, call.param("uid"));
                if (t.get("personal").getAsBoolean() || u.uid.equals(Json.str(t, "admin"))) {
                    throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, "超级管理员需先转让团队");
                }
                t.getAsJsonObject("members").remove(u.uid);
                if (Json.str(t, "uid").equals(u.currentTeam)) {
                    u.currentTeam = null;
                }
                return Json.ok(Json.obj("uid", Json.str(t, "uid")));
            }
        });
        Route.add(r, "PUT", "/teams/{teamId}/users/{uid}/remark", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                // one's own remark, else that of a member the caller manages
                JsonObject m = u.uid.equals(call.param("uid")) ? member(team(state, u, call.param("teamId")), u.uid)
                        : managed(adminTeam(state, u, call.param("teamId")), u.uid, call.param("uid"));
                m.addProperty("remark", call.param("remark", ""));
                return Json.ok(Json.obj("remark", Json.str(m, "remark")));
            }
        });
        Route.add(r, "GET", "/teams/{uid}/users/{accountId}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject t = team(state, u, call.param("uid"));
                String accountId = call.param("accountId");
                JsonObject m = member(t, accountId);
                State.User who = state.users.get(accountId);
                JsonObject profile = who == null ? null : UserRoutes.userModel(who, false).getAsJsonObject("profile");
                return Json.ok(Json.obj("uid", Json.str(t, "uid"), "status", NORMAL.equals(Json.str(m, "status")) ? 1 : 0,
                        "is_admin", Json.num(m, "role_id") == SUPER_ROLE, "accountId", accountId,
                        "role", role(state, Json.num(m, "role_id")), "profile", profile));
            }
        });
    }

    private static JsonObject member(JsonObject t, String accountId) {
        JsonObject m = accountId == null ? null : t.getAsJsonObject("members").getAsJsonObject(accountId);
        if (m == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "成员不存在");
        }
        return m;
    }

    /** Removes a member the caller manages or refuses a request; the 超级管理员 stays. */
    private static void remove(JsonObject t, String caller, String accountId) {
        managed(t, caller, accountId);
        t.getAsJsonObject("members").remove(accountId);
    }

    /** The member whose role the caller may set to roleId, else an error: only the 超级管理员 gives 管理员, nobody 超级管理员. */
    private static JsonObject roleChange(State state, JsonObject t, String caller, String accountId, int roleId) {
        JsonObject m = managed(t, caller, accountId);
        role(state, roleId);
        if (roleId == SUPER_ROLE || roleId == ADMIN_ROLE && !caller.equals(Json.str(t, "admin"))) {
            throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, "没有设置该角色的权限");
        }
        return m;
    }
}
