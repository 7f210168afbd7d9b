// Stand-in for the app's servers: industry preferences (PreferService, the preference calls of
// StoreService and HttpApi), a tree from catalog.json and each user's choice in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Preference tree and the user's chosen preferences. */
final class PreferRoutes {

    private PreferRoutes() {
    }

    private static JsonObject item(JsonObject p, String pid, int children) {
        return Json.obj("children_count", children, "create_time", "", "desc", Json.str(p, "name"),
                "has_children", children > 0, "id", Json.str(p, "id"), "img_url", "/oss/static/prefer/"
                        + Json.str(p, "alias") + ".png", "name", Json.str(p, "name"), "pid", pid, "sort",
                Json.str(p, "id"), "status", "1", "type", "industry", "update_time", "");
    }

    /**
     * The entry with the id and its top-level entry (null for a top-level one): a child (sub-industry), or one of
     * the pop-up's groups or contents.
     */
    private static JsonObject[] find(State state, String id) {
        for (JsonObject p : state.catalog.list("preferences")) {
            if (Json.str(p, "id").equals(id)) {
                return new JsonObject[] {p, null};
            }
            for (String list : new String[] {"children", "groups", "contents"}) {
                for (JsonElement c : p.getAsJsonArray(list)) {
                    if (Json.str(c.getAsJsonObject(), "id").equals(id)) {
                        return new JsonObject[] {c.getAsJsonObject(), p};
                    }
                }
            }
        }
        return null;
    }

    private static List<String> chosen(State state, State.User u) {
        List<String> out = new ArrayList<>();
        if (u != null) {
            synchronized (state) {
                String s = Json.str(u.preferences, "selects");
                if (s != null) {
                    for (String id : s.split(",")) {
                        if (!id.trim().isEmpty()) {
                            out.add(id.trim());
                        }
                    }
                }
            }
        }
        return out;
    }

    private static void choose(State state, State.User u, List<String> ids) {
        for (String id : ids) {
            if (find(state, id) == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "no preference " + id);
            }
        }
        synchronized (state) {
            u.preferences.addProperty("selects", String.join(",", ids));
            if (!ids.isEmpty()) {
                JsonObject[] last = find(state, ids.get(ids.size() - 1));
                u.profile.addProperty("template_preference_id", Integer.parseInt(Json.str(last[0], "id")));
                u.profile.addProperty("template_preference_name", Json.str(last[0], "name"));
                if (last[1] != null) {
                    u.profile.addProperty("parent_template_preference_id", Json.str(last[1], "id"));
                    u.profile.addProperty("parent_template_preference_name", Json.str(last[1], "name"));
                }
            }
        }
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/preferences", call -> {
            JsonArray items = new JsonArray();
            for (JsonObject p : state.catalog.list("preferences")) {
                items.add(item(p, "0", p.getAsJsonArray("children").size()));
            }
            return Json.ok(Json.obj("desc", "选择你的行业", "items", items, "preference", null, "title", "行业偏好",
                    "type", "industry", "type_text", "行业"));
        });
        Route.add(r, "GET", "/preferences/{pid}/items", call -> {
            JsonObject[] found = find(state, call.param("pid"));
            if (found == null || found[1] != null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "no preference " + call.param("pid"));
            }
            JsonArray items = new JsonArray();
            for (JsonElement c : found[0].getAsJsonArray("children")) {
                items.add(item(c.getAsJsonObject(), Json.str(found[0], "id"), 0));
            }
            return Json.ok(Json.obj("desc", Json.str(found[0], "name"), "items", items, "preference",
                    item(found[0], "0", items.size()), "title", Json.str(found[0], "name"), "type", "industry",
                    "type_text", "行业"));
        });
        Route.add(r, "PUT", "/preferences", call -> {
            State.User u = UserRoutes.current(state, call);
            choose(state, u, call.params("preference_id"));
            return Json.ok(Json.obj("preference_id", call.param("preference_id")));
        });
        Route.add(r, "GET", "/preferences/show", call -> {
            State.User u = StoreRoutes.optionalUser(state, call);
            return Json.ok(Json.obj("has_login", u != null, "scene", "industry", "show",
                    u != null && chosen(state, u).isEmpty()));
        });
        // The pop-up's three levels: an industry, its groups (内容, 行业: one grid row each), and in each group
        // the entries of the industry's list it names (contents, children).
        Route.add(r, "GET", "/node-api-server/store-v1/preference/list", call -> {
            List<String> chosen = chosen(state, StoreRoutes.optionalUser(state, call));
            JsonArray list = new JsonArray();
            int level = 0;
            for (JsonObject p : state.catalog.list("preferences")) {
                JsonArray groups = new JsonArray();
                for (JsonElement g : p.getAsJsonArray("groups")) {
                    JsonObject group = g.getAsJsonObject();
                    JsonArray entries = new JsonArray();
                    for (JsonElement c : p.getAsJsonArray(Json.str(group, "list"))) {
                        JsonObject ch = c.getAsJsonObject();
                        boolean sel = chosen.contains(Json.str(ch, "id"));
                        level = sel ? 3 : level;
                        entries.add(listData(ch, Json.num(group, "id"), 3, sel, new JsonArray()));
                    }
                    boolean sel = chosen.contains(Json.str(group, "id"));
                    level = sel ? Math.max(level, 2) : level;
                    groups.add(listData(group, Json.num(p, "id"), 2, sel, entries));
                }
                boolean sel = chosen.contains(Json.str(p, "id"));
                level = sel ? Math.max(level, 1) : level;
                list.add(listData(p, 0, 1, sel, groups));
            }
            return Json.ok(Json.obj("list", list, "selectedLevel", level));
        });
        Route.add(r, "POST", "/node-api-server/store-v1/preference/select", call -> {
            State.User u = UserRoutes.current(state, call);
            List<String> ids = call.params("selects");
            choose(state, u, ids);
            JsonObject out = Json.ok(String.join(",", ids));
            return out;
        });
        Route.add(r, "GET", "/node-api-server/store-v1/preference/pop/config", call -> {
            State.User u = StoreRoutes.optionalUser(state, call);
            boolean selected = !chosen(state, u).isEmpty();
            return Json.ok(Json.obj("index", Json.obj("if_pop", u != null && !selected ? 1 : 0, "pop_type",
                    "industry", "banner", Json.obj("image", "/oss/static/prefer/banner.png", "url", "")),
                    "if_selected_preference", selected ? 1 : 0));
        });
    }

    private static JsonObject listData(JsonObject p, int parent, int level, boolean selected, JsonArray children) {
        return Json.obj("children", children, "defaultBg", "", "defaultBgColor", "#F5F5F5", "desc", Json.str(p, "name"),
                "ifSelect", selected ? 1 : 0, "imgUrl", "/oss/static/prefer/" + Json.str(p, "alias") + ".png",
                "level", level, "name", Json.str(p, "name"), "parentPreferenceId", parent, "pattern", "",
                "preferenceAlias", Json.str(p, "alias"), "preferenceId", Json.num(p, "id"), "selectedBg", "",
                "selectedBgColor", "#1A7AFF");
    }
}
