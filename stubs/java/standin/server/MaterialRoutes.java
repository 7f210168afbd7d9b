// Stand-in for the app's servers: the editors' libraries (materials, music, fonts, specs, brand
// kit) and the user's own templates (favourites, bought, self-made "diy"), from catalog.json and
// the in-memory state (MusicService, the material, spec and template calls of HttpApi).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Libraries with search and paging, the user's templates and favourites. */
final class MaterialRoutes {

    /** The music category of the material search (MusicService sends category=124). */
    static final String MUSIC_CATEGORY = "124";

    private MaterialRoutes() {
    }

    /** A material or music entry in the shape both Material and MusicMaterial read. */
    private static JsonObject material(JsonObject m, boolean music) {
        int price = Json.num(m, "price");
        return Json.obj("id", Json.str(m, "id"), "material_id", Json.str(m, "id"),
                "name", Json.str(m, "name"), "title", Json.str(m, "name"), "oss_path", Json.str(m, "url"),
                "preview", music ? Json.str(m, "url") : Json.str(m, "url"), "thumb", Json.str(m, "url"),
                "price", String.valueOf(price), "is_vip_free", price > 0 ? "1" : "0",
                "duration", music ? String.valueOf(Json.num(m, "duration")) : "",
                "secondary_category", Json.str(m, "category_id"), "category", Json.str(m, "category_id"),
                "source", "catalog", "width", Json.num(m, "width"), "height", Json.num(m, "height"));
    }

    private static List<JsonObject> search(State state, Exchange call, boolean music) {
        String words = call.param("words", call.param("keywords", call.param("keyword")));
        String tag = call.param("tag_id");
        String category = music ? null : call.param("category_id", call.param("secondary_category"));
        // The first category (3 backgrounds, 178 videos ...): a material's own or its parent_category.
        String first = music ? null : call.param("category");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : state.catalog.list(music ? "music" : "materials")) {
            if (words != null && !words.isEmpty() && !Json.str(m, "name").contains(words)
                    && !(m.has("tags") && m.get("tags").toString().contains(words))) {
                continue;
            }
            if (music && tag != null && !tag.isEmpty() && !m.getAsJsonArray("tag_ids").toString()
                    .matches(".*\\b" + java.util.regex.Pattern.quote(tag) + "\\b.*")) {
                continue;
            }
            if (category != null && !category.isEmpty() && !category.equals(Json.str(m, "category_id"))) {
                continue;
            }
            if (first != null && !first.isEmpty() && !first.equals(Json.str(m, "category_id"))
                    && !first.equals(Json.str(m, "parent_category"))) {
                continue;
            }
            out.add(m);
        }
        return out;
    }

    private static JsonObject pagination(int page, int size, int total) {
        return Json.obj("page", page, "pageSize", size, "total", total, "totalPage", (total + size - 1) / size);
    }

    private static JsonObject spec(JsonObject s) {
        return Json.obj("spec", Json.obj("id", Json.num(s, "id"), "name", Json.str(s, "name"), "alias",
                Json.str(s, "alias"), "dpi", 72, "width", Json.num(s, "width"), "height", Json.num(s, "height"),
                "unit", "px", "adaptiveHeight", "wap".equals(Json.str(s, "type")) || s.has("adaptiveHeight")));
    }

    static void register(List<Route> r, State state) {
        Route.Handler storeSearch = call -> {
            boolean music = MUSIC_CATEGORY.equals(call.param("category"));
            List<JsonObject> all = search(state, call, music);
            int size = call.intParam("page_size", call.intParam("per_page", 20));
            int page = Math.max(1, call.intParam("page", 1));
            JsonArray materials = new JsonArray();
            StoreRoutes.page(all, (page - 1) * size, size).forEach(m -> materials.add(material(m, music)));
            return Json.ok(Json.obj("materials", materials, "pagination", pagination(page, size, all.size())));
        };
        Route.add(r, "GET", "/material/store/search", storeSearch);
        Route.add(r, "POST", "/material/store/search", storeSearch);
        Route.add(r, "GET", "/material/store/categories", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject c : state.catalog.list("materialCategories")) {
                JsonArray list = new JsonArray();
                for (JsonObject m : state.catalog.list("materials")) {
                    if (Json.str(c, "id").equals(Json.str(m, "category_id"))) {
                        list.add(material(m, false));
                    }
                }
                items.add(Json.obj("id", Json.str(c, "id"), "name", Json.str(c, "name"), "icon",
                        "/oss/static/material/category" + Json.str(c, "id") + ".png", "recommend_material", list,
                        "relate_secondary_category", Json.str(c, "id"), "tag_color", "", "tag_name", "",
                        "search_url", "/material/store/search?category_id=" + Json.str(c, "id")));
            }
            return Json.ok(Json.obj("id", call.param("category", "material"), "name", "素材", "items", items));
        });
        Route.add(r, "GET", "/api/v1/materials", call -> {
            JsonArray out = new JsonArray();
            search(state, call, false).forEach(m -> out.add(Json.obj("category", Json.str(m, "category_id"),
                    "is_vip_free", Json.num(m, "price") > 0 ? "1" : "0", "enterprise_price",
                    String.valueOf(Json.num(m, "price") * 3), "id", Json.str(m, "id"), "preview", Json.str(m, "url"),
                    "source", "catalog", "name", Json.str(m, "name"), "price", String.valueOf(Json.num(m, "price")))));
            return Json.ok(out);
        });
        Route.Handler bought = call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray out = new JsonArray();
            synchronized (state) {
                for (String id : u.bought) {
                    if (state.catalog.find("materials", "id", id) != null) {
                        out.add(Json.obj("material_id", id));
                    }
                }
            }
            return Json.ok(out);
        };
        Route.add(r, "POST", "/material/user_material/show", bought);
        Route.add(r, "POST", "/material/user_lease_material/show", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray out = new JsonArray();
            if (u.isVip()) {
                for (JsonObject m : state.catalog.list("materials")) {
                    if (Json.num(m, "price") > 0) {
                        out.add(Json.obj("material_id", Json.str(m, "id")));
                    }
                }
            }
            return Json.ok(out);
        });
        // Music (MusicService).
        Route.add(r, "GET", "/material/music/tags", call -> {
            JsonArray children = new JsonArray();
            for (JsonObject t : state.catalog.list("musicTags")) {
                children.add(Json.obj("id", Json.str(t, "id"), "alias", Json.str(t, "id"), "name", Json.str(t, "name")));
            }
            JsonArray tags = new JsonArray();
            tags.add(Json.obj("type", "tag", "name", "风格", "children", children));
            return Json.ok(Json.obj("musicTags", tags));
        });
        Route.add(r, "GET", "/material/music/recommends", call -> {
            JsonArray out = new JsonArray();
            out.add(Json.obj("name", "推荐", "type", "recommend"));
            out.add(Json.obj("name", "分类", "type", "category"));
            return Json.ok(Json.obj("recommends", out));
        });
        Route.add(r, "GET", "/material/music/categories", call -> {
            JsonArray out = new JsonArray();
            state.catalog.list("musicCategories").forEach(c -> out.add(Json.obj("id", Json.str(c, "id"),
                    "name", Json.str(c, "name"))));
            return Json.ok(Json.obj("type", call.param("type", "category"), "categories", out));
        });
        Route.add(r, "GET", "/material/music/lists", call -> {
            String type = call.param("type", "recommend");
            String category = call.param("categoryId");
            JsonArray lists = new JsonArray();
            for (JsonObject m : state.catalog.list("music")) {
                boolean in = "recommend".equals(type) ? Json.num(m, "recommend") == 1
                        : category == null || category.isEmpty() || category.equals(Json.str(m, "category_id"));
                if (in) {
                    lists.add(Json.obj("id", Json.str(m, "id"), "name", Json.str(m, "name"), "reportData",
                            Json.obj("id", Json.str(m, "id"), "type", type)));
                }
            }
            return Json.ok(Json.obj("lists", lists, "type", type, "pagination", pagination(1, 20, lists.size())));
        });
        Route.add(r, "GET", "/material/music/{musicId}", call -> {
            JsonObject m = state.catalog.find("music", "id", call.param("musicId"));
            if (m == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "音乐不存在");
            }
            JsonObject bean = Json.obj("id", Json.str(m, "id"), "name", Json.str(m, "name"), "singer",
                    Json.str(m, "singer"), "duration", Json.num(m, "duration"), "url", Json.str(m, "url"));
            return Json.ok(Json.obj("type", call.param("type", "music"), "url", Json.str(m, "url"),
                    "music", Json.obj("music", bean, "type", call.param("type", "music"), "url", Json.str(m, "url"))));
        });
        Route.add(r, "POST", "/material/music/report", call -> {
            synchronized (state) {
                state.musicReports.add(StoreRoutes.flat(call).toString());
                return Json.ok(Json.obj("reported", state.musicReports.size()));
            }
        });
        // Fonts (the editors' font library).
        Route.add(r, "GET", "/material/fonts", call -> {
            State.User u = StoreRoutes.optionalUser(state, call);
            JsonArray out = new JsonArray();
            for (JsonObject f : state.catalog.list("fonts")) {
                boolean owned;
                synchronized (state) {
                    owned = Json.num(f, "price") == 0 || u != null && (u.bought.contains(Json.str(f, "id")) || u.isVip());
                }
                f.addProperty("owned", owned);
                out.add(f);
            }
            return Json.ok(out);
        });
        // Specs and the brand kit.
        Route.add(r, "GET", "/template-tag/specs/{specId}", call -> {
            JsonObject s = state.catalog.find("specs", "id", call.param("specId"));
            if (s == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "规格不存在");
            }
            return Json.ok(spec(s));
        });
        Route.add(r, "GET", "/template-tag/spec-id", call -> {
            String sizeId = call.param("sizeId");
            for (JsonObject s : state.catalog.list("specs")) {
                if (sizeId != null ? sizeId.equals(Json.str(s, "id")) : call.intParam("width", -1) == Json.num(s, "width")
                        && call.intParam("height", -1) == Json.num(s, "height")) {
                    return Json.ok(spec(s));
                }
            }
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "规格不存在");
        });
        Route.add(r, "GET", "/brand_colors", call -> {
            UserRoutes.current(state, call);
            JsonArray colors = new JsonArray();
            for (JsonElement c : state.catalog.array("brandColors")) {
                colors.add(Json.obj("value", c.getAsString()));
            }
            return Json.ok(Json.obj("brand_colors", colors));
        });
        Route.add(r, "GET", "/brand_text_default_styles", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray styles = new JsonArray();
            int i = 1;
            for (JsonObject f : state.catalog.list("fonts")) {
                styles.add(Json.obj("id", i, "sort", i, "name", Json.str(f, "name"), "preview", Json.str(f, "thumb"),
                        "size", 24 + 8 * i, "uid", Long.parseLong(u.uid), "bold", i == 1, "fontName",
                        Json.str(f, "font_family"), "italics", false));
                i++;
            }
            return Json.ok(Json.obj("brand_text_default_styles", styles));
        });
        registerTemplates(r, state);
    }

    /** The user's favourites, bought templates and self-made templates. */
    private static void registerTemplates(List<Route> r, State state) {
        Route.add(r, "POST", "/api/plat/v1/users/{uid}/template_collect", call -> {
            State.User u = UserRoutes.current(state, call);
            String id = call.param("template_id");
            if (state.catalog.find("templates", "id", id) == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
            }
            synchronized (state) {
                if (!u.favourites.contains(id)) {
                    u.favourites.add(id);
                }
                return Json.ok(Json.obj("template_id", id, "collected", true));
            }
        });
        Route.add(r, "DELETE", "/api/plat/v1/users/{uid}/template_collect", call -> {
            State.User u = UserRoutes.current(state, call);
            List<String> ids = new ArrayList<>();
            for (String v : call.params("template_ids").isEmpty() ? call.params("template_id") : call.params("template_ids")) {
                ids.addAll(Arrays.asList(v.split(",")));
            }
            synchronized (state) {
                u.favourites.removeAll(ids);
                return Json.ok(Json.obj("templates", Json.GSON.toJsonTree(u.favourites), "total", u.favourites.size()));
            }
        });
        Route.add(r, "GET", "/api/plat/v1/users/{uid}/template_collect", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray out = new JsonArray();
            synchronized (state) {
                for (String id : u.favourites) {
                    out.add(WorkRoutes.templateModel(state, state.catalog.find("templates", "id", id), u));
                }
            }
            return Json.ok(out);
        });
        // The collected special topics (SpecialTopicsFragment), pages from 1, and their removal by activity_ids.
        Route.add(r, "GET", "/user/activity/collections", call -> {
            State.User u = UserRoutes.current(state, call);
            int page = Math.max(1, call.intParam("page", 1));
            int size = Math.max(1, call.intParam("page_size", 20));
            JsonArray topics = new JsonArray();
            int total;
            synchronized (state) {
                total = u.collectedTopics.size();
                StoreRoutes.page(u.collectedTopics, (page - 1) * size, size).forEach(t -> topics.add(t.deepCopy()));
            }
            return Json.ok(Json.obj("pagination", Json.obj("page", page, "pageSize", size, "total", total,
                    "totalPage", (total + size - 1) / size), "collections", topics));
        });
        Route.add(r, "DELETE", "/user/activity/collection", call -> {
            State.User u = UserRoutes.current(state, call);
            List<String> ids = Arrays.asList(call.param("activity_ids", "").split(","));
            synchronized (state) {
                u.collectedTopics.removeIf(t -> ids.contains(Json.str(t, "activity_id")));
            }
            return Json.ok(Json.obj("deleted", true));
        });
        Route.add(r, "POST", "/template/template/collect_list", call -> {
            State.User u = UserRoutes.current(state, call);
            String spec = call.param("spec_id");
            String category = call.param("store_category_alias", call.param("store_category_id"));
            List<String> ids = withChildren(state, category);
            List<JsonObject> all = new ArrayList<>();
            synchronized (state) {
                for (String id : u.favourites) {
                    JsonObject t = state.catalog.find("templates", "id", id);
                    if ((spec == null || spec.isEmpty() || spec.equals(Json.str(t, "spec_id")))
                            && (category == null || category.isEmpty() || ids.contains(Json.str(t, "secondary_category"))
                            || ids.contains(Json.str(t, "category_id")))) {
                        // CollectionTemplateResult's TemplateModel (template_id, firstImg, ...)
                        all.add(WorkRoutes.templateModel(state, t, u));
                    }
                }
            }
            int size = call.intParam("page_size", 20);
            JsonArray templates = new JsonArray();
            StoreRoutes.page(all, Math.max(0, call.intParam("page", 0)) * size, size).forEach(templates::add);
            return Json.ok(Json.obj("templates", templates, "total", all.size()));
        });
        // "My templates": bought ones, and all VIP-free ones for a VIP.
        Route.add(r, "POST", "/user/template/index", call -> {
            State.User u = UserRoutes.current(state, call);
            String spec = call.param("spec_id");
            List<JsonObject> all = new ArrayList<>();
            synchronized (state) {
                for (JsonObject t : state.catalog.list("templates")) {
                    boolean mine = u.bought.contains(Json.str(t, "id")) || u.isVip() && t.get("vip_free").getAsBoolean();
                    if (mine && (spec == null || spec.isEmpty() || spec.equals(Json.str(t, "spec_id")))) {
                        all.add(StoreRoutes.template(state, t, u));
                    }
                }
            }
            int size = call.intParam("page_size", 20);
            JsonArray out = new JsonArray();
            StoreRoutes.page(all, Math.max(0, call.intParam("page", 0)) * size, size).forEach(out::add);
            return Json.ok(out);
        });
        // Self-made templates: made from a work, listed, edited, deleted.
        Route.add(r, "POST", "/works_to_template", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = WorkRoutes.work(state, u, call.param("works_id"), false);
                String id = state.newId();
                JsonObject d = Json.obj("id", id, "uid", WorkRoutes.owner(u), "works_id", Json.str(w, "id"), "title",
                        Json.str(w, "title"), "thumb", Json.str(w, "thumb"), "type", Json.str(w, "type"), "store_category_id",
                        Json.str(w, "secondary_category"), "folder_id", "0", "created_at", State.now(),
                        "viewer_url", Json.str(w, "viewer_url"));
                state.diyTemplates.put(id, d);
                return Json.ok(d);
            }
        });
        Route.add(r, "GET", "/diy_templates", call -> diyTemplates(state, call, call.param("folder_id", "")));
        Route.add(r, "GET", "/folders/-/diy_templates", call -> diyTemplates(state, call, null));
        Route.add(r, "PUT", "/diy_templates/{id}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject d = diy(state, u, call.param("id"), true);
                for (String f : new String[] {"title", "thumb", "store_category_id", "content"}) {
                    if (call.param(f) != null && !call.param(f).isEmpty()) {
                        d.addProperty(f, call.param(f));
                    }
                }
                JsonObject res = d.deepCopy();
                res.addProperty("edit", true);
                return Json.ok(res);
            }
        });
        Route.add(r, "DELETE", "/diy_templates/{id}", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject d = diy(state, u, call.param("id"), true);
                state.diyTemplates.remove(Json.str(d, "id"));
                return Json.ok(Json.obj("id", Json.str(d, "id"), "delete", true));
            }
        });
        // "Edit": a new work of the caller, a copy of the work the template was made from.
        Route.add(r, "POST", "/diy_templates/{id}/to/works", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject d = diy(state, u, call.param("id"), false);
                JsonObject source = state.works.get(Json.str(d, "works_id"));
                JsonObject w = source != null ? source.deepCopy() : WorkRoutes.create(state, u, null, null, Json.str(d, "title"));
                String id = source != null ? state.newId() : Json.str(w, "id");
                w.addProperty("id", id);
                w.addProperty("uid", u.uid);
                w.add("_team", Json.tree(u.currentTeam));
                w.addProperty("title", Json.str(d, "title"));
                w.addProperty("type", Json.str(d, "type"));
                w.addProperty("folder_id", "0");
                w.addProperty("updateTime", State.now());
                w.addProperty("json_url", "/oss/" + ObjectRoutes.BUCKET + "/works/" + id + "/pdata.json");
                w.addProperty("viewer_url", AppServer.baseUrl() + "/works/" + id + "/view");
                w.remove("_deleted_at");
                byte[] pdata = source == null ? null
                        : state.objects.get(ObjectRoutes.BUCKET + "/works/" + Json.str(source, "id") + "/pdata.json");
                if (pdata != null) {
                    ObjectRoutes.put(state, ObjectRoutes.BUCKET, "works/" + id + "/pdata.json", pdata, "application/json");
                }
                state.works.put(id, w);
                return Json.ok(Json.obj("copy", true, "works", Json.obj("works_id", id, "uid", Json.str(WorkRoutes.view(w), "uid"), "type", Json.str(w, "type"))));
            }
        });
    }

    /**
     * The self-made templates of the owner the caller works as (WorkRoutes.owner), of the categories in
     * store_category_id (comma-joined, a top category with its children, empty: all), in folder folderId ("" or
     * "0": outside a folder; null: in any folder), one page (from 0) of page_size. There are no template folders here.
     */
    private static JsonObject diyTemplates(State state, Exchange call, String folderId) {
        State.User u = UserRoutes.current(state, call);
        String category = call.param("store_category_id", "");
        List<String> categories = withChildren(state, category);
        List<JsonObject> all = new ArrayList<>();
        synchronized (state) {
            for (JsonObject d : state.diyTemplates.values()) {
                boolean inFolder = folderId == null || folderId.equals(Json.str(d, "folder_id"))
                        || folderId.isEmpty() && "0".equals(Json.str(d, "folder_id"));
                if (WorkRoutes.owner(u).equals(Json.str(d, "uid")) && inFolder
                        && (category.isEmpty() || categories.contains(Json.str(d, "store_category_id")))) {
                    JsonObject t = d.deepCopy();
                    t.addProperty("diy_template_id", Json.str(d, "id"));
                    t.addProperty("firstImg", Json.str(d, "thumb"));
                    all.add(t);
                }
            }
        }
        int size = call.intParam("page_size", 20);
        JsonArray res = new JsonArray();
        StoreRoutes.page(all, Math.max(0, call.intParam("page", 0)) * size, size).forEach(res::add);
        return Json.ok(Json.obj("res", res, "resTotal", all.size(), "folders", new JsonArray(), "folderTotal", 0,
                "list", res, "total", all.size()));
    }

    /** The comma-joined category ids, each top store category (the tabs' ids) with its children's. */
    private static List<String> withChildren(State state, String category) {
        List<String> ids = new ArrayList<>(Arrays.asList(category == null ? new String[0] : category.split(",")));
        for (JsonObject c : state.catalog.list("categories")) {
            if (ids.contains(Json.str(c, "id"))) {
                c.getAsJsonArray("children").forEach(ch -> ids.add(Json.str(ch.getAsJsonObject(), "id")));
            }
        }
        return ids;
    }

    /** A self-made template of the owner the caller works as; set or deleted (edit) by that owner's admin only. */
    private static JsonObject diy(State state, State.User u, String id, boolean edit) {
        JsonObject d = state.diyTemplates.get(id);
        if (d == null || !WorkRoutes.owner(u).equals(Json.str(d, "uid"))) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
        }
        JsonObject team = state.teams.get(Json.str(d, "uid"));
        if (edit && team != null && !u.uid.equals(Json.str(team, "admin"))) {
            throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, "只有管理员可以操作");
        }
        return d;
    }
}
