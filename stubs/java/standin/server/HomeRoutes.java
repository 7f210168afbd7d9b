// Stand-in for the app's servers: the main screen's data (tabs, radar switches and count,
// industry tab, "+" create page), the A/B login group, the update check and the per-work logo and
// renewal answers, computed from catalog.json and the in-memory state.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Answers for MainPresenter's home repository and the start path's side calls. */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "GET", "/home/v1/main-tab", call -> Json.ok(state.catalog.object("mainTab")));
        Route.add(r, "GET", "/home/v1/radar-config", call -> {
            State.User u = UserRoutes.current(state, call);
            String opened;
            synchronized (state) {
                JsonObject radar = state.radar.get(WorkRoutes.owner(u));
                opened = radar == null ? "" : Json.text(radar, "collectOpenDate");
            }
            return Json.ok(Json.obj("config", Json.obj("isAlert", u.pushSwitch, "isCollect", opened.isEmpty() ? 0 : 1,
                    "collectOpenDate", opened, "isPush", u.pushSwitch, "isMute", u.muteSwitch)));
        });
        // New visitors of the owner's works (WorkRoutes.owner): the radar's events after its last read (RadarRoutes).
        Route.add(r, "GET", "/home/v1/radar-count", call -> {
            State.User u = UserRoutes.current(state, call);
            int visits = 0;
            synchronized (state) {
                JsonObject radar = state.radar.get(WorkRoutes.owner(u));
                long readMark = radar == null ? 0 : radar.get("readMark").getAsLong();
                for (JsonObject e : state.radarEvents) {
                    if (WorkRoutes.owner(u).equals(Json.str(e, "_owner")) && Long.parseLong(Json.str(e, "actionTimestamp")) > readMark) {
                        visits++;
                    }
                }
            }
            return Json.ok(Json.obj("num", visits));
        });
        Route.add(r, "GET", "/home/v1/industry-tabs", call -> {
            String ids = call.param("preference_ids", "");
            JsonArray words = new JsonArray();
            for (JsonObject p : state.catalog.list("preferences")) {
                for (JsonElement c : p.getAsJsonArray("children")) {
                    JsonObject child = c.getAsJsonObject();
                    if ((Json.str(p, "id").equals(ids) || ids.contains(Json.str(child, "id")))) {
                        words.add(Json.obj("content", Json.str(child, "name"), "request_id", Json.str(child, "id")));
                    }
                }
            }
            if (words.size() == 0) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "没有该行业");
            }
            return Json.ok(Json.obj("search_word", words, "site_alias",
                    Json.str(state.catalog.list("sites").get(0), "alias")));
        });
        // The "+" page: one group of sites per category.
        Route.add(r, "GET", "/home/v1/create-data", call -> {
            JsonArray out = new JsonArray();
            int order = 0;
            for (JsonObject c : state.catalog.list("categories")) {
                JsonArray sites = new JsonArray();
                for (JsonElement ch : c.getAsJsonArray("children")) {
                    JsonObject child = ch.getAsJsonObject();
                    sites.add(Json.obj("alias", Json.str(child, "alias"), "card", "", "desc", Json.str(child, "name"),
                            "name", Json.str(child, "name"), "tag", "", "type", Json.num(child, "id")));
                }
                out.add(Json.obj("name", Json.str(c, "name"), "order", order++, "site", sites));
            }
            return Json.ok(out);
        });
        // The "+" create page: first a blank work of each spec (click_type blank_work, click_content the spec id,
        // as MainPresenter.createWork sends it), then one section a site whose entry opens the site.
        Route.add(r, "GET", "/home/v1/add-data", call -> {
            JsonArray list = new JsonArray();
            JsonArray blanks = new JsonArray();
            for (JsonObject sp : state.catalog.list("specs")) {
                blanks.add(Json.obj("resource_id", "blank-" + Json.str(sp, "id"), "name", Json.str(sp, "name"),
                        "image", "/oss/static/spec/" + Json.str(sp, "alias") + ".png", "desc", "",
                        "click_type", "blank_work", "click_content", Json.str(sp, "id")));
            }
            list.add(Json.obj("position", Json.obj("alias", "app_blank_create_work", "name", "空白创建"),
                    "resources", blanks));
            for (JsonObject s : state.catalog.list("sites")) {
                JsonArray resources = new JsonArray();
                resources.add(Json.obj("resource_id", "site-" + Json.str(s, "alias"), "name", Json.str(s, "name"),
                        "image", Json.str(s.getAsJsonObject("banner"), "image_url"), "desc", Json.str(s, "desc"),
                        "click_type", "url", "click_content", "maka://home/store/site?alias=" + Json.str(s, "alias")));
                list.add(Json.obj("position", Json.obj("alias", Json.str(s, "alias"), "name", Json.str(s, "name")),
                        "resources", resources));
            }
            return Json.ok(Json.obj("list", list, "total", list.size()));
        });
        // The A/B group of the login screens: fixed per account by its uid.
        Route.add(r, "GET", "/mk-api-services-v7/user/v1/abtestconfig/{device}/{uid}", call -> {
            String key = call.param("uid") == null || "null".equals(call.param("uid")) ? call.param("device")
                    : call.param("uid");
            return Json.ok(Json.obj("abtestLoginedClassification", (key.hashCode() & 1) == 0 ? "A" : "B",
                    "features", null));
        });
        // The update check: the latest release the data file names.
        Route.Handler update = call -> state.catalog.object("appUpdate");
        Route.add(r, "GET", "/app/update.json", update);
        Route.add(r, "GET", "/android/update.json", update);
        storeReleasePackage(state);
        Route.add(r, "GET", "/api/plat/v1/wechatpay/{uid}/wxcontract", call -> {
            State.User u = UserRoutes.current(state, call);
            return Json.ok(Json.obj("uid", u.uid, "is_contract", false, "new_price", null, "old_price", null,
                    "v_name", u.isVip() ? u.vipName : null, "p_name", null, "end_date", null, "next_date", null));
        });
        // Hiding the logo of a work: allowed to VIP, or when bought for that work.
        Route.add(r, "GET", "/api/plat/v1/users/{uid}/events/{eventId}/ads", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonObject w = WorkRoutes.work(state, u, call.param("eventId"), false);
            boolean bought;
            synchronized (state) {
                bought = u.bought.contains("logo-" + Json.str(w, "id"));
            }
            return Json.ok(Json.obj("enableLogo", u.isVip() || bought, "purchased", bought, "show_image_url",
                    "/oss/static/ads/logo.png", "price", 10, "isCanTry", false, "enableMaka", u.isVip() || bought,
                    "enablePoster", u.isVip() || bought, "enableVideo", u.isVip(), "enableEndPageStyle", u.isVip()));
        });
    }

    /**
     * Stores the package of the release the update check names under its address (/oss/...), as the app downloads
     * it: a small zip (an APK is one) whose manifest names the release's version.
     */
    private static void storeReleasePackage(State state) {
        JsonObject release = state.catalog.object("appUpdate");
        JsonElement url = release.get("url");
        String address = url.isJsonObject() ? Json.str(url.getAsJsonObject(), "default") : url.getAsString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + Json.str(release, "version")
                    + " (" + Json.str(release, "versionCode") + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String[] parts = address.substring("/oss/".length()).split("/", 2);
        ObjectRoutes.put(state, parts[0], parts[1], out.toByteArray(), "application/vnd.android.package-archive");
    }
}
