// Stand-in for the app's servers: the works tab's free-template entrance (MainPresenter.loadWorksTopEntries), the
// WeChat renewal signing that the VIP pages start (WebViewJSInterface / NewCommonWebViewActivity wxSubscribe: an
// unsigned contract, never subscribed), a work's fission promotion plans (PremoteInfoActivity through
// JumpUtil.requestObject) and the purchase screens' button copy (MaterialsPurchasePresenter), computed from
// catalog.json and the in-memory state.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** Side calls of the main screen, the web VIP pages, the works' promotion page and the purchase screens. */
final class AppCallsRoutes {

    /** The answer of a fission call that the user's VIP does not allow to start a plan. */
    static final int NO_FISSION = 40300;
    /** Days a fission plan runs. */
    static final int FISSION_DAYS = 7;

    private AppCallsRoutes() {
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/mk-api-services-v7/entrance/v1/find-all", call -> {
            int free = 0;
            for (JsonObject t : state.catalog.list("templates")) {
                if (Json.num(t, "price") == 0) {
                    free++;
                }
            }
            JsonObject entrance = Json.obj("text", free == 0 ? "" : free + "款免费模板，立即套用",
                    "type", "search", "url", "maka://home/search/newSearch?price=free&sort=sales_volume");
            // HttpApi reads WorksTopEntryData from the answer's top level (plain Gson, no envelope)
            JsonObject answer = Json.ok(Json.obj("workListFreeTemplateEntrance", entrance));
            answer.add("workListFreeTemplateEntrance", entrance.deepCopy());
            return answer;
        });
        Route.add(r, "POST", "/api/plat/v1/wechatpay/{uid}/entrustweb", call -> entrust(state, call));
        Route.add(r, "POST", "/mk-api-services-v7/marketing-cloud/v1/fission", call -> fission(state, call));
        Route.add(r, "GET", "/node-api-server/public-api-v1/config", call -> {
            JsonObject copy = state.catalog.object("purchaseCopy");
            int cheapest = Integer.MAX_VALUE;
            for (JsonObject p : state.catalog.list("vipPackages")) {
                cheapest = Math.min(cheapest, Json.num(p, "price"));
            }
            copy.addProperty("vipBtnTextAndroid", cheapest == Integer.MAX_VALUE ? "开通会员全场免费用"
                    : "开通会员¥" + cheapest + "起，全场免费用");
            return Json.ok(Json.obj("copyRight", copy));
        });
    }

    /**
     * Starts the WeChat signing of a renewal contract for a VIP package: the contract is kept unsigned (only WeChat,
     * which is not on this device, would sign it), so nothing is subscribed and no VIP is given. serial counts the
     * user's contracts.
     */
    private static Object entrust(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        JsonObject p = state.catalog.find("vipPackages", "id", call.param("customer_vip_package_id"));
        if (p == null || !Json.str(p, "vip_id").equals(call.param("customer_vip_id"))) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "会员套餐不存在");
        }
        synchronized (state) {
            int serial = 1;
            for (JsonObject c : state.contracts.values()) {
                if (u.uid.equals(Json.str(c, "uid"))) {
                    serial++;
                }
            }
            String code = "WXC" + state.newId();
            String trial = "1".equals(call.param("is_trial")) ? "1" : "0";
            state.contracts.put(code, Json.obj("contract_code", code, "uid", u.uid, "serial", serial,
                    "customer_vip_package_id", Json.str(p, "id"), "customer_vip_id", Json.str(p, "vip_id"),
                    "price", Json.num(p, "price"), "days", Json.num(p, "days"), "is_trial", trial,
                    "status", 0, "created_at", State.now()));
            return Json.ok(Json.obj("url", AppServer.baseUrl() + "/wechatpay/entrust?contract_code=" + code,
                    "contract_code", code, "is_trial", trial, "vip_sub", Json.obj("serial", serial)));
        }
    }

    /**
     * A work's fission (share-to-unlock) plans. A user whose VIP allows fission (business, as the permission list
     * answers) starts a plan when the work has none running; the others get the plans as they are and error_code
     * {@link #NO_FISSION}. The work then carries its plan count and running plan for the works list.
     */
    private static Object fission(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        boolean allowed = u.isVip() && u.vipId >= 17;
        synchronized (state) {
            JsonObject w = WorkRoutes.work(state, u, call.param("material_id"), false);
            if (!w.has("_fission_plans")) {
                w.add("_fission_plans", new JsonArray());
            }
            JsonArray plans = w.getAsJsonArray("_fission_plans");
            long now = State.epochSeconds();
            JsonObject running = null;
            for (JsonElement e : plans) {
                JsonObject plan = e.getAsJsonObject();
                if (plan.get("stopped_time").isJsonNull() && plan.get("end_time").getAsLong() >= now) {
                    running = plan;
                }
            }
            if (running == null && allowed) {
                String campaign = call.param("campaign_id", state.newId());
                running = Json.obj("campaign_id", campaign, "plan_id", state.newId(),
                        "plan_name", Json.text(w, "title") + " 裂变推广", "pricing_model", "cpa", "begin_time", now,
                        "end_time", now + FISSION_DAYS * 86400L, "slogan_text", Json.text(w, "title"),
                        "plan_status", "new_created", "material_id", Json.str(w, "id"), "stopped_time", null);
                plans.add(running);
            }
            w.addProperty("campaign_plan_num", plans.size());
            w.add("campaign_act_plan", running == null ? null
                    : Json.obj("id", Json.str(running, "plan_id"), "campaign_id", Json.str(running, "campaign_id")));
            return Json.ok(Json.obj("error_code", allowed ? 0 : NO_FISSION, "error_msg",
                    allowed ? "" : "创建推广需要商业版会员", "result", Json.obj("list", plans.deepCopy(),
                            "total", plans.size())));
        }
    }
}
