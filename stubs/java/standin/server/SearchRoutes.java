// Stand-in for the app's servers: the search box's hot words and suggestions (SearchRepository), the
// industries of the profile's industry dialog (PreferencesActivityV2Repository), the store home's
// activity of the day (StoreService.getHomeActivityConfig) and the course popup with its phone
// form (DialogService.getData, postMobileForCrm), computed from catalog.json and the state.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Search words, industries, the home's activity and the course popup's clues. */
final class SearchRoutes {

    private static final int MAX_SUGGESTIONS = 10;
    private static final int MAX_MARQUEES = 10;

    private SearchRoutes() {
    }

    /** How many templates of the catalog a keyword finds. */
    private static int hits(State state, String word) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("keywords", word);
        return StoreRoutes.search(state, q).size();
    }

    /** GET /api/v1/hot_search_words: the catalog's hot words, the most searched first, then by templates found. */
    private static Object hotWords(State state) {
        List<String> words = new ArrayList<>();
        state.catalog.array("hotWords").forEach(w -> words.add(w.getAsString()));
        Map<String, Integer> searched = new LinkedHashMap<>();
        Map<String, Integer> found = new LinkedHashMap<>();
        synchronized (state) {
            for (String w : words) {
                int n = 0;
                for (JsonElement log : state.searchLogs) {
                    n += log.toString().contains(w) ? 1 : 0;
                }
                searched.put(w, n);
                found.put(w, hits(state, w));
            }
        }
        words.sort(Comparator.comparingInt((String w) -> searched.get(w)).reversed()
                .thenComparing(Comparator.comparingInt((String w) -> found.get(w)).reversed()));
        JsonArray keywords = new JsonArray();
        for (String w : words) {
            keywords.add(Json.obj("content", w, "request_id", state.newId()));
        }
        return Json.ok(Json.obj("keywords", keywords));
    }

    /** GET /search/suggestions?keyword=: hot words, then template titles, that hold the typed text. */
    private static Object suggestions(State state, Exchange call) {
        long start = System.currentTimeMillis();
        String keyword = call.param("keyword", "").trim().toLowerCase();
        Set<String> found = new LinkedHashSet<>();
        if (!keyword.isEmpty()) {
            state.catalog.array("hotWords").forEach(w -> {
                if (w.getAsString().toLowerCase().contains(keyword)) {
                    found.add(w.getAsString());
                }
            });
            for (JsonObject t : state.catalog.list("templates")) {
                if (Json.text(t, "title").toLowerCase().contains(keyword)) {
                    found.add(Json.str(t, "title"));
                }
            }
        }
        JsonArray out = new JsonArray();
        found.stream().limit(MAX_SUGGESTIONS).forEach(s -> out.add(Json.obj("suggestion", s)));
        return Json.ok(Json.obj("request_id", state.newId(), "searchtime", System.currentTimeMillis() - start,
                "suggestions", out));
    }

    /** The industries are the catalog's preference tree: its top level, and the children of one. */
    private static Object industries(State state) {
        JsonArray out = new JsonArray();
        for (JsonObject p : state.catalog.list("preferences")) {
            out.add(Json.obj("id", Json.num(p, "id"), "industry", Json.str(p, "name"), "large_icon",
                    "/oss/static/prefer/" + Json.str(p, "alias") + ".png"));
        }
        return Json.ok(out);
    }

    private static Object industryChildren(State state, Exchange call) {
        for (JsonObject p : state.catalog.list("preferences")) {
            if (Json.str(p, "id").equals(call.param("id"))) {
                JsonArray out = new JsonArray();
                for (JsonElement c : p.getAsJsonArray("children")) {
                    JsonObject child = c.getAsJsonObject();
                    out.add(Json.obj("id", Json.num(child, "id"), "name", Json.str(child, "name"), "icon",
                            "/oss/static/prefer/" + Json.str(child, "alias") + ".png"));
                }
                return Json.ok(Json.obj("secondIndustries", out));
            }
        }
        throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "没有该行业");
    }

    /**
     * GET /api/getActivity (signed in): the home popup offers the first catalog coupon the user has not
     * claimed (clicking it claims the code); the member float tells a VIP the days left, others the offer.
     */
    private static Object activity(State state, Exchange call) {
        State.User u = UserRoutes.current(state, call);
        JsonObject dialog = null;
        JsonObject buoy;
        synchronized (state) {
            for (JsonObject c : state.catalog.list("coupons")) {
                boolean claimed = false;
                for (JsonObject mine : u.coupons) {
                    claimed |= Json.str(c, "code").equals(Json.str(mine, "code"));
                }
                if (!claimed) {
                    dialog = Json.obj("image_url", "/oss/static/activity/coupon-" + Json.str(c, "id") + ".png",
                            "link_url", Json.str(c, "code"), "click_type", "coupon_code", "coupon_code",
                            Json.str(c, "code"), "day_limit", 1, "resource_id", "coupon-" + Json.str(c, "id"),
                            "object_inst_id", state.newId(), "parent_inst_id", "", "event_id", state.newId());
                    break;
                }
            }
            long days = (u.vipExpiresAt - State.epochSeconds() + 86399) / 86400;
            buoy = Json.obj("bg_color", u.isVip() ? "#FFD27A" : "#1A7AFF", "content",
                    u.isVip() ? "会员剩余" + days + "天" : "开通会员", "resource_id", "mine_member_buoy");
        }
        return Json.ok(Json.obj("home_dialog", dialog, "mine_member_buoy", buoy, "now_time",
                System.currentTimeMillis(), "suspend_adv", null, "tab_senior_member", null, "tab_super_member", null));
    }

    /**
     * GET /community/curriculum-ads?position=&industry=: the course ad of the page (the catalog's ad
     * for that industry, else its ad for all industries; none when no ad names the page), and the
     * ticker ("marquee") of the last phones left in the popup.
     */
    private static Object curriculumAd(State state, Exchange call) {
        String position = call.param("position", "");
        int industry = call.intParam("industry", 0);
        JsonObject ad = null;
        for (JsonObject a : state.catalog.list("curriculumAds")) {
            boolean here = false;
            for (JsonElement p : a.getAsJsonArray("positions")) {
                here |= p.getAsString().equals(position);
            }
            if (here && (Json.num(a, "industry") == industry || Json.num(a, "industry") == 0 && ad == null)) {
                ad = a;
            }
        }
        if (ad != null) {
            ad.remove("positions");
            ad.remove("industry");
        }
        JsonArray marquees = new JsonArray();
        synchronized (state) {
            List<JsonObject> clues = new ArrayList<>(state.communityAdClues);
            Collections.reverse(clues);
            for (JsonObject clue : clues.subList(0, Math.min(MAX_MARQUEES, clues.size()))) {
                String phone = Json.str(clue, "mobile");
                marquees.add(Json.obj("nickname", phone.substring(0, 3) + "****" + phone.substring(7), "avatar",
                        "/oss/static/community/avatar.png", "action", "领取了课程礼包"));
            }
        }
        return Json.ok(Json.obj("curriculumAd", ad, "marquees", marquees));
    }

    /** POST /crm/clues/collections:communityAd (form mobile): a valid phone is kept as a clue, once. */
    private static Object clue(State state, Exchange call) {
        String mobile = call.param("mobile", "").trim();
        if (!UserRoutes.isPhone(mobile)) {
            throw new AppServer.ApiError(UserRoutes.BAD_PHONE, "手机号格式不正确");
        }
        State.User u = StoreRoutes.optionalUser(state, call);
        synchronized (state) {
            for (JsonObject c : state.communityAdClues) {
                if (mobile.equals(Json.str(c, "mobile"))) {
                    return Json.ok(c.deepCopy());
                }
            }
            JsonObject c = Json.obj("id", state.newId(), "mobile", mobile, "uid", u == null ? null : u.uid,
                    "created_at", State.now());
            state.communityAdClues.add(c);
            return Json.ok(c.deepCopy());
        }
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/api/v1/hot_search_words", call -> hotWords(state));
        Route.add(r, "GET", "/search/suggestions", call -> suggestions(state, call));
        Route.add(r, "GET", "/industries", call -> industries(state));
        Route.add(r, "GET", "/industries/{id}/children", call -> industryChildren(state, call));
        Route.add(r, "GET", "/api/getActivity", call -> activity(state, call));
        Route.add(r, "GET", "/community/curriculum-ads", call -> curriculumAd(state, call));
        Route.add(r, "POST", "/crm/clues/collections:communityAd", call -> clue(state, call));
    }
}
