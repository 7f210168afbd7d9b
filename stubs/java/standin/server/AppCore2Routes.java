// Stand-in for the app's servers: the legacy account calls that send an SMS code
// (AVerifyCode, HttpUrl.PUB_VERIFY) and mail a password reset link (UserMessagePresenter,
// HttpUrl.FORGET_PASSWORD); the user's bought and collected templates, a page's promotion tip and a
// work's H5 share look-up (HttpApi getMyTemplates, getTips, getShareH5Info); the templates a membership lends
// (MemberRentMission).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Password reset by email: known addresses are answered, others refused; no mail leaves. */
final class AppCore2Routes {

    private AppCore2Routes() {
    }

    /**
     * Whether a template is on a "my templates" tab: its type is the tab's store category id (on the tab of
     * all, the categories' ids joined by commas), matched by the template's category or that one's parent;
     * a template kind or category name also names a tab.
     */
    private static boolean onTab(State state, JsonObject t, JsonObject m, String type) {
        if (type.isEmpty() || type.equals(Json.str(m, "type")) || type.equals(Json.str(t, "category"))) {
            return true;
        }
        String own = Json.text(t, "category_id");
        List<String> ids = Arrays.asList(type.split(","));
        for (JsonObject c : state.catalog.list("categories")) {
            for (JsonElement child : c.getAsJsonArray("children")) {
                if (own.equals(Json.str(child.getAsJsonObject(), "id")) && ids.contains(Json.str(c, "id"))) {
                    return true;
                }
            }
        }
        return ids.contains(own);
    }

    static void register(List<Route> r, State state) {
        // The code to sign up ("reg/") or to reset a password ("reset/"), sent as UserRoutes sends codes.
        Route.add(r, "POST", "/app/verifycode/{purpose}/", call -> {
            String phone = call.param("mobile");
            if (!UserRoutes.isPhone(phone)) {
                throw new AppServer.ApiError(UserRoutes.BAD_PHONE, "手机号格式不正确");
            }
            state.sendCode(phone);
            return Json.ok(Json.obj("mobile", phone));
        });
        Route.add(r, "POST", "/app/user/password/{email}", call -> {
            String email = call.param("email");
            State.User user = email == null || !email.contains("@") ? null : state.userByAccount(email);
            if (user == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "账号不存在");
            }
            return Json.ok(Json.obj("email", email));
        });
        // One tab of "my templates": the bought and the collected ones whose kind or category is the tab's.
        Route.add(r, "GET", "/user/templates", call -> {
            State.User u = UserRoutes.current(state, call);
            String type = call.param("type", "");
            Set<String> ids = new LinkedHashSet<>();
            synchronized (state) {
                ids.addAll(u.bought);
                ids.addAll(u.favourites);
            }
            JsonArray list = new JsonArray();
            for (String id : ids) {
                JsonObject t = state.catalog.find("templates", "id", id);
                if (t == null) {
                    continue;
                }
                JsonObject m = WorkRoutes.templateModel(state, t, u);
                if (onTab(state, t, m, type)) {
                    list.add(m);
                }
            }
            return Json.ok(list);
        });
        // The templates a membership lends on a tab (MemberRentMission): a VIP's VIP-free templates, paged from 0.
        Route.add(r, "GET", "/api/v1/users/{uid}/member_materials", call -> {
            State.User u = UserRoutes.current(state, call);
            String type = call.param("type", "");
            int per = Math.max(1, call.intParam("perPage", 20));
            int skip = Math.max(0, call.intParam("pageNumber", 0)) * per;
            JsonArray list = new JsonArray();
            for (JsonObject t : u.isVip() ? state.catalog.list("templates") : new ArrayList<JsonObject>()) {
                JsonObject m = WorkRoutes.templateModel(state, t, u);
                if (t.get("vip_free").getAsBoolean() && onTab(state, t, m, type) && skip-- <= 0 && list.size() < per) {
                    list.add(m);
                }
            }
            return Json.ok(list);
        });
        // The catalog's tip for a page: same category, and the page's address when the tip names one.
        Route.add(r, "GET", "/tips", call -> {
            String category = call.param("category", "");
            String url = call.param("url", "");
            for (JsonObject tip : state.catalog.list("tips")) {
                String page = Json.text(tip, "url");
                if (category.equals(Json.str(tip, "category")) && (page.isEmpty() || url.startsWith(page))) {
                    return Json.ok(tip.get("tip"));
                }
            }
            return Json.ok(null);
        });
        // How the owner's work is shared as H5: works made from a template go through the template share page;
        // the poster watermark shows unless the user is a member.
        Route.add(r, "GET", "/user/{uid}/works/{workId}/share_h5", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject w = WorkRoutes.work(state, u, call.param("workId"), false);
            return Json.obj("templateshare", !Json.text(w, "template_id").isEmpty(),
                    "showPosterWatermark", u.isVip() ? "0" : "1",
                    "data", Json.obj("works_id", Json.str(w, "id"), "works_preview", Json.str(w, "firstImg"),
                            "type", Json.str(w, "type")));
        });
    }
}
