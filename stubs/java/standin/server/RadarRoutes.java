// Stand-in for the app's servers: the data tab's visitor radar and expert board (RadarService,
// ExpertBoardService, MarketService and LoadingCapable of com.garlanex.market): visitor collection
// opened per user, the visitor events that the pages of the user's online works report, the ranking
// of the people who spread them, the sample radar and board (catalog "radarSamples") for users who
// have not opened it, and the super VIP trial form (SMS code, application kept; it grants no VIP).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Radar state per owner (State.radar: collectOpenDate, readMark, application) and State.radarEvents. */
final class RadarRoutes {

    static final int BAD_REQUEST = 40000;
    private static final List<String> TYPES = Arrays.asList("track_pv", "track_share", "track_form");
    private static final List<String> VISIT_FIELDS = Arrays.asList("event_type", "wx_name", "wx_avatar", "wx_city",
            "pre_wx_name", "page_stay", "work_duration");

    private RadarRoutes() {
    }

    /** The radar record of the owner the user works as (WorkRoutes.owner; caller holds the state's lock). */
    private static JsonObject record(State state, State.User u) {
        return state.radar.computeIfAbsent(WorkRoutes.owner(u), k -> Json.obj("collectOpenDate", "", "readMark", 0L));
    }

    private static boolean superVip(State.User u) {
        return u.isVip() && u.vipId >= 5;
    }

    private static long stamp(JsonObject e) {
        return Long.parseLong(Json.str(e, "actionTimestamp"));
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** Events recorded for a work, of any visitor. */
    private static long eventsOf(State state, String workId) {
        return state.radarEvents.stream().filter(e -> workId.equals(Json.str(e, "_works_id"))).count();
    }

    /**
     * One visitor event at the given time; num counts the visitor's events of that type on the work,
     * this one included. extraId is the event's id (a form event's form).
     */
    private static JsonObject event(List<JsonObject> earlier, String id, String owner, String workId, String workName,
                                    JsonObject visit, long at) {
        String type = Json.text(visit, "event_type");
        String name = Json.text(visit, "wx_name");
        long num = 1 + earlier.stream().filter(e -> workId.equals(Json.str(e, "_works_id"))
                && name.equals(Json.str(e, "wxName")) && type.equals(Json.str(e, "eventType"))).count();
        LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(at), ZoneId.systemDefault());
        String pre = Json.str(visit, "pre_wx_name");
        return Json.obj("id", id, "extraId", id, "eventType", type, "workName", workName,
                "actionTimestamp", String.valueOf(at),
                "actionTime", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "date", time.toLocalDate().toString(), "time", time.format(DateTimeFormatter.ofPattern("HH:mm")),
                "wxName", name, "wxAvatar", Json.text(visit, "wx_avatar"),
                "preWxName", pre == null || pre.isEmpty() ? null : pre,
                "pageStay", Json.num(visit, "page_stay"), "workDuration", Json.num(visit, "work_duration"), "num", num,
                "_owner", owner, "_works_id", workId, "_wx_city", Json.text(visit, "wx_city"),
                "_form", visit.has("form") ? visit.get("form") : new JsonArray());
    }

    /** The events of the owner the user works as, of the call's work and type, in [from, to], newest first. */
    private static List<JsonObject> events(State state, State.User u, Exchange call, String from, String to) {
        String work = call.param("works_id", "");
        String type = call.param("event_type", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : state.radarEvents) {
            String at = Json.str(e, "actionTime");
            if (WorkRoutes.owner(u).equals(Json.str(e, "_owner")) && (work.isEmpty() || work.equals(Json.str(e, "_works_id")))
                    && (type.isEmpty() || type.equals(Json.str(e, "eventType")))
                    && (from.isEmpty() || at.compareTo(from) >= 0) && (to.isEmpty() || at.compareTo(to) <= 0)) {
                out.add(e);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** RadarData: events (newest first) grouped by day. */
    private static JsonObject radarData(List<JsonObject> events, boolean hasNext) {
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonObject e : events) {
            if (group == null || !Json.str(group, "date").equals(Json.str(e, "date"))) {
                group = Json.obj("date", Json.str(e, "date"), "list", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("list").add(WorkRoutes.view(e));
        }
        return Json.obj("events", groups, "hasNext", hasNext);
    }

    /**
     * The people who spread the works: shares they made (forwardNum), and the reads and forms of
     * visitors who came through their shares; ranked by rankType ("read", "forward", "form").
     */
    private static List<JsonObject> ranking(List<JsonObject> events, String rankType) {
        Map<String, String> avatars = new LinkedHashMap<>();
        events.forEach(e -> avatars.putIfAbsent(Json.str(e, "wxName"), Json.str(e, "wxAvatar")));
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject e : events) {
            String type = Json.str(e, "eventType");
            String sharer = Json.str(e, "preWxName");
            if ("track_share".equals(type)) {
                counts.computeIfAbsent(Json.str(e, "wxName"), k -> new int[3])[1]++;
            } else if (sharer != null) {
                counts.computeIfAbsent(sharer, k -> new int[3])["track_pv".equals(type) ? 0 : 2]++;
            }
        }
        int key = "forward".equals(rankType) ? 1 : "form".equals(rankType) ? 2 : 0;
        List<Map.Entry<String, int[]>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Comparator.comparingInt((Map.Entry<String, int[]> x) -> -x.getValue()[key])
                .thenComparingInt(x -> -(x.getValue()[0] + x.getValue()[1] + x.getValue()[2]))
                .thenComparing(Map.Entry::getKey));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> x : sorted) {
            out.add(Json.obj("name", x.getKey(), "avatar", avatars.getOrDefault(x.getKey(), ""),
                    "readNum", x.getValue()[0], "forwardNum", x.getValue()[1], "formNum", x.getValue()[2]));
        }
        return out;
    }

    /** The sample events, newest first: catalog "radarSamples" placed back from now on the catalog's templates. */
    private static List<JsonObject> samples(State state) {
        List<JsonObject> made = new ArrayList<>();
        long now = System.currentTimeMillis();
        List<JsonObject> visits = state.catalog.list("radarSamples");
        visits.sort(Comparator.comparingInt((JsonObject v) -> -Json.num(v, "minutes_ago")));
        for (JsonObject v : visits) {
            JsonObject template = state.catalog.find("templates", "id", Json.str(v, "template"));
            made.add(event(made, "sample" + made.size(), "", Json.str(v, "template"), Json.str(template, "title"), v,
                    now - Json.num(v, "minutes_ago") * 60_000L));
        }
        Collections.reverse(made);
        return made;
    }

    /** Visitors are still collected: collection is open, and super VIP or a work below the free limit. */
    private static boolean collecting(State state, State.User u) {
        if (Json.text(record(state, u), "collectOpenDate").isEmpty()) {
            return false;
        }
        int limit = Json.num(state.catalog.object("radar"), "freeEventsPerWork");
        return superVip(u) || state.works.values().stream().anyMatch(w -> WorkRoutes.owner(u).equals(WorkRoutes.owner(w))
                && !w.has("_deleted_at") && "1".equals(Json.str(w, "status")) && eventsOf(state, Json.str(w, "id")) < limit);
    }

    private static String categoryName(State state, String id) {
        for (JsonObject c : state.catalog.list("categories")) {
            for (JsonElement child : c.getAsJsonArray("children")) {
                if (Json.str(child.getAsJsonObject(), "id").equals(id)) {
                    return Json.str(child.getAsJsonObject(), "name");
                }
            }
            if (Json.str(c, "id").equals(id)) {
                return Json.str(c, "name");
            }
        }
        return "";
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/radar/config", call -> {
            // a guest has no collection open: the page shows the samples behind the open prompt
            State.User u = call.token() == null ? null : UserRoutes.current(state, call);
            String opened;
            synchronized (state) {
                opened = u == null ? "" : Json.text(record(state, u), "collectOpenDate");
            }
            return Json.ok(Json.obj("config", Json.obj("isCollect", opened.isEmpty() ? 0 : 1, "collectOpenDate", opened)));
        });
        Route.add(r, "POST", "/radar/collect", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject rec = record(state, u);
                if (Json.text(rec, "collectOpenDate").isEmpty()) {
                    rec.addProperty("collectOpenDate", LocalDate.now().toString());
                }
            }
            return Json.ok(Json.obj("code", true));
        });
        Route.add(r, "GET", "/radar/collecting", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                return Json.ok(Json.obj("is_collect", collecting(state, u) ? 1 : 0));
            }
        });
        Route.add(r, "GET", "/radar/open_tips", call -> Json.ok(Json.obj("tips",
                state.catalog.object("radar").get("openTips"))));
        // What a visitor did on the page of an online work; kept while its owner collects visitors.
        Route.add(r, "POST", "/works/{id}/visits", call -> {
            JsonObject visit = new JsonObject();
            JsonArray form = new JsonArray();
            call.form.forEach((name, values) -> {
                if (VISIT_FIELDS.contains(name)) {
                    visit.addProperty(name, values.get(0));
                } else if (!"id".equals(name)) {
                    form.add(Json.obj("moduleAlias", name, "moduleName", name, "moduleValue", values.get(0)));
                }
            });
            visit.addProperty("event_type", call.param("event_type", "track_pv"));
            visit.add("form", form);
            if (!TYPES.contains(Json.str(visit, "event_type")) || Json.text(visit, "wx_name").isEmpty()) {
                throw new AppServer.ApiError(BAD_REQUEST, "event_type and wx_name are needed");
            }
            synchronized (state) {
                JsonObject w = state.works.get(call.param("id"));
                if (w == null || w.has("_deleted_at") || !"1".equals(Json.str(w, "status"))) {
                    throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "作品不存在");
                }
                String counter = "track_pv".equals(Json.str(visit, "event_type")) ? "view_num"
                        : "track_form".equals(Json.str(visit, "event_type")) ? "form_num" : null;
                if (counter != null) {
                    w.addProperty(counter, String.valueOf(Json.num(w, counter) + 1));
                }
                State.User owner = state.users.get(Json.str(w, "uid"));
                if ("form_num".equals(counter)) {
                    state.addNotice(owner, "收到新表单", Json.str(visit, "wx_name") + " 在《" + Json.str(w, "title") + "》中提交了表单");
                }
                int limit = Json.num(state.catalog.object("radar"), "freeEventsPerWork");
                if (Json.text(state.radar.get(WorkRoutes.owner(w)), "collectOpenDate").isEmpty()
                        || !superVip(owner) && eventsOf(state, Json.str(w, "id")) >= limit) {
                    return Json.ok(Json.obj("recorded", false));
                }
                long at = Math.max(System.currentTimeMillis(), state.radarEvents.isEmpty() ? 0
                        : stamp(state.radarEvents.get(state.radarEvents.size() - 1)) + 1);
                JsonObject e = event(state.radarEvents, state.newId(), WorkRoutes.owner(w), Json.str(w, "id"),
                        Json.str(w, "title"), visit, at);
                state.radarEvents.add(e);
                return Json.ok(Json.obj("recorded", true, "id", Json.str(e, "id")));
            }
        });
        // direction "": the newest page; "new": newer than timestamp (none: than the last read);
        // "old": the page older than timestamp. Lists from the top move the read mark.
        Route.add(r, "GET", "/radar/events", call -> {
            State.User u = UserRoutes.current(state, call);
            int size = Math.max(1, call.intParam("page_size", 20));
            String direction = call.param("direction", "");
            long timestamp = number(call.param("timestamp"));
            synchronized (state) {
                JsonObject rec = record(state, u);
                List<JsonObject> all = events(state, u, call, call.param("start_time", ""), call.param("end_time", ""));
                long since = timestamp >= 0 ? timestamp : rec.get("readMark").getAsLong();
                if ("old".equals(direction)) {
                    all.removeIf(e -> stamp(e) >= timestamp);
                } else if ("new".equals(direction)) {
                    all.removeIf(e -> stamp(e) <= since);
                }
                List<JsonObject> page = new ArrayList<>(all.subList(0, Math.min(size, all.size())));
                if (!"old".equals(direction) && !page.isEmpty()) {
                    rec.addProperty("readMark", Math.max(rec.get("readMark").getAsLong(), stamp(page.get(0))));
                }
                return Json.ok(radarData(page, all.size() > page.size()));
            }
        });
        Route.add(r, "GET", "/radar/events/new_count", call -> {
            State.User u = UserRoutes.current(state, call);
            long timestamp = number(call.param("timestamp"));
            synchronized (state) {
                long since = timestamp >= 0 ? timestamp : record(state, u).get("readMark").getAsLong();
                return Json.ok(Json.obj("num", events(state, u, call, call.param("start_time", ""),
                        call.param("end_time", "")).stream().filter(e -> stamp(e) > since).count()));
            }
        });
        Route.add(r, "GET", "/radar/events/sample", call -> Json.ok(radarData(samples(state), false)));
        Route.add(r, "GET", "/radar/forms/{formId}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                for (JsonObject e : state.radarEvents) {
                    if (Json.text(e, "id").equals(call.param("formId")) && WorkRoutes.owner(u).equals(Json.str(e, "_owner"))
                            && "track_form".equals(Json.str(e, "eventType"))) {
                        return Json.ok(Json.obj("user", Json.obj("weixinThumb", Json.str(e, "wxAvatar"),
                                "weixinNickname", Json.str(e, "wxName"), "weixinCity", Json.str(e, "_wx_city")),
                                "form", e.get("_form")));
                    }
                }
            }
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "表单不存在");
        });
        Route.add(r, "GET", "/radar/experts", call -> {
            State.User u = UserRoutes.current(state, call);
            int size = Math.max(1, Json.num(state.catalog.object("radar"), "boardPageSize"));
            int page = Math.max(0, call.intParam("page", 0));
            List<JsonObject> all;
            synchronized (state) {
                all = ranking(events(state, u, call, call.param("begin_time", ""), call.param("end_time", "")),
                        call.param("rank_type", "read"));
            }
            List<JsonObject> tops = all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
            return Json.ok(Json.obj("pagination", Json.obj("total", all.size(), "totalPage", (all.size() + size - 1) / size),
                    "tops", Json.array(tops)));
        });
        Route.add(r, "GET", "/radar/experts/sample", call -> {
            List<JsonObject> tops = ranking(samples(state), "read");
            return Json.ok(Json.obj("pagination", Json.obj("total", tops.size(), "totalPage", 1), "tops", Json.array(tops)));
        });
        // The works the radar can be filtered by: online ones and those with visitors, zero-based pages.
        Route.add(r, "GET", "/radar/works", call -> {
            State.User u = UserRoutes.current(state, call);
            int size = Math.max(1, call.intParam("page_size", 10));
            int page = Math.max(0, call.intParam("page", 0));
            List<JsonObject> works = new ArrayList<>();
            synchronized (state) {
                for (JsonObject w : state.works.values()) {
                    if (WorkRoutes.owner(u).equals(WorkRoutes.owner(w)) && !w.has("_deleted_at")
                            && ("1".equals(Json.str(w, "status")) || eventsOf(state, Json.str(w, "id")) > 0)) {
                        works.add(Json.obj("worksId", Json.str(w, "id"), "title", Json.str(w, "title"),
                                "storeCategoryId", Json.str(w, "category_id"),
                                "storeCategoryName", categoryName(state, Json.str(w, "category_id")),
                                "_updated", Json.str(w, "updateTime")));
                    }
                }
            }
            works.sort(Comparator.comparing((JsonObject w) -> Json.str(w, "_updated"))
                    .thenComparing(w -> Long.parseLong(Json.str(w, "worksId"))).reversed());
            JsonArray out = new JsonArray();
            works.subList(Math.min(works.size(), page * size), Math.min(works.size(), (page + 1) * size))
                    .forEach(w -> out.add(WorkRoutes.view(w)));
            return Json.ok(Json.obj("works", out, "worksTotal", works.size()));
        });
        Route.add(r, "GET", "/radar/company_sizes", call -> Json.ok(Json.obj("company_size",
                state.catalog.array("companySizes"))));
        Route.add(r, "POST", "/radar/verify_code", call -> {
            UserRoutes.current(state, call);
            String phone = call.param("phone");
            if (!UserRoutes.isPhone(phone)) {
                throw new AppServer.ApiError(UserRoutes.BAD_PHONE, "手机号格式不正确");
            }
            state.sendCode(phone);
            return Json.ok(Json.obj("phone", phone));
        });
        // The trial is offered to who never held super VIP and has not applied; a super VIP is asked
        // for the form until it is given. Neither this nor the form changes the user's VIP.
        Route.add(r, "GET", "/radar/svip/trial", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                boolean applied = record(state, u).has("application");
                return Json.ok(Json.obj("canTrialSvip", !applied && u.vipId < 5,
                        "needImprovePersonalInfo", !applied && superVip(u)));
            }
        });
        Route.add(r, "POST", "/radar/svip/trial", call -> {
            State.User u = UserRoutes.current(state, call);
            String phone = call.param("phone", "");
            String size = call.param("company_size", "");
            if (call.param("name", "").trim().isEmpty() || call.param("company", "").trim().isEmpty()
                    || state.catalog.find("companySizes", "name", size) == null) {
                throw new AppServer.ApiError(BAD_REQUEST, "请填写完整信息");
            }
            if (!UserRoutes.isPhone(phone)) {
                throw new AppServer.ApiError(UserRoutes.BAD_PHONE, "手机号格式不正确");
            }
            // a bound phone needs no code (the form hides the code row for it)
            if (!phone.equals(u.phone) && !state.useCode(phone, call.param("code"))) {
                throw new AppServer.ApiError(UserRoutes.WRONG_CODE, "验证码错误");
            }
            JsonObject application = Json.obj("name", call.param("name").trim(), "company", call.param("company").trim(),
                    "company_size", size, "phone", phone, "created_at", State.now());
            synchronized (state) {
                record(state, u).add("application", application);
            }
            return Json.ok(application.deepCopy());
        });
        Route.add(r, "GET", "/radar/svip/upgrade", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(Json.obj("canUpgrade", u.isVip() && u.vipId < 5));
        });
    }
}
