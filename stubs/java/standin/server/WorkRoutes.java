// Stand-in for the app's servers: works (WorksService, RecycleBinService, EditorService, the work
// calls of HttpApi and the editors' save URLs), folders and the recycle bin, kept in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Works created, saved, listed by folder, searched, edited, copied, binned, restored, purged. */
final class WorkRoutes {

    static final int CONFLICT = 40900;
    static final int FORBIDDEN = 40300;

    private WorkRoutes() {
    }

    // ---------------------------------------------------------------- state helpers

    /** A new work, from a catalog template or a blank spec; made in a team, it carries the team's uid (_team). */
    static JsonObject create(State state, State.User u, JsonObject template, JsonObject spec, String title) {
        String id = state.newId();
        JsonObject w = Json.obj("id", id, "uid", u.uid, "_team", u.currentTeam, "folder_id", "0",
                "title", title != null ? title : template != null ? Json.str(template, "title") : "未命名作品",
                "content", template != null ? Json.str(template, "details") : "",
                "thumb", template != null ? Json.str(template, "thumbnail") : "",
                "firstImg", template != null ? Json.str(template, "preview_img") : "",
                "template_id", template != null ? Json.str(template, "id") : "",
                "category_id", template != null ? Json.str(template, "category_id") : "",
                "secondary_category", template != null ? Json.str(template, "category_id") : "",
                "type", editType(spec),
                "spec_id", spec == null ? "" : Json.str(spec, "id"), "specName", spec == null ? "" : Json.str(spec, "name"),
                "page_width", Json.num(spec, "width"), "page_height", Json.num(spec, "height"), "version", 1,
                "status", "-1", "json_url", "/oss/" + ObjectRoutes.BUCKET + "/works/" + id + "/pdata.json",
                "viewer_url", AppServer.baseUrl() + "/works/" + id + "/view", "editor_version", "7", "updateTime", State.now(), "create_time", State.now(),
                "audit_status", "none", "view_num", "0", "form_num", "0", "promote", 0);
        synchronized (state) {
            state.works.put(id, w);
        }
        return w;
    }

    /**
     * A work's type as the app names it from its spec's code (MyProjectModel.getEditTypeFromSpec): "maka" for the
     * H5 codes 317–319, else "poster" (the catalog has no video specs).
     */
    static String editType(JsonObject spec) {
        int code = Json.num(spec, "id");
        return code >= 317 && code <= 319 ? "maka" : "poster";
    }

    /** The owner the user works as: the team the user switched into (the app's login uid there), else the user. */
    static String owner(State.User u) {
        return u.currentTeam != null ? u.currentTeam : u.uid;
    }

    /** A work's owner: the team it was made in or moved into (_team), else the account that made it. */
    static String owner(JsonObject w) {
        return Json.str(w, "_team") != null ? Json.str(w, "_team") : Json.str(w, "uid");
    }

    /** A work of the owner the caller works as, not binned; else an error. */
    static JsonObject work(State state, State.User u, String id, boolean binned) {
        synchronized (state) {
            JsonObject w = id == null ? null : state.works.get(id);
            if (w == null || binned != w.has("_deleted_at")) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "作品不存在");
            }
            if (!owner(u).equals(owner(w))) {
                throw new AppServer.ApiError(FORBIDDEN, "没有权限");
            }
            return w;
        }
    }

    /** A work as the app's MyProjectModel reads it (internal fields left out). */
    static JsonObject view(JsonObject w) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : w.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        // "0" is the top level's id in the stand-in's state; the app reads an empty folder_id as "in no folder".
        if ("0".equals(Json.str(w, "folder_id"))) {
            out.addProperty("folder_id", "");
        }
        // a work made in a team is the team's (the app's login uid there); uid in the state stays its maker's
        if (Json.str(w, "_team") != null) {
            out.addProperty("uid", Json.str(w, "_team"));
        }
        // the device of the last change, which the preview reads: the stand-in's works are made and saved by the app
        if (!out.has("update_device")) {
            out.addProperty("update_device", "android");
        }
        // the works list's rows show the cover under showImageUrl (and stop binding without one)
        out.addProperty("showImageUrl", Json.text(w, "firstImg").isEmpty() ? Json.text(w, "thumb") : Json.text(w, "firstImg"));
        return out;
    }

    /** Days a binned work is kept: by the owner's VIP (none 7, VIP 30). */
    static int retentionDays(State.User u) {
        return u.isVip() ? 30 : 7;
    }

    /** Purges binned works past their retention. */
    private static void expire(State state, State.User u) {
        long now = State.epochSeconds();
        synchronized (state) {
            state.works.values().removeIf(w -> owner(u).equals(owner(w)) && w.has("_deleted_at")
                    && now - w.get("_deleted_at").getAsLong() > retentionDays(u) * 86400L);
        }
    }

    private static List<JsonObject> list(State state, State.User u, String folderId, Exchange call) {
        String category = call.param("category_id");
        String keywords = call.param("keywords");
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            for (JsonObject w : state.works.values()) {
                if (w.has("_deleted_at") || !owner(u).equals(owner(w))) {
                    continue;
                }
                if (folderId != null && !folderId.equals(Json.str(w, "folder_id"))) {
                    continue;
                }
                if (category != null && !category.isEmpty() && !"0".equals(category) && !"all".equals(category)
                        && !inCategories(state, w, category)) {
                    continue;
                }
                if (keywords != null && !keywords.isEmpty() && !Json.str(w, "title").contains(keywords)
                        && !Json.str(w, "content").contains(keywords)) {
                    continue;
                }
                out.add(view(state, u, w));
            }
        }
        out.sort(Comparator.comparing((JsonObject w) -> Json.str(w, "updateTime"))
                .thenComparing(w -> Long.parseLong(Json.str(w, "id"))).reversed());
        return out;
    }

    /**
     * Whether a work falls in one of the comma-separated works categories: its own category, type or secondary
     * category, or a catalog category that holds its category (as a child) or its spec's type.
     */
    private static boolean inCategories(State state, JsonObject w, String categories) {
        List<String> ids = new ArrayList<>(java.util.Arrays.asList(categories.split(",")));
        for (String key : new String[]{Json.str(w, "category_id"), Json.str(w, "type"), Json.str(w, "secondary_category")}) {
            if (ids.contains(key)) {
                return true;
            }
        }
        String specType = Json.text(state.catalog.find("specs", "id", Json.str(w, "spec_id")), "type");
        for (JsonObject c : state.catalog.list("categories")) {
            if (!ids.contains(Json.str(c, "id"))) {
                continue;
            }
            JsonArray children = c.has("children") ? c.getAsJsonArray("children") : new JsonArray();
            List<JsonObject> kin = new ArrayList<>();
            kin.add(c);
            children.forEach(e -> kin.add(e.getAsJsonObject()));
            for (JsonObject k : kin) {
                if (Json.str(k, "id").equals(Json.str(w, "category_id")) || specType.equals(Json.str(k, "type"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** WorksList: {data: WorksModel} with the folders and one zero-based page of works. */
    private static Object worksModel(State state, State.User u, String folderId, Exchange call) {
        List<JsonObject> all = list(state, u, folderId, call);
        int size = Math.max(1, call.intParam("page_size", 30));
        int page = Math.max(0, call.intParam("page", 0));
        JsonArray folders = new JsonArray();
        synchronized (state) {
            for (JsonObject f : state.folders.values()) {
                if (owner(u).equals(Json.str(f, "uid"))) {
                    folders.add(Json.obj("id", Json.str(f, "id"), "name", Json.str(f, "name")));
                }
            }
        }
        JsonArray works = new JsonArray();
        StoreRoutes.page(all, page * size, size).forEach(works::add);
        return Json.ok(Json.obj("folders_total", folders.size(), "folders", folders, "works", works,
                "works_total", all.size(), "works_data_url", "/works/data"));
    }

    private static JsonObject folder(State state, State.User u, String id) {
        synchronized (state) {
            JsonObject f = state.folders.get(id);
            if (f == null || !owner(u).equals(Json.str(f, "uid"))) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "文件夹不存在");
            }
            return f;
        }
    }

    /**
     * A work as the user asking gets it: with the sharing rights (permissions) the user's VIP or a purchase for
     * that work gives, as the work's ads answer decides enableLogo; a right is a non-empty string, an uncovered
     * work has none.
     */
    static JsonObject view(State state, State.User u, JsonObject w) {
        JsonObject out = view(w);
        JsonObject permissions = new JsonObject();
        synchronized (state) {
            String right = u.isVip() ? "vip" : u.bought.contains("logo-" + Json.str(w, "id")) ? "bought" : "";
            if (!right.isEmpty()) {
                for (String key : new String[]{"h5WenzhangH5WorkSharing", "tiantianhuodongSharing", "removeWatermarks"}) {
                    permissions.addProperty(key, right);
                }
            }
        }
        out.add("permissions", permissions);
        return out;
    }

    private static String workId(Exchange call) {
        String id = call.param("works_id");
        if (id == null) {
            id = call.param("worksId");
        }
        if (id == null) {
            id = call.param("work_id");
        }
        return id == null ? call.param("id") : id;
    }

    /** Updates of the fields the app sends on save and edit. */
    private static void apply(JsonObject w, Map<String, String> fields) {
        String[][] names = {{"title", "title"}, {"content", "content"}, {"description", "content"},
            {"thumb", "thumb"}, {"first_img", "firstImg"}, {"secondary_category", "secondary_category"},
            {"page_width", "page_width"}, {"page_height", "page_height"}, {"editor_version", "editor_version"}};
        for (String[] n : names) {
            String v = fields.get(n[0]);
            if (v != null && !v.isEmpty()) {
                if (n[1].startsWith("page_")) {
                    w.addProperty(n[1], (int) Double.parseDouble(v));
                } else {
                    w.addProperty(n[1], v);
                }
            }
        }
        w.addProperty("updateTime", State.now());
    }

    // ---------------------------------------------------------------- routes

    static void register(List<Route> r, State state) {
        // WorksService (ApiClient): lists, detail, edit, categories, user config.
        Route.add(r, "GET", "/works/folders/{folderId}/works", call -> {
            State.User u = UserRoutes.current(state, call);
            String folderId = call.param("folderId");
            if (!"0".equals(folderId) && !folderId.isEmpty()) {
                folder(state, u, folderId);
            }
            return worksModel(state, u, folderId, call);
        });
        Route.add(r, "GET", "/works/mine", call -> worksModel(state, UserRoutes.current(state, call), null, call));
        Route.add(r, "GET", "/works", call -> worksModel(state, UserRoutes.current(state, call), null, call));
        Route.add(r, "GET", "/users/{uid}/works/{workId}", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(view(state, u, work(state, u, call.param("workId"), false)));
        });
        Route.add(r, "GET", "/works/categories", call -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : state.catalog.list("categories")) {
                out.add(Json.obj("id", Json.num(c, "id"), "name", Json.str(c, "name"), "alias", Json.str(c, "alias")));
            }
            return Json.ok(out);
        });
        Route.add(r, "GET", "/works/user_config", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(Json.obj("recycle_bin_days", retentionDays(u), "page_size", 30));
        });
        Route.add(r, "POST", "/works/works/edit", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = work(state, u, workId(call), false);
                apply(w, StoreRoutes.flat(call));
                return Json.ok(Json.str(w, "id"));
            }
        });
        Route.add(r, "POST", "/works/works/detail", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject w = work(state, u, workId(call), false);
            JsonObject out = view(state, u, w);
            out.add("editor_info", editorInfo(w));
            return Json.ok(out);
        });
        Route.add(r, "POST", "/works/works/appeal", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = work(state, u, workId(call), false);
                w.addProperty("audit_status", "appealing");
                return Json.ok(Json.obj("works_id", Json.str(w, "id"), "audit_status", "appealing"));
            }
        });
        // Creating: the "+" page (mk-api-services-v7), templates (works/index/add), activities.
        Route.add(r, "POST", "/mk-api-services-v7/work/v1/work", call -> {
            State.User u = UserRoutes.current(state, call);
            Map<String, String> q = StoreRoutes.flat(call);
            String templateId = first(q, "template_id", "templateId");
            JsonObject template = templateId == null ? null : state.catalog.find("templates", "id", templateId);
            String specId = first(q, "spec_id", "specId", "blank_spec_id", "template_spec_id", "activity_spec_id");
            if (template != null) {
                specId = Json.str(template, "spec_id");
            }
            JsonObject spec = specId == null ? null : state.catalog.find("specs", "id", specId);
            if (spec == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "规格不存在");
            }
            JsonObject w = create(state, u, template, spec, null);
            // The app opens a work made here (the "+" page's blank sizes) in its web editor, a poster too.
            return Json.ok(Json.obj("category", Json.num(w, "category_id"), "content", Json.str(w, "content"),
                    "editorInfo", Json.obj("type", Json.str(editorInfo(w), "type"), "url",
                            AppServer.baseUrl() + "/works/" + Json.str(w, "id") + "/editor?page_id=" + Json.str(w, "id")),
                    "editorVersion", 7, "eventType", Json.str(w, "type"),
                    "pageHeight", Json.num(w, "page_height"), "pageWidth", Json.num(w, "page_width"),
                    "secondaryCategory", Json.num(w, "secondary_category"), "specId", Json.num(spec, "id"),
                    "storeCategoryId", Json.num(w, "category_id"), "title", Json.str(w, "title"),
                    "uid", Long.parseLong(Json.str(view(w), "uid")), "version", 1, "viewerUrl", Json.str(w, "viewer_url"),
                    "worksId", Json.str(w, "id"), "works_id", Json.str(w, "id"), "type", Json.str(w, "type")));
        });
        Route.Handler add = call -> {
            State.User u = UserRoutes.current(state, call);
            Map<String, String> q = StoreRoutes.flat(call);
            JsonObject template = state.catalog.find("templates", "id", q.get("template_id"));
            JsonObject spec = state.catalog.find("specs", "id", template != null ? Json.str(template, "spec_id")
                    : q.get("spec_id"));
            if (template == null && spec == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
            }
            JsonObject w = create(state, u, template, spec, q.get("title"));
            synchronized (state) {
                apply(w, q);
            }
            // As the detail: the editor that opens the new work (JumpUtil opens a web one at its url).
            JsonObject out = view(w);
            out.add("editor_info", editorInfo(w));
            return Json.ok(out);
        };
        Route.add(r, "POST", "/works/index/add", add);
        // The native editors' save: form fields of the page data, checked against the version.
        Route.add(r, "POST", "/works/works/update/{id}", call -> {
            State.User u = UserRoutes.current(state, call);
            Map<String, String> q = StoreRoutes.flat(call);
            synchronized (state) {
                JsonObject w = work(state, u, call.param("id"), false);
                // The editor sends the version it saves as, the one after the version it read.
                String version = q.get("version");
                if (version != null && !version.equals(String.valueOf(Json.num(w, "version") + 1))) {
                    throw new AppServer.ApiError(CONFLICT, "作品已在别处修改");
                }
                apply(w, q);
                String pdata = first(q, "pdata", "data", "json");
                if (pdata != null) {
                    ObjectRoutes.put(state, ObjectRoutes.BUCKET, "works/" + Json.str(w, "id") + "/pdata.json",
                            pdata.getBytes(StandardCharsets.UTF_8), "application/json");
                }
                // The pages the editor uploaded for this version (ProjectManager: event/{id}/{id}_v{n}.json)
                // become the work's pages.
                String key = "event/" + Json.str(w, "id") + "/" + Json.str(w, "id") + "_v" + (Json.num(w, "version") + 1) + ".json";
                byte[] uploaded = state.objects.get(ObjectRoutes.BUCKET + "/" + key);
                if (uploaded != null) {
                    w.addProperty("json_url", "/oss/" + ObjectRoutes.BUCKET + "/" + key);
                    ObjectRoutes.put(state, ObjectRoutes.BUCKET, "works/" + Json.str(w, "id") + "/pdata.json", uploaded,
                            "application/json");
                }
                w.addProperty("version", Json.num(w, "version") + 1);
                return Json.ok(view(w));
            }
        });
        Route.add(r, "POST", "/mk-api-services-v7/marketing-activity/v1/app-entry/create-activity/{token}", call -> {
            State.User u = UserRoutes.current(state, call);
            String alias = call.param("alias");
            JsonObject site = state.catalog.find("sites", "alias", alias);
            if (site == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "活动不存在");
            }
            JsonObject floor = state.catalog.find("floors", "id", site.getAsJsonArray("floors").get(0).getAsString());
            Map<String, String> fq = new java.util.LinkedHashMap<>();
            floor.getAsJsonObject("query").entrySet().forEach(e -> fq.put(e.getKey(), e.getValue().getAsString()));
            JsonObject template = StoreRoutes.search(state, fq).get(0);
            JsonObject w = create(state, u, template, state.catalog.find("specs", "id", Json.str(template, "spec_id")),
                    Json.str(site, "name"));
            return Json.ok(Json.obj("works_id", Json.str(w, "id"), "editor_url",
                    AppServer.baseUrl() + "/works/" + Json.str(w, "id") + "/editor?page_id=" + Json.str(w, "id")));
        });
        // Which editor opens a template or a work: the web editor ("wap") or the native one.
        Route.add(r, "GET", "/v2/works/getEditorInfo", call -> {
            State.User u = UserRoutes.current(state, call);
            String id = call.param("id");
            if ("works".equals(call.param("type"))) {
                return Json.ok(editorInfo(work(state, u, id, false)));
            }
            JsonObject t = state.catalog.find("templates", "id", id);
            if (t == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
            }
            String editor = Json.str(t, "editor_type");
            return Json.ok(Json.obj("type", "poster".equals(editor) ? "native" : "wap", "url",
                    "poster".equals(editor) ? "" : AppServer.baseUrl() + "/templates/" + id + "/editor"));
        });
        Route.add(r, "GET", "/api/plat/v1/store/{id}", call -> {
            JsonObject t = state.catalog.find("templates", "id", call.param("id"));
            if (t == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
            }
            return Json.ok(templateModel(state, t, StoreRoutes.optionalUser(state, call)));
        });
        // A complaint about a template: kept with its type and reason.
        Route.add(r, "POST", "/api/plat/v1/store/{id}/report", call -> {
            State.User u = UserRoutes.current(state, call);
            if (state.catalog.find("templates", "id", call.param("id")) == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
            }
            String reason = call.param("reason", "");
            if (call.param("type") == null && reason.isEmpty()) {
                throw new AppServer.ApiError(40000, "请选择举报类型");
            }
            JsonObject report = Json.obj("id", state.newId(), "uid", u.uid, "template_id", call.param("id"),
                    "type", call.param("type"), "reason", reason, "created_at", State.now());
            synchronized (state) {
                state.reports.add(report);
            }
            return Json.ok(report);
        });
        // The editor and viewer pages served here hold only the work's title in a heading, with no
        // editing or rendering of its pages, unlike a real web editor or viewer at these
        // addresses.
        Route.add(r, "GET", "/works/{id}/editor", call -> page(state, call.param("id"), "editor"));
        Route.add(r, "GET", "/works/{id}/view", call -> page(state, call.param("id"), "view"));
        Route.add(r, "GET", "/templates/{id}/editor", call -> {
            JsonObject t = state.catalog.find("templates", "id", call.param("id"));
            return html(t == null ? 404 : 200, t == null ? "no template" : Json.str(t, "title"));
        });
        // Downloads and exports: addresses of the stored pages of the work.
        Route.add(r, "GET", "/v2/works/getDownloadUrl", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject w = work(state, u, call.param("works_id"), false);
            return Json.ok(Json.obj("url", "/oss/" + ObjectRoutes.BUCKET + "/works/" + Json.str(w, "id") + "/export."
                    + call.param("type", "png")));
        });
        Route.add(r, "GET", "/gif-generator/screenshot-v2/export", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject w = work(state, u, call.param("works_id"), false);
            String format = call.param("format", "png");
            String base = "/oss/" + ObjectRoutes.BUCKET + "/works/" + Json.str(w, "id") + "/page1." + format;
            JsonArray urls = new JsonArray();
            urls.add(base);
            return Json.ok(Json.obj("fullUrls", urls, "thumbUrl", Json.str(w, "thumb"), "type", format, "urls", urls));
        });
        Route.add(r, "GET", "/works/{id}/sync/download_url", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject w = work(state, u, call.param("id"), false);
            return Json.ok(Json.obj("url", "/oss/" + ObjectRoutes.BUCKET + "/works/" + Json.str(w, "id") + "/export.pdf",
                    "width", call.intParam("width", 0), "height", call.intParam("height", 0)));
        });
        // Managing works: copy, bin, online/offline, folders.
        Route.add(r, "POST", "/works/works/copy", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = work(state, u, workId(call), false);
                JsonObject copy = w.deepCopy();
                String id = state.newId();
                copy.addProperty("id", id);
                copy.addProperty("uid", u.uid);
                copy.add("_team", Json.tree(u.currentTeam));
                copy.addProperty("title", Json.str(w, "title") + " 副本");
                copy.addProperty("status", "-1");
                copy.addProperty("version", 1);
                copy.addProperty("updateTime", State.now());
                copy.addProperty("create_time", State.now());
                copy.addProperty("json_url", "/oss/" + ObjectRoutes.BUCKET + "/works/" + id + "/pdata.json");
                copy.addProperty("viewer_url", AppServer.baseUrl() + "/works/" + id + "/view");
                byte[] pdata = state.objects.get(ObjectRoutes.BUCKET + "/works/" + Json.str(w, "id") + "/pdata.json");
                if (pdata != null) {
                    ObjectRoutes.put(state, ObjectRoutes.BUCKET, "works/" + id + "/pdata.json", pdata, "application/json");
                }
                state.works.put(id, copy);
                return Json.ok(view(copy));
            }
        });
        Route.add(r, "POST", "/works/works/delete", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = work(state, u, workId(call), false);
                w.addProperty("_deleted_at", State.epochSeconds());
                w.addProperty("status", "-1");
                return Json.ok(Json.obj("works_id", Json.str(w, "id")));
            }
        });
        for (String[] s : new String[][] {{"online", "true"}, {"offline", "false"}}) {
            Route.add(r, "POST", "/works/works/" + s[0], call -> {
                State.User u = UserRoutes.current(state, call);
                synchronized (state) {
                    JsonObject w = work(state, u, workId(call), false);
                    w.addProperty("status", Boolean.parseBoolean(s[1]) ? "1" : "-1");
                    return Json.ok(view(w));
                }
            });
        }
        Route.add(r, "GET", "/works/folders", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray out = new JsonArray();
            synchronized (state) {
                state.folders.values().stream().filter(f -> owner(u).equals(Json.str(f, "uid")))
                        .forEach(f -> out.add(Json.obj("id", Json.str(f, "id"), "name", Json.str(f, "name"))));
            }
            return Json.ok(out);
        });
        Route.add(r, "POST", "/works/folders", call -> {
            State.User u = UserRoutes.current(state, call);
            String name = call.param("name");
            if (name == null || name.trim().isEmpty()) {
                throw new AppServer.ApiError(40000, "文件夹名称不能为空");
            }
            JsonObject f = Json.obj("id", state.newId(), "uid", owner(u), "name", name.trim());
            synchronized (state) {
                state.folders.put(Json.str(f, "id"), f);
            }
            return Json.ok(Json.obj("id", Json.str(f, "id"), "name", Json.str(f, "name")));
        });
        Route.add(r, "PUT", "/works/folders/{id}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject f = folder(state, u, call.param("id"));
                f.addProperty("name", call.param("name", Json.str(f, "name")));
                return Json.ok(Json.obj("id", Json.str(f, "id"), "name", Json.str(f, "name")));
            }
        });
        Route.add(r, "DELETE", "/works/folders/{id}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject f = folder(state, u, call.param("id"));
                state.folders.remove(Json.str(f, "id"));
                // Its works go back to the top level.
                state.works.values().stream().filter(w -> Json.str(f, "id").equals(Json.str(w, "folder_id")))
                        .forEach(w -> w.addProperty("folder_id", "0"));
                return Json.ok(Json.obj("id", Json.str(f, "id")));
            }
        });
        Route.add(r, "POST", "/works/folders/{folderId}/works", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject f = folder(state, u, call.param("folderId"));
                JsonObject w = work(state, u, workId(call), false);
                w.addProperty("folder_id", Json.str(f, "id"));
                return Json.ok(view(w));
            }
        });
        Route.add(r, "DELETE", "/works/folders/{folderId}/works/{workId}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = work(state, u, call.param("workId"), false);
                if (!call.param("folderId").equals(Json.str(w, "folder_id"))) {
                    throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "作品不在该文件夹");
                }
                w.addProperty("folder_id", "0");
                return Json.ok(view(w));
            }
        });
        // The recycle bin (RecycleBinService): zero-based pages, restore and purge by ids or "all".
        Route.add(r, "GET", "/works/recycle_bin", call -> {
            State.User u = UserRoutes.current(state, call);
            expire(state, u);
            List<JsonObject> binned = new ArrayList<>();
            long now = State.epochSeconds();
            synchronized (state) {
                for (JsonObject w : state.works.values()) {
                    if (owner(u).equals(owner(w)) && w.has("_deleted_at")) {
                        long left = retentionDays(u) - (now - w.get("_deleted_at").getAsLong()) / 86400L;
                        binned.add(Json.obj("works_id", Json.str(w, "id"), "title", Json.str(w, "title"),
                                "thumb", Json.str(w, "thumb"), "left_days", left,
                                "left_days_text", left + "天后删除"));
                    }
                }
            }
            int size = Math.max(1, call.intParam("page_size", 20));
            int page = Math.max(0, call.intParam("page", 0));
            JsonArray works = new JsonArray();
            StoreRoutes.page(binned, page * size, size).forEach(works::add);
            return Json.ok(Json.obj("works", works, "pagination", Json.obj("total", binned.size(),
                    "totalPage", (binned.size() + size - 1) / size, "page", page, "page_size", size)));
        });
        Route.add(r, "POST", "/works/recycle_bin:move", call -> bin(state, call, false));
        Route.add(r, "DELETE", "/works/recycle_bin", call -> bin(state, call, true));
    }

    private static Object bin(State state, Exchange call, boolean purge) {
        State.User u = UserRoutes.current(state, call);
        boolean all = "all".equals(call.param("type"));
        List<String> ids = call.params("works_ids");
        int n = 0;
        synchronized (state) {
            if (!all) {
                for (String id : ids) {
                    work(state, u, id, true);
                }
            }
            for (JsonObject w : new ArrayList<>(state.works.values())) {
                if (owner(u).equals(owner(w)) && w.has("_deleted_at")
                        && (all || ids.contains(Json.str(w, "id")))) {
                    if (purge) {
                        state.works.remove(Json.str(w, "id"));
                    } else {
                        w.remove("_deleted_at");
                    }
                    n++;
                }
            }
        }
        return Json.ok(Json.obj("count", n));
    }

    private static String first(Map<String, String> q, String... names) {
        for (String n : names) {
            String v = q.get(n);
            if (v != null && !v.isEmpty() && !"null".equals(v)) {
                return v;
            }
        }
        return null;
    }

    static JsonObject editorInfo(JsonObject w) {
        boolean nativeEditor = "poster".equals(Json.str(w, "type"));
        return Json.obj("type", nativeEditor ? "native" : "wap", "url",
                nativeEditor ? "" : AppServer.baseUrl() + "/works/" + Json.str(w, "id") + "/editor?page_id=" + Json.str(w, "id"));
    }

    /** The store's TemplateModel shape (template detail). */
    static JsonObject templateModel(State state, JsonObject t, State.User user) {
        JsonObject spec = state.catalog.find("specs", "id", Json.str(t, "spec_id"));
        boolean collected;
        synchronized (state) {
            collected = user != null && user.favourites.contains(Json.str(t, "id"));
        }
        // The designer whose list holds the template (the page's designer entry).
        JsonObject designer = null;
        for (JsonObject d : state.catalog.list("designers")) {
            designer = d.getAsJsonArray("templates").contains(t.get("id")) ? d : designer;
        }
        JsonArray previews = new JsonArray();
        for (int i = 1; i <= Json.num(t, "page_num"); i++) {
            previews.add("/oss/static/template/" + Json.str(t, "id") + "/page" + i + ".png");
        }
        return Json.obj("template_id", Json.str(t, "id"), "id", Json.str(t, "id"), "title", Json.str(t, "title"),
                "category", Json.str(t, "category"), "category_id", Json.num(t, "category_id"),
                "secondary_category", Json.str(t, "secondary_category"),
                "secondary_category_id", Json.num(t, "category_id"), "need_org_certify", 0,
                "json_url", "/oss/static/template/" + Json.str(t, "id") + "/pdata.json", "price", Json.num(t, "price"),
                "firstImg", Json.str(t, "preview_img"), "thumb", Json.str(t, "thumbnail"),
                "width", Json.num(spec, "width"), "height", Json.num(spec, "height"),
                "content", Json.str(t, "details"), "sale_number", Json.str(t, "sales"), "vip_free", t.get("vip_free"),
                "type", Json.str(spec, "type"), "page_width", Json.num(spec, "width"),
                "page_height", Json.num(spec, "height"), "store_category_alias", Json.str(t, "secondary_category"),
                "store_category_id", Json.num(t, "category_id"), "collected", collected,
                "is_favourite", collected ? 1 : 0, "imgUrls", previews, "tags", t.getAsJsonObject("tags").get("scene"),
                "viewer_url", AppServer.baseUrl() + "/templates/" + Json.str(t, "id") + "/editor", "spec_id", Json.num(spec, "id"),
                "designerInfo", designer == null ? null : Json.obj("designer_id", Json.str(designer, "uid"),
                        "uid", Json.str(designer, "uid"), "nickname", Json.str(designer, "nickname"),
                        "thumb", Json.str(designer, "thumb"), "description", Json.str(designer, "description"),
                        "total", designer.getAsJsonArray("templates").size()));
    }

    private static Object page(State state, String id, String what) {
        synchronized (state) {
            JsonObject w = state.works.get(id);
            return html(w == null ? 404 : 200, w == null ? "no work" : Json.str(w, "title") + " (" + what + ")");
        }
    }

    /** The plain page the app's web views open for a work or a template. */
    static Object html(int status, String title) {
        String safe = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new AppServer.Bytes(status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + safe + "</title></head><body><h1>"
                        + safe + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
