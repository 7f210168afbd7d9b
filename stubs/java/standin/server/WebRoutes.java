// Stand-in for the app's servers: the signed-in user's pictures (UserImageManager registers an
// uploaded object as a picture; UserImageListMission lists them page by page).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** A user's pictures: numeric ids, the object's key as url, the folder (0: none). */
final class WebRoutes {

    private static final Map<State, Map<String, List<JsonObject>>> PICTURES = new WeakHashMap<>();

    private WebRoutes() {
    }

    private static List<JsonObject> pictures(State state, State.User u) {
        return PICTURES.computeIfAbsent(state, s -> new java.util.HashMap<>())
                .computeIfAbsent(u.uid, uid -> new ArrayList<>());
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "POST", "/api/v1/users/{uid}/images", call -> {
            State.User u = UserRoutes.current(state, call);
            String url = call.param("url");
            if (url == null || url.isEmpty()) {
                throw new AppServer.ApiError(40000, "url is needed");
            }
            long folder = Long.parseLong(call.param("folder_id", "0"));
            JsonObject picture = Json.obj("id", Long.parseLong(state.newId()), "url", url, "folderId", folder);
            synchronized (state) {
                pictures(state, u).add(0, picture);
            }
            return Json.ok(picture);
        });
        Route.add(r, "GET", "/api/v1/users/{uid}/images", call -> {
            State.User u = UserRoutes.current(state, call);
            String folder = call.param("folder_id");
            int perPage = Math.max(1, call.intParam("per_page", 20));
            int from = Math.max(0, call.intParam("page_number", 0)) * perPage;
            JsonArray page = new JsonArray();
            synchronized (state) {
                int seen = 0;
                for (JsonObject p : pictures(state, u)) {
                    if (folder != null && !folder.equals(String.valueOf(p.get("folderId").getAsLong()))) {
                        continue;
                    }
                    if (seen >= from && page.size() < perPage) {
                        page.add(p);
                    }
                    seen++;
                }
            }
            return Json.ok(page);
        });
    }
}
