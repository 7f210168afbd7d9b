// Stand-in for the app's servers: the template lists of the templates module (TemplatesService of
// com.garlanex.templates), computed from the templates of catalog.json, and moving a work to the user's
// team (WorkRepository of com.garlanex.work).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Routes of the works, market, templates and preferences modules that the other route files lack. */
final class StoreModulesRoutes {

    private StoreModulesRoutes() {
    }

    /** A template as a row of the templates list (SimpleTemplate). */
    private static JsonObject simpleTemplate(State state, JsonObject t) {
        JsonObject spec = state.catalog.find("specs", "id", Json.str(t, "spec_id"));
        return Json.obj("template", Json.str(t, "id"), "name", Json.str(t, "title"),
                "price", String.valueOf(Json.num(t, "price")), "editor_type", Json.str(t, "editor_type"),
                "preview_image_url", Json.str(t, "preview_img"), "thumb", Json.str(t, "thumbnail"),
                "enable_lease", t.get("vip_free").getAsBoolean() ? "1" : "0", "show_sales", Json.num(t, "sales"),
                "category", Json.str(t, "secondary_category"), "thumb_width", Json.num(spec, "width"),
                "thumb_height", Json.num(spec, "height"));
    }

    static void register(List<Route> r, State state) {
        // One page of a category's templates, best ranked first; page counts from 1.
        Route.add(r, "GET", "/templates", call -> {
            String category = call.param("category_id");
            int page = Math.max(1, call.intParam("page", 1));
            int size = Math.max(1, call.intParam("page_size", 20));
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject t : state.catalog.list("templates")) {
                if (category == null || category.isEmpty() || category.equals(Json.str(t, "category_id"))
                        || category.equals(Json.str(t, "category"))
                        || category.equals(Json.str(t, "secondary_category"))) {
                    all.add(t);
                }
            }
            all.sort(Comparator.comparingInt(t -> Json.num(t, "rank")));
            JsonArray rows = new JsonArray();
            StoreRoutes.page(all, (page - 1) * size, size).forEach(t -> rows.add(simpleTemplate(state, t)));
            int pages = (all.size() + size - 1) / size;
            return Json.ok(Json.obj("page", page, "page_size", size, "total", all.size(), "total_cnt", pages,
                    "template_list", rows));
        });
        // A work of the user's own moves to the team the user is in: the team's admin owns it from then on.
        Route.add(r, "POST", "/works/works/transfer_team", call -> {
            State.User u = UserRoutes.current(state, call);
            synchronized (state) {
                JsonObject w = WorkRoutes.work(state, u, call.param("works_id"), false);
                JsonObject team = u.currentTeam == null ? null : state.teams.get(u.currentTeam);
                if (team == null || team.get("personal").getAsBoolean()) {
                    throw new AppServer.ApiError(WorkRoutes.FORBIDDEN, "未加入团队");
                }
                w.addProperty("uid", Json.str(team, "admin"));
                w.addProperty("team_id", Json.str(team, "uid"));
                w.addProperty("_team", Json.str(team, "uid"));
                return Json.ok(WorkRoutes.view(w));
            }
        });
    }
}
