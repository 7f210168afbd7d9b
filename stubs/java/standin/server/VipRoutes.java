// Stand-in for the app's servers: VIP status and packages (VipService). Nobody is VIP unless a
// test's own call (AppServer.grantVip, or paying an order with AppServer.markOrderPaid) makes them.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** VIP state of the signed-in user, packages from the catalog, authorities computed from both. */
final class VipRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());

    private VipRoutes() {
    }

    /** The user's VIP as the app's VipInfo/TeamVip read it; empty when not VIP. */
    static JsonArray teamVips(State state, State.User u) {
        JsonArray out = new JsonArray();
        synchronized (state) {
            if (u.isVip()) {
                long remain = (u.vipExpiresAt - State.epochSeconds() + 86399) / 86400;
                out.add(Json.obj("customer_vip_id", u.vipId, "customer_vip_name", u.vipName, "teamUid", u.uid,
                        "alias", u.vipName, "isForTeam", false, "start_date", DAY.format(Instant.ofEpochSecond(u.vipStartedAt)),
                        "end_date", DAY.format(Instant.ofEpochSecond(u.vipExpiresAt)), "quantity", 1,
                        "remain_day", remain, "auto_renewal", false, "renewal_product_id", null));
            }
        }
        return out;
    }

    /** A trial is offered until the user had a VIP (a trial grants one too); a guest has had none. */
    private static boolean canTrial(State state, State.User u) {
        synchronized (state) {
            return u == null || u.vipId == 0;
        }
    }

    /**
     * The user's VIP as the app's Vip reads it: status 1 a member, -1 one that has run out, 0 never one; a VIP bought
     * here is paid once (no renewal is ever signed); vipList the membership with its name and end (epoch seconds).
     */
    private static JsonObject vipStatus(State state, State.User u) {
        JsonArray list = new JsonArray();
        int status;
        synchronized (state) {
            status = u.isVip() ? 1 : u.vipId > 0 ? -1 : 0;
            if (status != 0) {
                String name = u.vipName;
                for (JsonObject p : state.catalog.list("vipPackages")) {
                    if (Json.num(p, "vip_id") == u.vipId) {
                        name = Json.str(p, "name").split("·")[0];
                        break;
                    }
                }
                list.add(Json.obj("name", name, "status", status, "customerVipId", u.vipId, "endTime",
                        String.valueOf(u.vipExpiresAt)));
            }
        }
        return Json.obj("status", status, "paidNotSub", status != 0, "canTrial", canTrial(state, u), "vipList", list);
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/api/v1/users/{uid}/customer_vips", call -> Json.ok(teamVips(state,
                UserRoutes.current(state, call))));
        Route.add(r, "GET", "/vips/-/packages:search", call -> {
            JsonObject out = new JsonObject();
            // the app reads the merchant tier of every answer (DefaultUserRepo.getVipEntrance); the stand-in sells it as business
            String[][] groups = {{"senior", "4"}, {"super", "5"}, {"business", "17"}, {"merchant", "17"}};
            State.User u = StoreRoutes.optionalUser(state, call);
            boolean trial = canTrial(state, u);
            for (String[] g : groups) {
                JsonArray packages = new JsonArray();
                String name = g[0];
                for (JsonObject p : state.catalog.list("vipPackages")) {
                    if (g[1].equals(Json.str(p, "vip_id"))) {
                        name = Json.str(p, "name");
                        packages.add(Json.obj("canContract", false, "canTrial", trial, "contract_price", 0,
                                "contract_quantity", 0, "contract_trial_day", 0, "corner", "", "corner_text", "",
                                "customer_vip_id", Json.num(p, "vip_id"), "customer_vip_package_id", Json.num(p, "id"),
                                "is_auto_renewal", false, "name", Json.str(p, "name"), "price", Json.num(p, "price"),
                                "days", Json.num(p, "days")));
                    }
                }
                boolean upgrade = u == null || !u.isVip() || u.vipId < Integer.parseInt(g[1]);
                out.add(g[0], Json.obj("canTrial", trial, "canUpgrade", upgrade, "corner_text", "",
                        "customer_vip_id", Integer.parseInt(g[1]), "name", name, "packages", packages));
            }
            return Json.ok(out);
        });
        Route.add(r, "GET", "/mk-api-services-v7/user/v2/permission-list/{uid}", call -> {
            State.User u = UserRoutes.current(state, call);
            boolean vip = u.isVip();
            boolean business = vip && u.vipId >= 17;
            return Json.ok(Json.obj("list", Json.obj("datatable_advanced_enable", business, "datatable_basic_enable", vip,
                    "designer_account", false, "designer_task", false, "fission_enable", business, "layer_mark", vip,
                    "layer_rename", vip, "pay_enable", business, "pintuan_enable", business)));
        });
        Route.add(r, "GET", "/mk-api-services-v7/user/v1/activity-model-tips/{type}/{uid}", call -> {
            State.User u = UserRoutes.current(state, call);
            boolean show = !u.isVip();
            return Json.ok(Json.obj("show", show, "title", show ? "会员专享" : null,
                    "message", show ? "该活动模板需开通会员后发布" : null));
        });
        Route.add(r, "GET", "/mk-api-services-v7/user/v1/{uid}", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(Json.obj("address", "", "appid", "", "avatar", Json.text(u.profile, "avatar"),
                    "city", Json.text(u.profile, "city"), "country", "", "fullName",
                    Json.str(u.profile, "nickname"), "isTeam", u.currentTeam == null ? 0 : 1, "regDate", u.registerTime,
                    "status", 1, "uid", Long.parseLong(u.uid), "username", u.phone == null ? u.uid : u.phone,
                    "vip", vipStatus(state, u)));
        });
        Route.add(r, "GET", "/users/{accountId}/teams/{uid}/auth", call -> {
            State.User u = UserRoutes.current(state, call);
            boolean admin;
            boolean own;
            synchronized (state) {
                JsonObject t = state.teams.get(call.param("uid"));
                // the admin of the team asked about (of a personal account: its user) sets and deletes self-made templates
                own = u.uid.equals(call.param("uid")) || t != null && u.uid.equals(Json.str(t, "admin"));
                admin = t != null && !t.get("personal").getAsBoolean() && u.uid.equals(Json.str(t, "admin"));
            }
            return Json.ok(Json.obj("auth", Json.obj("enableLogo", u.isVip()),
                    "team_auth", Json.obj("setAsTeamTemplate", admin, "diy_template_edit", own, "diy_template_delete", own)));
        });
    }
}
