// Stand-in for the app's servers: orders and payment (always created unpaid), coupons, the
// purchase check of a work's paid items, and the store's pop-ups (DialogService, StoreService,
// MaterialsPurchaseService, the order calls of HttpApi).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Orders stay unpaid until a test calls AppServer.markOrderPaid; coupons are claimed by code. */
final class CommerceRoutes {

    static final int ALREADY = 40901;

    private CommerceRoutes() {
    }

    /** A priced item of the catalog by id: template, material, font, music or VIP package. */
    static JsonObject item(State state, String id) {
        for (String list : new String[] {"templates", "materials", "fonts", "music"}) {
            JsonObject o = state.catalog.find(list, "id", id);
            if (o != null) {
                o.addProperty("_list", list);
                return o;
            }
        }
        return null;
    }

    /** An item's licences as the cart reads them, priced in hundredths: personal (the price), enterprise (3 times). */
    private static JsonObject licences(JsonObject o) {
        int price = Json.num(o, "price");
        JsonArray person = new JsonArray();
        person.add(Json.obj("description", "个人授权", "id", Json.str(o, "id") + "-p", "name", "个人",
                "price", price * 100, "type", "person", "selected", true));
        JsonArray enterprise = new JsonArray();
        enterprise.add(Json.obj("description", "企业授权", "id", Json.str(o, "id") + "-e", "name", "企业",
                "price", price * 300, "type", "enterprise", "selected", false));
        return Json.obj("enterprise", enterprise, "person", person);
    }

    /** POST /api/v1/users/{uid}/orders: an unpaid order for catalog items or a VIP package. */
    private static Object createOrder(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        Map<String, String> q = StoreRoutes.flat(call);
        JsonObject order = Json.obj("order_id", state.newId(), "uid", u.uid, "opera_id", u.uid,
                "order_date", LocalDate.now().toString(), "order_time", State.now(), "order_type",
                q.getOrDefault("order_type", "material"), "pay_source", q.getOrDefault("pay_source", "android"),
                "pay_purpose", q.getOrDefault("pay_purpose", ""), "pay_channel", q.getOrDefault("pay_channel", ""),
                "status", 0, "tax", 0, "coupon_id", 0, "extra", q.getOrDefault("extra", ""),
                "bundle_id", q.getOrDefault("bundle_id", ""), "is_first_vip", false, "mNoPay", false);
        int amount = 0;
        JsonArray items = new JsonArray();
        String vipPackage = q.get("customer_vip_package_id");
        if (vipPackage == null) {
            vipPackage = q.get("package_id");
        }
        if (vipPackage != null) {
            JsonObject p = state.catalog.find("vipPackages", "id", vipPackage);
            if (p == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "套餐不存在");
            }
            amount = Json.num(p, "price") * 100;
            order.addProperty("_vip_id", Json.num(p, "vip_id"));
            order.addProperty("_vip_alias", Json.str(p, "vip_alias"));
            order.addProperty("_days", Json.num(p, "days"));
            order.addProperty("pay_data", vipPackage);
            order.addProperty("pay_data_name", Json.str(p, "name"));
            order.addProperty("order_type", "vip");
        } else {
            List<String> ids = call.params("pay_data");
            if (ids.isEmpty()) {
                ids = call.params("ids");
            }
            if (ids.isEmpty()) {
                throw new AppServer.ApiError(40000, "没有要购买的内容");
            }
            // the licence the cart chose for each item (extra.copyrights[].price_id), else the personal one
            Map<String, String> chosen = new HashMap<>();
            JsonElement extra = JsonParser.parseString(q.getOrDefault("extra", "{}"));
            if (extra.isJsonObject() && extra.getAsJsonObject().has("copyrights")) {
                for (JsonElement e : extra.getAsJsonObject().getAsJsonArray("copyrights")) {
                    chosen.put(Json.str(e.getAsJsonObject(), "id"), Json.str(e.getAsJsonObject(), "price_id"));
                }
            }
            List<String> names = new ArrayList<>();
            for (String id : ids) {
                JsonObject it = item(state, id);
                if (it == null) {
                    throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "商品不存在: " + id);
                }
                JsonObject licences = licences(it);
                JsonObject licence = licences.getAsJsonArray("person").get(0).getAsJsonObject();
                for (JsonElement e : licences.getAsJsonArray("enterprise")) {
                    if (Json.str(e.getAsJsonObject(), "id").equals(chosen.get(id))) {
                        licence = e.getAsJsonObject();
                    }
                }
                amount += Json.num(licence, "price");
                items.add(id);
                names.add(Json.str(it, "title") != null ? Json.str(it, "title") : Json.str(it, "name"));
            }
            order.addProperty("pay_data", String.join(",", ids));
            order.addProperty("pay_data_name", String.join(",", names));
        }
        int discount = 0;
        String couponCode = q.get("coupon_code");
        if (couponCode != null) {
            synchronized (state) {
                for (JsonObject c : u.coupons) {
                    if (couponCode.equals(Json.str(c, "code")) && Json.num(c, "status") == 0
                            && amount >= Json.num(c, "min_amount") * 100) {
                        discount = Json.num(c, "amount") * 100;
                    }
                }
            }
        }
        order.addProperty("order_amount", amount);
        order.addProperty("pay_amount", Math.max(0, amount - discount));
        order.addProperty("quantity", Math.max(1, items.size()));
        order.add("_items", items);
        synchronized (state) {
            state.orders.put(Json.str(order, "order_id"), order);
        }
        System.out.println("[stand-in] order " + Json.str(order, "order_id") + " created unpaid");
        return Json.ok(WorkRoutes.view(order));
    }

    private static JsonObject order(State state, State.User u, String id) {
        synchronized (state) {
            JsonObject o = state.orders.get(id);
            if (o == null || !u.uid.equals(Json.str(o, "uid"))) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "订单不存在");
            }
            return o;
        }
    }

    /** A catalog coupon as the app's Unclaimed/UserCoupon read it; meta.action.amount in hundredths, as they divide it. */
    private static JsonObject coupon(JsonObject c, JsonObject claimed) {
        long now = State.epochSeconds();
        long got = claimed == null ? now : claimed.get("get_time_timestamp").getAsLong();
        long end = got + Json.num(c, "days") * 86400L;
        int status = claimed == null ? 0 : Json.num(claimed, "status");
        JsonObject meta = Json.obj("action", Json.obj("amount", Json.num(c, "amount") * 100), "desc", Json.str(c, "name"),
                "name", Json.str(c, "name"), "rule", Json.obj("min_amount", Json.num(c, "min_amount")),
                "rule_desc", "满" + Json.num(c, "min_amount") + "元可用");
        return Json.obj("code", Json.str(c, "code"), "desc", Json.str(c, "name"), "name", Json.str(c, "name"),
                "rule_desc", "满" + Json.num(c, "min_amount") + "元可用", "type", Json.str(c, "type"), "type_text", "会员券",
                "begin_time", State.now(), "begin_time_timestamp", now, "end_time", Instant.ofEpochSecond(end).toString(),
                "end_time_timestamp", end, "get_time", Instant.ofEpochSecond(got).toString(), "get_time_timestamp", got,
                "get_way", "code", "get_way_text", "兑换", "status", status, "status_text", status == 0 ? "未使用" : "已使用",
                "used_time", "", "used_time_timestamp", 0, "canClaimed", claimed == null, "get_num", claimed == null ? 0 : 1,
                "send_num", 1, "used_num", status, "meta", meta, "apple_product_id", "", "is_new_people_coupon", Json.num(c, "new_people"),
                "amount", Json.num(c, "amount"), "min_amount", Json.num(c, "min_amount"));
    }

    private static JsonObject claimed(State.User u, String code) {
        for (JsonObject c : u.coupons) {
            if (code.equals(Json.str(c, "code"))) {
                return c;
            }
        }
        return null;
    }

    /** Claims a coupon by its code for the signed-in user. */
    private static JsonObject claim(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        String code = call.param("code");
        JsonObject c = code == null ? null : state.catalog.find("coupons", "code", code.trim());
        if (c == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "兑换码无效");
        }
        synchronized (state) {
            if (claimed(u, Json.str(c, "code")) != null) {
                throw new AppServer.ApiError(ALREADY, "已经领取过了");
            }
            JsonObject mine = Json.obj("code", Json.str(c, "code"), "get_time_timestamp", State.epochSeconds(),
                    "status", 0, "amount", Json.num(c, "amount"), "min_amount", Json.num(c, "min_amount"));
            u.coupons.add(mine);
            return coupon(c, mine);
        }
    }

    /**
     * The paid items a work uses that the user has not bought (VIP covers VIP-free templates): those whose ids
     * the editor sends (templateIds, materialIds, fontIds, musicIds; a work not saved yet has no id), else those
     * of the stored work.
     */
    private static Object payCheck(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        String id = call.param("worksId");
        JsonObject w = id == null || id.isEmpty() ? null : WorkRoutes.work(state, u, id, false);
        List<JsonObject> used = new ArrayList<>();
        String[][] sent = {{"templates", "templateIds"}, {"materials", "materialIds"}, {"fonts", "fontIds"},
                {"music", "musicIds"}};
        boolean idsSent = false;
        for (String[] list : sent) {
            idsSent |= call.param(list[1]) != null;
        }
        if (idsSent || w == null) {
            for (String[] list : sent) {
                List<String> ids = Arrays.asList(call.param(list[1], "").split(","));
                for (JsonObject o : state.catalog.list(list[0])) {
                    if (ids.contains(Json.str(o, "id"))) {
                        o.addProperty("_list", list[0]);
                        used.add(o);
                    }
                }
            }
        } else {
            JsonObject template = state.catalog.find("templates", "id", Json.str(w, "template_id"));
            if (template != null) {
                template.addProperty("_list", "templates");
                used.add(template);
            }
            String pdata;
            synchronized (state) {
                byte[] bytes = state.objects.get(ObjectRoutes.BUCKET + "/works/" + Json.str(w, "id") + "/pdata.json");
                pdata = bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
            }
            for (String list : new String[] {"materials", "fonts", "music"}) {
                for (JsonObject o : state.catalog.list(list)) {
                    if (pdata.contains("\"" + Json.str(o, "id") + "\"")) {
                        o.addProperty("_list", list);
                        used.add(o);
                    }
                }
            }
        }
        JsonArray pay = new JsonArray();
        synchronized (state) {
            for (JsonObject o : used) {
                int price = Json.num(o, "price");
                boolean vipFree = o.has("vip_free") && o.get("vip_free").getAsBoolean();
                if (price == 0 || u.bought.contains(Json.str(o, "id")) || vipFree && u.isVip()) {
                    continue;
                }
                String list = Json.str(o, "_list");
                pay.add(Json.obj("copyright_type", 1, "copyright_type_alias", "paid", "id", Json.str(o, "id"),
                        "name", Json.str(o, "title") != null ? Json.str(o, "title") : Json.str(o, "name"),
                        "preview", Json.str(o, "thumbnail") != null ? Json.str(o, "thumbnail") : Json.str(o, "url"),
                        "price", licences(o), "source", "catalog",
                        "type", list.substring(0, list.length() - 1), "type_name", list,
                        "editor_type", Json.str(w, "type")));
            }
        }
        return Json.ok(Json.obj("if_all_free", pay.size() == 0 ? 1 : 0, "payList", pay));
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "POST", "/api/v1/users/{uid}/orders", call -> createOrder(state, call));
        Route.add(r, "GET", "/api/v1/users/{uid}/orders/{orderId}", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(WorkRoutes.view(order(state, u, call.param("orderId"))));
        });
        // Paying through WeChat, Alipay or the balance is not possible here: the order stays unpaid.
        Route.add(r, "POST", "/api/v1/users/{uid}/orders/{orderId}/pay", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject o = order(state, u, call.param("orderId"));
            throw new AppServer.ApiError(40200, "支付不可用，订单 " + Json.str(o, "order_id") + " 未支付");
        });
        Route.add(r, "GET", "/works/{worksId}/pay/check", call -> payCheck(state, call));
        Route.add(r, "GET", "/works/{worksId}/pay/check-v2", call -> payCheck(state, call));
        // A work not saved yet: its empty id folds the path to /works/pay/check.
        Route.add(r, "GET", "/works/pay/check", call -> payCheck(state, call));
        // Coupons.
        Route.add(r, "POST", "/coupons", call -> Json.ok(Json.obj("user_coupon", claim(state, call))));
        Route.add(r, "POST", "/api/receive", call -> {
            JsonObject c = claim(state, call);
            return Json.ok(Json.obj("code", Json.str(c, "code"), "name", Json.str(c, "name"), "coupon", c));
        });
        Route.add(r, "GET", "/api/checkToReceive", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject c = state.catalog.find("coupons", "code", call.param("code", ""));
            synchronized (state) {
                return Json.ok(c == null ? "invalid" : claimed(u, Json.str(c, "code")) == null ? "available" : "received");
            }
        });
        Route.add(r, "GET", "/coupons/vip", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray all = new JsonArray();
            JsonArray unclaimed = new JsonArray();
            synchronized (state) {
                for (JsonObject c : state.catalog.list("coupons")) {
                    JsonObject mine = claimed(u, Json.str(c, "code"));
                    all.add(coupon(c, mine));
                    if (mine == null) {
                        unclaimed.add(coupon(c, null));
                    }
                }
            }
            return Json.ok(Json.obj("all", all, "unclaimed", unclaimed));
        });
        Route.add(r, "GET", "/user_coupons/vip", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray coupons = new JsonArray();
            synchronized (state) {
                for (JsonObject mine : u.coupons) {
                    coupons.add(coupon(state.catalog.find("coupons", "code", Json.str(mine, "code")), mine));
                }
            }
            return Json.ok(Json.obj("coupons", coupons));
        });
        Route.add(r, "GET", "/promo/activity/popup", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                for (JsonObject c : state.catalog.list("coupons")) {
                    if (claimed(u, Json.str(c, "code")) == null) {
                        return Json.ok(Json.obj("popup", Json.obj("code", Json.str(c, "code"), "coupon_info",
                                Json.obj("amount", Json.str(c, "amount"), "amount_yuan", Json.str(c, "amount")),
                                "coupon_style_type", "vip", "desc", Json.str(c, "name"), "end_date", "",
                                "end_date_timestamp", 0, "extra_desc", "", "name", Json.str(c, "name"),
                                "state", "unclaimed", "type", Json.str(c, "type"))));
                    }
                }
            }
            return Json.ok(Json.obj("popup", null));
        });
        // Pop-ups: the rating prompt shows until shown once, then after 30 days again.
        Route.add(r, "GET", "/mengine/crm/popup-guide", call -> feedback(state, call, false));
        Route.add(r, "POST", "/mengine/crm/popup-guide", call -> feedback(state, call, true));
        Route.add(r, "POST", "/users/recommend-industry", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                u.preferences.addProperty("recommend_industry_posted", State.now());
            }
            return Json.ok(Json.obj("uid", u.uid));
        });
        Route.add(r, "GET", "/users/recommend-industry", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                return Json.ok(Json.obj("industry", Json.str(u.profile, "template_preference_name"),
                        "posted", u.preferences.has("recommend_industry_posted")));
            }
        });
        Route.add(r, "GET", "/api/getBanner", call -> {
            JsonArray banners = new JsonArray();
            for (JsonObject s : state.catalog.list("sites")) {
                JsonObject b = s.getAsJsonObject("banner");
                b.addProperty("site_alias", Json.str(s, "alias"));
                banners.add(b);
            }
            return Json.ok(Json.obj("banners", banners));
        });
        Route.add(r, "GET", "/store/advertisements", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject ad : state.catalog.list("advertisements")) {
                if (call.param("layout") == null || call.param("layout").equals(Json.str(ad, "layout"))) {
                    list.add(Json.obj("alias", Json.str(ad, "name"), "jumpUrl", Json.str(ad, "jumpUrl"),
                            "url", Json.str(ad, "imageUrl"), "keyWorkd", "", "redirect_type", 0));
                }
            }
            return Json.ok(Json.obj("advertisements", list));
        });
    }

    private static Object feedback(State state, Exchange call, boolean shown) {
        State.User u = UserRoutes.current(state, call);
        JsonObject guide = state.catalog.object("feedbackGuide");
        synchronized (state) {
            if (shown) {
                u.feedbackShownAt = State.epochSeconds();
            }
            boolean popup = u.feedbackShownAt == 0 || State.epochSeconds() - u.feedbackShownAt > 30 * 86400L;
            guide.addProperty("popup", popup);
            guide.addProperty("interval", 30);
            return Json.ok(guide);
        }
    }
}
