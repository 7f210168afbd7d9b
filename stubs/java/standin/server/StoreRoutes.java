// Stand-in for the app's servers: the template store (StoreService, SearchService, ClassifyService,
// PreferService, the store calls of HttpApi, the main tab list), computed from catalog.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Templates, categories, sites, floors, filters, search and preferences. */
final class StoreRoutes {

    private StoreRoutes() {
    }

    /** The signed-in user when the request names a live session, else null (store pages are public). */
    static State.User optionalUser(State state, Exchange call) {
        String token = call.token();
        synchronized (state) {
            State.Session s = token == null ? null : state.sessions.get(token);
            return s == null || s.status != 0 ? null : state.users.get(s.uid);
        }
    }

    // ---------------------------------------------------------------- template search

    /** The search: keyword, category, spec, tag filters, price, sort; unpaged. */
    static List<JsonObject> search(State state, Map<String, String> q) {
        String keyword = first(q, "keywords", "q", "words", "keyword");
        String category = first(q, "store_secondary_category", "category", "store_category", "tag");
        String spec = first(q, "spec");
        String free = first(q, "free", "price");
        String charge = first(q, "charge_type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : state.catalog.list("templates")) {
            JsonObject templateSpec = state.catalog.find("specs", "id", Json.str(t, "spec_id"));
            if (keyword != null && !matchesKeyword(t, keyword)) {
                continue;
            }
            if (category != null && !category.equals(Json.str(t, "category"))
                    && !category.equals(Json.str(t, "secondary_category"))
                    && !category.equals(Json.str(t, "category_id")) && !hasTag(t, category)
                    && !"-1".equals(category)) {
                continue;
            }
            if (spec != null && templateSpec != null && !spec.equals(Json.str(templateSpec, "alias"))
                    && !spec.equals(Json.str(templateSpec, "id"))) {
                continue;
            }
            boolean skip = false;
            for (String dim : new String[] {"scene", "industry", "style", "color"}) {
                String want = first(q, dim, dim + "_tag");
                if (want != null && !tagValues(t, dim).contains(want) && !optionIdMatches(state, t, dim, want)) {
                    skip = true;
                }
            }
            if (skip) {
                continue;
            }
            int price = Json.num(t, "price");
            boolean vipFree = t.get("vip_free").getAsBoolean();
            if (free != null && !"-1".equals(free)) {
                // free=1: free templates; free=0: VIP-free ones; "paid": those with a price.
                if (("1".equals(free) || "free".equals(free)) && price != 0
                        || "0".equals(free) && !vipFree
                        || "paid".equals(free) && price == 0) {
                    continue;
                }
            }
            if (charge != null && !chargeTypes(t).contains(charge)) {
                continue;
            }
            out.add(t);
        }
        String order = first(q, "orderby", "sort", "order");
        Comparator<JsonObject> by = Comparator.comparingInt(t -> Json.num(t, "rank"));
        if ("sv".equals(order) || "hot".equals(order) || "sales".equals(order) || "sale".equals(order)) {
            by = Comparator.comparingInt((JsonObject t) -> Json.num(t, "sales")).reversed();
        } else if ("time".equals(order) || "new".equals(order) || "latest".equals(order)) {
            by = Comparator.comparing((JsonObject t) -> Json.str(t, "online_time")).reversed();
        } else if ("price_asc".equals(order)) {
            by = Comparator.comparingInt(t -> Json.num(t, "price"));
        } else if ("price_desc".equals(order)) {
            by = Comparator.comparingInt((JsonObject t) -> Json.num(t, "price")).reversed();
        }
        out.sort(by);
        return out;
    }

    /**
     * The template centre's price choices (charge_type) a template answers to: "0" 收费 (it has a price), "1" 免费
     * (none), "2" 会员免费 (a price a VIP doesn't pay, vip_free), "3" 设计免费 (designing it is free, design_free).
     */
    private static List<String> chargeTypes(JsonObject t) {
        int price = Json.num(t, "price");
        List<String> out = new ArrayList<>();
        out.add(price > 0 ? "0" : "1");
        if (price > 0 && t.get("vip_free").getAsBoolean()) {
            out.add("2");
        }
        if (t.has("design_free") && t.get("design_free").getAsBoolean()) {
            out.add("3");
        }
        return out;
    }

    private static String first(Map<String, String> q, String... names) {
        for (String n : names) {
            String v = q.get(n);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    private static boolean matchesKeyword(JsonObject t, String keyword) {
        for (String word : keyword.split("[,\\s]+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (Json.str(t, "title").contains(word) || Json.str(t, "details").contains(word) || hasTag(t, word)) {
                return true;
            }
        }
        return false;
    }

    static List<String> tagValues(JsonObject t, String dim) {
        List<String> out = new ArrayList<>();
        JsonElement e = t.getAsJsonObject("tags").get(dim);
        if (e != null) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        }
        return out;
    }

    private static boolean hasTag(JsonObject t, String value) {
        for (Map.Entry<String, JsonElement> e : t.getAsJsonObject("tags").entrySet()) {
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                if (x.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A filter sent by option id or name (s1, "促销") rather than by alias. */
    private static boolean optionIdMatches(State state, JsonObject t, String dim, String want) {
        JsonObject filter = state.catalog.find("filters", "alias", dim);
        if (filter == null) {
            return false;
        }
        for (JsonElement o : filter.getAsJsonArray("options")) {
            JsonObject opt = o.getAsJsonObject();
            if ((want.equals(Json.str(opt, "id")) || want.equals(Json.str(opt, "name")))
                    && tagValues(t, dim).contains(Json.str(opt, "alias"))) {
                return true;
            }
        }
        return false;
    }

    static Map<String, String> flat(Exchange call) {
        Map<String, String> q = new LinkedHashMap<>();
        call.query.forEach((k, v) -> q.put(k, v.isEmpty() ? "" : v.get(0)));
        call.form.forEach((k, v) -> q.put(k, v.isEmpty() ? "" : v.get(0)));
        if (call.json != null && call.json.isJsonObject()) {
            call.json.getAsJsonObject().entrySet().forEach(e -> q.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }
        q.putAll(call.pathParams);
        return q;
    }

    /** The store's Template shape (search results, in-editor template lists). */
    static JsonObject template(State state, JsonObject t, State.User user) {
        JsonObject spec = state.catalog.find("specs", "id", Json.str(t, "spec_id"));
        boolean collected;
        synchronized (state) {
            collected = user != null && user.favourites.contains(Json.str(t, "id"));
        }
        return Json.obj("templateId", Json.str(t, "id"), "title", Json.str(t, "title"),
                "category", Json.str(t, "category"), "secondary_category", Json.str(t, "secondary_category"),
                "width", Json.num(spec, "width"), "height", Json.num(spec, "height"),
                "thumb_width", Json.num(spec, "width") / 2, "thumb_height", Json.num(spec, "height") / 2,
                "imageUrl", Json.str(t, "thumbnail"), "imageUrlNew", Json.str(t, "preview_img"),
                "spec", Json.str(spec, "name"), "spec_id", Json.num(spec, "id"),
                "isVipFree", t.get("vip_free").getAsBoolean(), "price", Json.num(t, "price"), "is_collect", collected,
                "show_sale_num", Json.num(t, "sales"), "online_time", Json.str(t, "online_time"),
                "first_online_time", Json.str(t, "online_time"), "update_time", Json.str(t, "online_time"),
                "rank", Json.str(t, "rank"), "editor_type", Json.str(t, "editor_type"));
    }

    /** The floors' TemplateBean shape. charge_type: the most particular of its chargeTypes. */
    static JsonObject templateBean(State state, JsonObject t) {
        JsonObject spec = state.catalog.find("specs", "id", Json.str(t, "spec_id"));
        int price = Json.num(t, "price");
        List<String> charge = chargeTypes(t);
        return Json.obj("template_id", Json.str(t, "id"), "spec_id", Json.num(spec, "id"),
                "spec_name", Json.str(spec, "name"), "spec_alias", Json.str(spec, "alias"),
                "height", Json.num(spec, "height"), "width", Json.num(spec, "width"), "price", price,
                "title", Json.str(t, "title"), "type", Json.str(spec, "type"),
                "preview_img", Json.str(t, "preview_img"), "thumbnail", Json.str(t, "thumbnail"),
                "page_num", Json.num(t, "page_num"), "duration", 0, "details", Json.str(t, "details"),
                "charge_type", Integer.parseInt(charge.get(charge.size() - 1)), "exposed", true,
                "show_sale_num", Json.num(t, "sales"), "online_time", Json.str(t, "online_time"),
                "first_online_time", Json.str(t, "online_time"), "update_time", Json.str(t, "online_time"),
                "rank", Json.str(t, "rank"), "editor_type", Json.str(t, "editor_type"));
    }

    /** Counts of each tag among the templates, as the Facets the app reads. */
    static JsonObject facets(State state, List<JsonObject> templates) {
        JsonObject f = new JsonObject();
        String[][] dims = {{"scene", "scene_tag"}, {"industry", "industry_tag"}, {"style", "style_tag"},
            {"color", "color_tag"}};
        for (String[] dim : dims) {
            JsonArray tags = new JsonArray();
            JsonObject filter = state.catalog.find("filters", "alias", dim[0]);
            for (JsonElement o : filter.getAsJsonArray("options")) {
                JsonObject opt = o.getAsJsonObject();
                int count = 0;
                for (JsonObject t : templates) {
                    count += tagValues(t, dim[0]).contains(Json.str(opt, "alias")) ? 1 : 0;
                }
                if (count > 0) {
                    tags.add(Json.obj("cnt", count, "id", Json.str(opt, "alias"), "name", Json.str(opt, "name"),
                            "selected", false));
                }
            }
            f.add(dim[1], tags);
        }
        JsonArray specs = new JsonArray();
        for (JsonObject s : state.catalog.list("specs")) {
            int count = 0;
            for (JsonObject t : templates) {
                count += Json.str(s, "id").equals(Json.str(t, "spec_id")) ? 1 : 0;
            }
            if (count > 0) {
                specs.add(Json.obj("cnt", count, "id", Json.str(s, "alias"), "name", Json.str(s, "name"),
                        "selected", false));
            }
        }
        f.add("spec", specs);
        // The search screen shows one tab per category of the results.
        JsonArray categories = new JsonArray();
        for (JsonObject c : state.catalog.list("categories")) {
            int count = 0;
            for (JsonObject t : templates) {
                count += Json.str(c, "alias").equals(Json.str(t, "category")) ? 1 : 0;
            }
            if (count > 0) {
                categories.add(Json.obj("cnt", count, "id", Json.str(c, "alias"), "name", Json.str(c, "name"),
                        "selected", false));
            }
        }
        f.add("category", categories);
        return f;
    }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return all.subList(from, Math.max(from, Math.min(all.size(), from + Math.max(0, limit))));
    }

    // ---------------------------------------------------------------- routes

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/home/v1/hot-words", call -> {
            JsonArray words = new JsonArray();
            for (JsonElement w : state.catalog.array("hotWords")) {
                Map<String, String> one = new LinkedHashMap<>();
                one.put("keywords", w.getAsString());
                words.add(Json.obj("content", w.getAsString(), "request_id", state.newId(), "cnt",
                        search(state, one).size()));
            }
            return Json.ok(Json.obj("keywords", words));
        });
        Route.add(r, "GET", "/store/categories", call -> Json.ok(Json.obj("categories", categories(state))));
        Route.add(r, "GET", "/store/categories/{categoryId}/search-criteria", call -> criteria(state, call));
        Route.add(r, "GET", "/store/open-search/template", call -> {
            Map<String, String> q = flat(call);
            List<JsonObject> all = search(state, q);
            int per = call.intParam("per_page", call.intParam("page_size", 20));
            // Pages count from 0, as TemplateSearchView sends them.
            int pageNum = Math.max(0, call.intParam("page", 0));
            State.User user = optionalUser(state, call);
            JsonArray rows = new JsonArray();
            page(all, pageNum * per, per).forEach(t -> rows.add(template(state, t, user)));
            return Json.ok(Json.obj("request_id", state.newId(), "ops_request_misc", "", "perPage", per,
                    "pageNum", pageNum, "total", all.size(), "actualTotal", all.size(),
                    "totalPageNum", (all.size() + per - 1) / per, "templates", rows,
                    "suggestions", suggestions(state, q), "is_recommendation", false));
        });
        Route.add(r, "GET", "/ccloud/search/v1/search", call -> {
            Map<String, String> q = flat(call);
            List<JsonObject> all = search(state, q);
            int per = call.intParam("n", 20);
            int pageNum = Math.max(1, call.intParam("p", 1));
            State.User user = optionalUser(state, call);
            JsonArray rows = new JsonArray();
            page(all, (pageNum - 1) * per, per).forEach(t -> rows.add(template(state, t, user)));
            return Json.ok(Json.obj("facets", facets(state, all), "is_recommendation", false, "page", pageNum,
                    "page_size", per, "suggestions", suggestions(state, q), "template_list", rows,
                    "total_cnt", all.size()));
        });
        Route.add(r, "POST", "/template-search/log", call -> {
            synchronized (state) {
                state.searchLogs.add(call.json == null ? new JsonObject() : call.json);
                return Json.ok(Json.obj("logged", state.searchLogs.size()));
            }
        });
        Route.add(r, "GET", "/store/booths/{layout}/items", call -> {
            JsonObject layout = state.catalog.object("booths").getAsJsonObject(call.param("layout"));
            if (layout == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "no booth " + call.param("layout"));
            }
            JsonArray booths = new JsonArray();
            for (JsonElement c : categories(state)) {
                booths.add(classify(c.getAsJsonObject()));
            }
            return Json.ok(Json.obj("booths", booths, "layout", layout));
        });
        Route.add(r, "GET", "/mengine/store/v1/site/{alias}", call -> Json.ok(site(state, call.param("alias"))));
        Route.add(r, "GET", "/mengine/store/v1/site/{alias}/floors", call -> {
            JsonObject site = siteEntry(state, call.param("alias"));
            // The app loads a site with no tag and marks its first tab (热门) selected: that tab's order.
            String tagKey = call.param("tagKey");
            JsonArray siteTags = site.getAsJsonArray("floor_tag");
            if ((tagKey == null || tagKey.isEmpty()) && siteTags != null && siteTags.size() > 0) {
                tagKey = Json.str(siteTags.get(0).getAsJsonObject(), "key");
            }
            JsonArray rows = new JsonArray();
            List<JsonElement> ids = new ArrayList<>();
            site.getAsJsonArray("floors").forEach(ids::add);
            for (JsonElement id : page(ids, call.intParam("offset", 0), call.intParam("limit", 20))) {
                rows.add(floor(state, state.catalog.find("floors", "id", id.getAsString()), tagKey));
            }
            return Json.ok(Json.obj("rows", rows, "total", ids.size()));
        });
        Route.add(r, "GET", "/mengine/store/v1/floor/{id}/templates", call -> {
            JsonObject floor = floorEntry(state, call.param("id"));
            Map<String, String> q = floorQuery(floor);
            String spec = call.param("spec");
            // A floor's tag chip sends its label as spec: that tag's templates ("全部", no alias: all).
            for (JsonElement t : floor.getAsJsonArray("tags")) {
                if (Json.str(t.getAsJsonObject(), "name").equals(spec)) {
                    putIf(q, "scene", Json.str(t.getAsJsonObject(), "alias"));
                    spec = null;
                }
            }
            putIf(q, "spec", spec);
            putIf(q, "scene", call.param("tag"));
            putIf(q, "charge_type", call.param("charge_type"));
            putIf(q, "orderby", call.param("sort"));
            JsonArray rows = new JsonArray();
            page(search(state, q), call.intParam("offset", 0), call.intParam("limit", 14))
                    .forEach(t -> rows.add(templateBean(state, t)));
            return Json.ok(Json.obj("rows", rows));
        });
        Route.add(r, "GET", "/mengine/store/v1/floor/{floorId}/templates/search/{filterId}", call -> {
            JsonObject floor = floorEntry(state, call.param("floorId"));
            Map<String, String> q = floorQuery(floor);
            Map<String, String> asked = flat(call);
            asked.remove("floorId");
            asked.remove("filterId");
            asked.forEach((k, v) -> putIf(q, k, v));
            putIf(q, "scene", call.param("filterId").equals("0") ? null : call.param("filterId"));
            List<JsonObject> all = search(state, q);
            int n = call.intParam("n", 20);
            int p = call.intParam("p", 0);
            JsonArray rows = new JsonArray();
            page(all, p * n, n).forEach(t -> rows.add(templateBean(state, t)));
            return Json.ok(Json.obj("facets", facets(state, all), "limit", n, "name", Json.str(floor, "present_name"),
                    "filterName", call.param("filterId"), "offset", p * n, "rows", rows, "total", all.size()));
        });
        Route.add(r, "GET", "/mengine/store/v1/site", call -> {
            List<JsonObject> sites = state.catalog.list("sites");
            JsonArray rows = new JsonArray();
            page(sites, call.intParam("offset", 0), call.intParam("limit", 16)).forEach(s -> rows.add(siteBean(s)));
            return Json.ok(Json.obj("rows", rows, "total", sites.size()));
        });
        Route.add(r, "GET", "/mengine/store/v1/entrance", call -> {
            JsonArray rows = new JsonArray();
            page(state.catalog.list("sites"), 0, call.intParam("limit", 8)).forEach(s -> rows.add(siteBean(s)));
            return Json.ok(rows);
        });
        // The older category page: its special columns are the sites that have a floor of the category's
        // templates (store_category_id; an unknown or 0 id names every site); a column's floors are its site's.
        Route.add(r, "GET", "/store/special_columns", call -> {
            JsonObject category = state.catalog.find("categories", "id", call.param("store_category_id", "0"));
            JsonArray columns = new JsonArray();
            for (JsonObject s : state.catalog.list("sites")) {
                boolean has = category == null;
                for (JsonElement id : s.getAsJsonArray("floors")) {
                    has |= !has && Json.str(category, "alias").equals(floorQuery(floorEntry(state, id.getAsString())).get("category"));
                }
                if (has) {
                    columns.add(Json.obj("id", Json.num(s, "id"), "alias", Json.str(s, "alias"), "name", Json.str(s, "name"),
                            "desc", Json.str(s, "desc"), "sort", columns.size(), "operator", "", "has_tips", false,
                            "tips", null, "track", null));
                }
            }
            return Json.ok(Json.obj("special_columns", columns));
        });
        // The home's marketing scenes (the catalog has none) and its recommends: one a site, opening that site.
        Route.add(r, "GET", "/home/marketing-scenes", call -> {
            JsonArray specials = new JsonArray();
            for (JsonObject s : state.catalog.list("sites")) {
                specials.add(Json.obj("id", Json.num(s, "id"), "name", Json.str(s, "name"),
                        "picture_url", Json.str(s.getAsJsonObject("banner"), "image_url"),
                        "jump_url", "maka://home/store/site?alias=" + Json.str(s, "alias")));
            }
            return Json.ok(Json.obj("marketingScene", Json.obj("title", "", "sceneGroups", new JsonArray()),
                    "specials", specials));
        });
        Route.add(r, "GET", "/store/floors", call -> {
            JsonObject site = siteEntry(state, call.param("special_column_id"));
            State.User user = optionalUser(state, call);
            JsonArray floors = new JsonArray();
            for (JsonElement id : site.getAsJsonArray("floors")) {
                JsonObject f = floorEntry(state, id.getAsString());
                JsonArray templates = new JsonArray();
                page(search(state, floorQuery(f)), 0, 6).forEach(t -> templates.add(template(state, t, user)));
                // The floor page's address: its title and its query, the category as the pages read it (store_category).
                StringBuilder jump = new StringBuilder("maka://home/store/floor?floorTitle="
                        + java.net.URLEncoder.encode(Json.str(f, "present_name"), java.nio.charset.StandardCharsets.UTF_8));
                floorQuery(f).forEach((k, v) -> jump.append('&').append("category".equals(k) ? "store_category" : k)
                        .append('=').append(v));
                floors.add(Json.obj("id", Json.num(f, "id"), "alias", Json.str(f, "id"), "name", Json.str(f, "present_name"),
                        "desc", Json.str(f, "present_desc"), "jumpUrl", jump.toString(),
                        "sort", floors.size(), "operator", "", "templates", templates, "track", null));
            }
            return Json.ok(Json.obj("floors", floors));
        });
        // The marketing resources placed on the home (no group) or on one site's channel page (group_type "site",
        // group_id its alias): the home names its channels (app_navi, the catalog's sites); the placements
        // themselves (banners, cards, icons) are empty lists, as the catalog places none.
        Route.add(r, "GET", "/marketing/activity/resource_position/getResourceDetail", call -> {
            String group = call.param("group_id", "");
            if (!group.isEmpty()) {
                site(state, group);
            }
            JsonObject data = new JsonObject();
            for (String k : RESOURCE_POSITIONS) {
                data.add(k, new JsonArray());
            }
            JsonArray navi = new JsonArray();
            if (group.isEmpty()) {
                state.catalog.list("sites").forEach(site -> navi.add(siteBean(site)));
            }
            data.add("app_navi", navi);
            return Json.ok(data);
        });
        PreferRoutes.register(r, state);
        HomeRoutes.register(r, state);
    }

    private static final String[] RESOURCE_POSITIONS = {"app_float_guide_v1", "app_global_popup_v1", "app_home_v1",
            "app_my_v1", "app_pop_vipRecall", "app_screen_banner", "app_senior_v1", "app_super_v1", "app_home_v2",
            "channel_app_home_v2", "app_home_icon", "channel_icon", "channel_mid_banner", "channel_top_banner",
            "app_home_v2_top", "app_home_float_minip", "channel_app_home_float_minip", "app_irreg_card", "channel_card",
            "app_person_page_weal", "channel_app_blank_create"};

    private static void putIf(Map<String, String> q, String k, String v) {
        if (v != null && !v.isEmpty()) {
            q.put(k, v);
        }
    }

    private static String enc(String v) {
        return java.net.URLEncoder.encode(v, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static JsonArray suggestions(State state, Map<String, String> q) {
        String keyword = first(q, "keywords", "q", "words");
        JsonArray out = new JsonArray();
        if (keyword == null) {
            return out;
        }
        for (JsonElement w : state.catalog.array("hotWords")) {
            String word = w.getAsString();
            if (word.contains(keyword) || keyword.contains(word)) {
                Map<String, String> one = new LinkedHashMap<>();
                one.put("keywords", word);
                out.add(Json.obj("keyword", word, "cnt", search(state, one).size()));
            }
        }
        return out;
    }

    private static JsonArray categories(State state) {
        JsonArray out = new JsonArray();
        for (JsonObject c : state.catalog.list("categories")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : c.getAsJsonArray("children")) {
                JsonObject ch = child.getAsJsonObject();
                ch.addProperty("app_url", "maka://home/store/secondaryCategory?id=" + Json.str(ch, "id") + "&store_category="
                        + Json.str(c, "alias") + "&store_secondary_category=" + Json.str(ch, "alias"));
                children.add(ch);
            }
            c.add("children", children);
            c.addProperty("app_url", "maka://home/store/category?id=" + Json.str(c, "id"));
            out.add(c);
        }
        return out;
    }

    private static JsonObject classify(JsonObject c) {
        JsonArray children = new JsonArray();
        if (c.has("children")) {
            c.getAsJsonArray("children").forEach(ch -> children.add(classify(ch.getAsJsonObject())));
        }
        return Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "alias", Json.str(c, "alias"),
                "app_url", "/oss/static/category/" + Json.str(c, "id") + ".png", "has_tips", false, "tips", null,
                "jumpUrl", Json.str(c, "app_url"), "track", null, "children", children);
    }

    /** search-criteria: the filters whose options occur among the category's templates. */
    private static Object criteria(State state, Exchange call) {
        String id = call.param("categoryId");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("category", id);
        List<JsonObject> templates = search(state, q);
        if (templates.isEmpty()) {
            templates = search(state, new LinkedHashMap<>());
        }
        JsonArray filters = new JsonArray();
        for (JsonObject f : state.catalog.list("filters")) {
            JsonArray options = new JsonArray();
            for (JsonElement o : f.getAsJsonArray("options")) {
                for (JsonObject t : templates) {
                    if (tagValues(t, Json.str(f, "alias")).contains(Json.str(o.getAsJsonObject(), "alias"))) {
                        options.add(o);
                        break;
                    }
                }
            }
            if (options.size() > 0) {
                filters.add(Json.obj("name", Json.str(f, "name"), "alias", Json.str(f, "alias"),
                        "type", "tags-selector", "options", options));
            }
        }
        JsonObject price = Json.obj("name", "价格", "alias", "free", "type", "tags-selector", "options",
                Json.GSON.toJsonTree(new Object[] {Json.obj("id", "-1", "name", "全部", "alias", "-1"),
                    Json.obj("id", "1", "name", "免费", "alias", "1"),
                    Json.obj("id", "0", "name", "会员免费", "alias", "0")}));
        JsonObject sort = Json.obj("name", "综合", "alias", "orderby", "type", "tags-selector", "options",
                Json.GSON.toJsonTree(new Object[] {Json.obj("id", "", "name", "综合", "alias", ""),
                    Json.obj("id", "sv", "name", "销量", "alias", "sv"),
                    Json.obj("id", "time", "name", "最新", "alias", "time")}));
        return Json.ok(Json.obj("criteria", Json.obj("filters", filters, "price", price, "sort", sort)));
    }

    private static JsonObject siteEntry(State state, String alias) {
        JsonObject site = state.catalog.find("sites", "alias", alias);
        if (site == null) {
            site = state.catalog.find("sites", "id", alias);
        }
        if (site == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "no site " + alias);
        }
        return site;
    }

    private static JsonObject site(State state, String alias) {
        JsonObject site = siteEntry(state, alias);
        site.remove("floors");
        site.addProperty("share_url", "/mengine/store/v1/site/" + Json.str(site, "alias"));
        site.addProperty("tag", "");
        site.addProperty("banner_status", 1);
        return site;
    }

    private static JsonObject siteBean(JsonObject s) {
        return Json.obj("click_content", Json.str(s, "alias"), "name", Json.str(s, "name"), "card",
                Json.str(s, "card"), "desc", Json.str(s, "desc"), "click_type", Json.num(s, "type"), "tag", "",
                "banner", s.get("banner"), "image", Json.str(s.getAsJsonObject("banner"), "image_url"),
                "image_active", Json.str(s.getAsJsonObject("banner"), "image_url"));
    }

    private static JsonObject floorEntry(State state, String id) {
        JsonObject floor = state.catalog.find("floors", "id", id);
        if (floor == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "no floor " + id);
        }
        return floor;
    }

    private static Map<String, String> floorQuery(JsonObject floor) {
        Map<String, String> q = new LinkedHashMap<>();
        floor.getAsJsonObject("query").entrySet().forEach(e -> q.put(e.getKey(), e.getValue().getAsString()));
        return q;
    }

    /** A FloorBean with the first page of its templates, in the order of the site's selected tag (hot, new), if any. */
    private static JsonObject floor(State state, JsonObject f, String tagKey) {
        Map<String, String> q = floorQuery(f);
        putIf(q, "orderby", tagKey);
        JsonArray templates = new JsonArray();
        page(search(state, q), 0, 6).forEach(t -> templates.add(templateBean(state, t)));
        JsonArray tags = new JsonArray();
        int selected = 0;
        int i = 0;
        for (JsonElement t : f.getAsJsonArray("tags")) {
            JsonObject tag = t.getAsJsonObject();
            tags.add(Json.obj("label", Json.str(tag, "name"), "key", Json.str(tag, "alias")));
            if (tagKey != null && tagKey.equals(Json.str(tag, "alias"))) {
                selected = i;
            }
            i++;
        }
        // "更多" opens the floor's page (FloorNewActivity) with the floor's title and search filters, or, for a floor
        // of catalog redirect_type 4, its template centre (TemplateCenterActivity).
        StringBuilder url = new StringBuilder("maka://home/store/floor?floorTitle=" + enc(Json.str(f, "present_name")));
        floorQuery(f).forEach((k, v) -> url.append('&').append(k).append('=').append(enc(v)));
        // floor_group_alias: the id the floor's chips load its templates by (/floor/{id}/templates)
        return Json.obj("id", Json.num(f, "id"), "floor_group_alias", Json.str(f, "id"), "present_name", Json.str(f, "present_name"),
                "present_desc", Json.str(f, "present_desc"), "type", Json.num(f, "type"), "filter", "",
                "site", new JsonArray(), "template", templates, "url", new JsonArray(), "spec_list", new JsonArray(),
                "redirect_info", Json.obj("redirect_type", f.has("redirect_type") ? Json.num(f, "redirect_type") : 3, "redirect_url", url.toString(), "site_alias", "",
                        "keyword", "", "first_spec", "", "second_spec", "", "redirect_label", ""), "tag_type", Json.num(f, "tag_type"),
                "tag", tags.size() == 0 ? null : tags, "tag_selected_index", selected, "layout", "", "hide_name", false);
    }
}
