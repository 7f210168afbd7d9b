// Stand-in for the app's servers: the activity centre's banners (BannerPresenter), a designer's templates
// (DesignerListPresenter), profile (DesignerModel) and page (its share link), the recharge amounts, recharge orders, and the payment of an order from the balance, with
// Alipay or with WeChat (RechargePriceMission, RechargeOrderMission, BalancePayMission, AliPayOrderMission,
// WeChatOrderMission). No payment goes through here: every order stays unpaid. Also a work's share screen
// (PosterSharePresenter): the content check of its text and its promotion (fission) entry.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Recharge amounts from the catalog; payments of orders are prepared for the SDKs, never completed. */
final class AppStoreRoutes {

    static final int UNPAID = 40200;

    private AppStoreRoutes() {
    }

    private static JsonObject order(State state, String id) {
        synchronized (state) {
            JsonObject o = id == null ? null : state.orders.get(id);
            if (o == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "订单不存在");
            }
            return o;
        }
    }

    /** POST /api/v1/users/{uid}/recharge?amount=: an unpaid order that would add amount (hundredths) to the balance. */
    private static Object recharge(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        int amount;
        try {
            amount = Integer.parseInt(call.param("amount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount < 1) {
            throw new AppServer.ApiError(40000, "充值数额不合理");
        }
        JsonObject order = Json.obj("order_id", state.newId(), "uid", u.uid, "opera_id", u.uid,
                "order_date", LocalDate.now().toString(), "order_time", State.now(), "order_type", "recharge",
                "pay_source", "android", "pay_purpose", "recharge", "pay_channel", call.param("pay_channel", ""),
                "status", 0, "tax", 0, "coupon_id", 0, "order_amount", amount, "pay_amount", amount, "quantity", 1,
                "pay_data", String.valueOf(amount), "pay_data_name", "余额充值", "is_first_vip", false, "mNoPay", false);
        synchronized (state) {
            state.orders.put(Json.str(order, "order_id"), order);
        }
        System.out.println("[stand-in] recharge order " + Json.str(order, "order_id") + " created unpaid");
        return Json.ok(WorkRoutes.view(order));
    }

    /** The Alipay order string of an unpaid order (the stand-in of the Alipay SDK never pays it). */
    private static Object alipay(State state, Exchange call) {
        JsonObject o = order(state, call.param("orderId"));
        if (Json.num(o, "status") != 0) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "订单已支付");
        }
        String param = "out_trade_no=\"" + Json.str(o, "order_id") + "\"&subject=\"" + Json.text(o, "pay_data_name")
                + "\"&total_fee=\"" + Json.num(o, "pay_amount") / 100.0 + "\"&from_where=\"" + call.param("from_where", "") + "\"";
        return Json.ok(Json.obj("param", param));
    }

    /** The WeChat prepay request of an unpaid order (WeChat is not installed here, so it is never paid). */
    private static Object wechat(State state, Exchange call) {
        JsonObject o = order(state, call.param("order_id"));
        if (Json.num(o, "status") != 0) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "订单已支付");
        }
        String id = Json.str(o, "order_id");
        JsonObject prepay = Json.obj("appid", "", "partnerid", "", "prepayid", "prepay-" + id,
                "noncestr", Integer.toHexString(id.hashCode()), "timestamp", String.valueOf(State.epochSeconds()),
                "package", "Sign=WXPay", "sign", "");
        return Json.ok(Json.obj("prepay", prepay));
    }

    /** Paying from the balance: the balance is never recharged here, so only an order of 0 is paid. */
    private static Object balancePay(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        JsonObject o = order(state, call.param("orderId"));
        if (!u.uid.equals(Json.str(o, "uid"))) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "订单不存在");
        }
        if (Json.num(o, "pay_amount") > 0) {
            throw new AppServer.ApiError(UNPAID, "余额不足");
        }
        state.markOrderPaid(Json.str(o, "order_id"));
        return Json.ok(Json.obj("order_id", Json.str(o, "order_id")));
    }

    /** The templates of a designer, of one kind ("" all, "maka" H5, "poster", "video"), page by page. */
    private static Object designerTemplates(State state, Exchange call) {
        JsonObject designer = state.catalog.find("designers", "uid", call.param("designerId"));
        if (designer == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "设计师不存在");
        }
        String type = call.param("type", "");
        String specType = "maka".equals(type) ? "h5" : type;
        State.User user = StoreRoutes.optionalUser(state, call);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : designer.getAsJsonArray("templates")) {
            JsonObject t = state.catalog.find("templates", "id", id.getAsString());
            JsonObject spec = t == null ? null : state.catalog.find("specs", "id", Json.str(t, "spec_id"));
            if (t != null && (specType.isEmpty() || specType.equals(Json.str(spec, "type")))) {
                all.add(WorkRoutes.templateModel(state, t, user));
            }
        }
        int page = Math.max(1, Integer.parseInt(call.param("page", "1")));
        int size = Math.max(1, Integer.parseInt(call.param("pageSize", "30")));
        List<JsonObject> list = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return Json.ok(Json.obj("total", all.size(), "list", Json.array(list)));
    }

    /** A designer's home page profile (DesignerActivity, JumpUtil's designer check): no such designer, no page. */
    private static Object designerInfo(State state, Exchange call) {
        JsonObject designer = state.catalog.find("designers", "uid", call.param("uid"));
        if (designer == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "设计师不存在");
        }
        designer.remove("templates");
        designer.addProperty("designer_id", Json.str(designer, "uid"));
        designer.addProperty("share_uri", AppServer.baseUrl() + "/designers/" + Json.str(designer, "uid"));
        return Json.ok(designer);
    }

    /** GET /promo/banners?layout=: the banners of one place of the app (the activity centre: "exercise_center"). */
    private static Object banners(State state, Exchange call) {
        String layout = call.param("layout", "");
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject b : state.catalog.list("banners")) {
            if (layout.equals(Json.str(b, "layout"))) {
                b.remove("layout");
                banners.add(b);
            }
        }
        return Json.ok(Json.obj("type", "banner", "style", "list", "content", "", "banners", Json.array(banners)));
    }

    /** Words the content check refuses in a work's title and description. */
    private static final String[] REFUSED_WORDS = {"赌博", "博彩", "色情", "代开发票", "枪支"};

    /** POST /works/works/risk_check {works_id, text}: "-1" (and the work refused) when the text holds a refused word, else "1". */
    private static Object riskCheck(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        String text = call.param("text", "");
        String status = "1";
        for (String word : REFUSED_WORDS) {
            if (text.contains(word)) {
                status = "-1";
            }
        }
        synchronized (state) {
            JsonObject w = WorkRoutes.work(state, u, call.param("works_id"), false);
            w.addProperty("audit_status", status);
        }
        return Json.ok(Json.obj("audit_status", status));
    }

    /** GET the promotion entry of one of the user's works: its image and the page it opens (JSON text). */
    private static Object fissionEntry(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        JsonObject w = WorkRoutes.work(state, u, call.param("workId"), false);
        return Json.ok(Json.obj("show", true, "image", "/oss/static/fission/entry.png",
                "url", AppServer.baseUrl() + "/mk-web-store-v7/mobile/fission?work_id=" + Json.str(w, "id")).toString());
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "POST", "/works/works/risk_check", call -> riskCheck(state, call));
        Route.add(r, "GET", "/mk-api-services-v7/marketing-cloud/v1/fission-entry/{uid}/{workId}",
                call -> fissionEntry(state, call));
        Route.add(r, "GET", "/promo/banners", call -> banners(state, call));
        Route.add(r, "GET", "/api/v4/designer/homepage_detail_template_list/{designerId}",
                call -> designerTemplates(state, call));
        Route.add(r, "GET", "/api/v4/designer/homepage_detail/{uid}", call -> designerInfo(state, call));
        Route.add(r, "GET", "/designers/{uid}", call -> {
            JsonObject d = state.catalog.find("designers", "uid", call.param("uid"));
            return WorkRoutes.html(d == null ? 404 : 200, d == null ? "no designer" : Json.str(d, "nickname"));
        });
        Route.add(r, "GET", "/api/v1/recharge/prices",
                call -> Json.ok(Json.obj("recharge_list", Json.array(state.catalog.list("rechargePrices")))));
        Route.add(r, "POST", "/api/v1/users/{uid}/recharge", call -> recharge(state, call));
        Route.add(r, "POST", "/api/v1/orders/{orderId}/alipay", call -> alipay(state, call));
        Route.add(r, "POST", "/api/v1/orders/wechat", call -> wechat(state, call));
        Route.add(r, "POST", "/api/v1/users/{uid}/orders/{orderId}/balance_pay", call -> balancePay(state, call));
    }
}
