// Stand-in for the app's servers: the VIP subscriptions of the auto-renewal page (RenewalManageActivity through
// VipService), computed from the user's VIP in the in-memory state, and the member centre's figures (MemberApi).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A VIP is listed as a subscription without a renewal contract: contracts come only from a paid WeChat signing. */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/api/plat/v1/wechatpay/{uid}/vip_subscribes", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray list = new JsonArray();
            synchronized (state) {
                if (u.isVip()) {
                    String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(u.vipExpiresAt * 1000L));
                    long months = Math.max(1, Math.round((u.vipExpiresAt - u.vipStartedAt) / (30 * 86400.0)));
                    list.add(Json.obj("vip_id", u.vipId, "vip_name", u.vipName, "contract_code", "", "period", months,
                            "interval", "month", "quantity", months + "个月", "price", 0, "status", -1,
                            "status_text", "未签约", "gateway", "", "vip", Json.obj("id", u.vipId, "status", 1,
                                    "end_date", end), "wechat_contract", null));
                }
            }
            return Json.ok(list);
        });
        Route.Handler noContract = call -> {
            UserRoutes.current(state, call);
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "没有自动续费签约");
        };
        Route.add(r, "POST", "/api/plat/v1/wechatpay/{uid}/contracts/{code}/close", noContract);
        Route.add(r, "POST", "/api/plat/v1/wechatpay/{uid}/contracts/{code}/open", noContract);
        // The member centre (VipInfoFragment through MemberApi): no renewal contract is ever signed here, and the
        // page's figures are the user's works; the catalog holds no VIP-only templates, fonts or materials.
        Route.add(r, "GET", "/api/plat/v1/wechatpay/{uid}/subscribe_info", call -> {
            UserRoutes.current(state, call);
            return Json.ok(Json.obj("if_sub", 0, "list", new JsonArray(), "notify_switch", 0));
        });
        Route.add(r, "GET", "/api/plat/v1/vip/{uid}/vip_page", call -> {
            State.User u = UserRoutes.current(state, call);
            int works = 0;
            synchronized (state) {
                for (JsonObject w : state.works.values()) {
                    if (!w.has("_deleted_at") && u.uid.equals(Json.str(w, "uid"))) {
                        works++;
                    }
                }
            }
            return Json.ok(Json.obj("worksNumber", works, "templateTotal", 0, "fontTotal", 0, "materialTotal", 0,
                    "removeLogo", 0, "vipRecommendTemplates", new JsonArray(), "industryRecommendTemplates", new JsonArray()));
        });
    }
}
