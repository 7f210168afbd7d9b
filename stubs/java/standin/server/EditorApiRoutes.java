// Stand-in for the app's servers: the editors' services that the app calls by full address (not by
// Retrofit paths): the poster editor's font library and brand fonts, one font's detail, the font
// subset service that cuts a work's fonts down to the characters its texts use (Apache FontBox's
// TTFSubsetter does the cutting), the shapes' SVG documents, a template's page captures, the photo
// picker's picture library, the share dialog's work labels and the map pictures of map elements.
// Fonts, brand fonts, font categories, pictures and labels come from catalog.json; the font files
// are a copy of one font that the machine has (fonts/catalog-font.ttf), stored under each catalog
// font's address at start.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TTFSubsetter;
import org.apache.fontbox.ttf.TrueTypeFont;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.imageio.ImageIO;

/** Fonts, font subsets, shapes, template captures and map pictures of the editors. */
final class EditorApiRoutes {

    /** The font file that stands for every catalog font (a copy of a machine font). */
    private static final String FONT_FILE = "/standin/server/fonts/catalog-font.ttf";
    /** The shapes' SVG documents, one file each under their shape name. */
    private static final String SHAPES = "/standin/server/shapes/";
    /** MapRender asks for at most 1680 x 1200. */
    private static final int MAX_MAP_SIDE = 1680;

    private EditorApiRoutes() {
    }

    static void register(List<Route> r, State state) {
        storeFontFiles(state);
        // FontLibMission: the whole library (load, loadV2 and the second half of loadTeamFont).
        Route.add(r, "GET", "posterapp", "/store/fonts", call -> {
            State.User u = StoreRoutes.optionalUser(state, call);
            JsonObject all = new JsonObject();
            for (JsonObject f : state.catalog.list("fonts")) {
                all.add(Json.str(f, "id"), font(state, f, u));
            }
            JsonArray sort = state.catalog.array("fontCategories");
            return Json.ok(Json.obj("all", all, "sort", sort, "sort_v2", sort));
        });
        // FontLibMission.loadTeamFont: the brand kit's fonts (as the brand kit's colours, from the catalog).
        Route.add(r, "GET", "posterapp", "/brand_fonts", call -> {
            State.User u = UserRoutes.current(state, call);
            JsonArray brand = new JsonArray();
            for (JsonElement id : state.catalog.array("brandFonts")) {
                JsonObject f = state.catalog.find("fonts", "id", id.getAsString());
                if (f != null) {
                    brand.add(font(state, f, u));
                }
            }
            return Json.ok(Json.obj("brand_fonts", brand));
        });
        // FontMission: one font's detail (BaseDataModel<Font>).
        Route.add(r, "GET", "/api/v1/fonts/{id}", call -> {
            JsonObject f = state.catalog.find("fonts", "id", call.param("id"));
            if (f == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "字体不存在");
            }
            return Json.ok(font(state, f, StoreRoutes.optionalUser(state, call)));
        });
        // ProjectManager.cutFontPackages: the font cut down to the characters of str, as a stored file.
        Route.add(r, "POST", "/min_ttf", call -> Json.ok(Json.obj("url", cutFont(state, call.param("fontIdNo"),
                call.param("str", ""), call.param("pid", "-")))));
        // SvgDataManager: a shape's SVG document by name; an unknown shape has an empty body.
        Route.add(r, "GET", "/shapeSVG/{name*}", call -> {
            String name = call.param("name");
            byte[] svg = name.matches("[\\w.-]+") ? resource(SHAPES + name) : null;
            return svg == null ? new AppServer.Bytes(404, "text/plain", new byte[0])
                    : new AppServer.Bytes(200, "image/svg+xml", svg);
        });
        // EditorHelper.loadCapturesAndOpen: a picture of each page of the template.
        Route.add(r, "GET", "/app/templateCapture/{id}", call -> {
            JsonObject t = state.catalog.find("templates", "id", call.param("id"));
            if (t == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "模板不存在");
            }
            JsonArray urls = new JsonArray();
            for (int page = 1; page <= Math.max(1, Json.num(t, "page_num")); page++) {
                urls.add("/oss/static/template/" + Json.str(t, "id") + "/page" + page + ".png");
            }
            return Json.ok(Json.obj("imgUrls", urls));
        });
        // PicCateMission and PicMission (the photo picker's picture library): the catalog's pictures
        // (materials of type png or jpg) by material category; a picture has no name, its id is its address.
        Route.add(r, "GET", "/app/pictureIndex2/", call -> {
            JsonArray categories = new JsonArray();
            for (JsonObject c : state.catalog.list("materialCategories")) {
                List<JsonObject> pictures = pictures(state, Json.str(c, "id"));
                if (!pictures.isEmpty()) {
                    categories.add(Json.obj("id", Json.str(c, "id"), "name", Json.str(c, "name"),
                            "thumbnail", Json.str(pictures.get(0), "url")));
                }
            }
            return Json.ok(Json.obj("pictureCategories", categories));
        });
        Route.add(r, "GET", "/app/pictures/", call -> {
            List<JsonObject> all = pictures(state, call.param("cateId", ""));
            int per = Math.max(1, call.intParam("perPage", 20));
            JsonArray list = new JsonArray();
            StoreRoutes.page(all, Math.max(0, call.intParam("pageNumber", 0)) * per, per)
                    .forEach(m -> list.add(Json.obj("id", Json.str(m, "url"), "thumb", Json.str(m, "url"))));
            return Json.ok(Json.obj("dataList", list, "total", all.size()));
        });
        // MakaShareDialog.loadLabels and ShareDialog.getLabels (a work's function and industry labels in
        // the share dialogs): the catalog filters' scene and industry options.
        Route.Handler labels = call -> {
            JsonArray function = new JsonArray();
            JsonArray industry = new JsonArray();
            for (JsonObject f : state.catalog.list("filters")) {
                JsonArray into = "scene".equals(Json.str(f, "alias")) ? function
                        : "industry".equals(Json.str(f, "alias")) ? industry : null;
                if (into != null) {
                    f.getAsJsonArray("options").forEach(o -> into.add(Json.obj("id", Json.str(o.getAsJsonObject(), "id"),
                            "name", Json.str(o.getAsJsonObject(), "name"), "alias", Json.str(o.getAsJsonObject(), "alias"))));
                }
            }
            return Json.ok(Json.obj("functionTags", function, "industryTags", industry));
        };
        Route.add(r, "GET", "/app/tagCategories/", labels);
        Route.add(r, "GET", "/api/v1/store_tags", labels);
        // MapRender: the map picture of a place (no map data: a plain ground, the place marked in its middle).
        Route.add(r, "GET", "/api/v1/map/staticmap", call -> map(call.param("center", "0,0"), call.param("size", "")));
    }

    /** The catalog's pictures of a material category. */
    private static List<JsonObject> pictures(State state, String category) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject m : state.catalog.list("materials")) {
            if (category.equals(Json.str(m, "category_id")) && Json.str(m, "type").matches("png|jpg")) {
                out.add(m);
            }
        }
        return out;
    }

    /** A catalog font in the shape of the app's Font; "style" is the name of its category. */
    private static JsonObject font(State state, JsonObject f, State.User u) {
        String id = Json.str(f, "id");
        int price = Json.num(f, "price");
        boolean bought;
        synchronized (state) {
            bought = u != null && u.bought.contains(id);
        }
        String style = "";
        for (JsonElement c : state.catalog.array("fontCategories")) {
            if (c.getAsJsonObject().getAsJsonArray("fontIds").contains(new com.google.gson.JsonPrimitive(id))) {
                style = Json.str(c.getAsJsonObject(), "name");
                break;
            }
        }
        JsonArray options = new JsonArray();
        if (price > 0) {
            options.add(Json.obj("id", 1, "type", "buy", "name", "个人授权", "price", price, "description", ""));
        }
        // A font the catalog lists is on sale (status 1); "isOwn" tells whether the user bought it.
        return Json.obj("fontIdNo", id, "fontName", Json.str(f, "name"), "fileName", Json.str(f, "url"),
                "previewImg", Json.str(f, "thumb"), "style", style, "status", 1, "isOwn", bought ? 1 : 0,
                "copyright_type_alias", price > 0 ? "paid" : "free", "personal_risk", price > 0 && !bought,
                "personal_risk_options", options);
    }

    /** Stores the font file under each catalog font's address (/oss/static/font/...). */
    private static void storeFontFiles(State state) {
        byte[] file = resource(FONT_FILE);
        for (JsonObject f : state.catalog.list("fonts")) {
            String url = Json.str(f, "url");
            if (file != null && url != null && url.startsWith("/oss/")) {
                String[] parts = url.substring(5).split("/", 2);
                ObjectRoutes.put(state, parts[0], parts[1], file, "font/ttf");
            }
        }
    }

    /** Cuts the font to the characters of the text and stores it; returns the subset's address. */
    private static String cutFont(State state, String fontId, String text, String work) {
        JsonObject f = state.catalog.find("fonts", "id", fontId);
        if (f == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "字体不存在");
        }
        String[] source = Json.str(f, "url").substring(5).split("/", 2);
        byte[] whole;
        synchronized (state) {
            whole = state.objects.get(source[0] + "/" + source[1]);
        }
        if (whole == null) {
            throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "字体文件不存在");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TrueTypeFont ttf = new TTFParser().parse(new ByteArrayInputStream(whole))) {
            TTFSubsetter subsetter = new TTFSubsetter(ttf);
            text.codePoints().forEach(subsetter::add);
            subsetter.writeToStream(out);
        } catch (IOException e) {
            throw new AppServer.ApiError(50000, "字体裁剪失败: " + e.getMessage());
        }
        String key = "fonts/min/" + work.replaceAll("[^\\w-]", "_") + "/" + fontId + "-" + digest(text) + ".ttf";
        ObjectRoutes.put(state, ObjectRoutes.BUCKET, key, out.toByteArray(), "font/ttf");
        return "/oss/" + ObjectRoutes.BUCKET + "/" + key;
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                s.append(String.format("%02x", d[i]));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of the asked size ("W*H"): a ground coloured by the place, with a marker at the place. */
    private static Object map(String center, String size) {
        String[] wh = size.split("[*x,]");
        int w;
        int h;
        try {
            w = Math.max(1, Math.min(MAX_MAP_SIDE, Integer.parseInt(wh[0].trim())));
            h = Math.max(1, Math.min(MAX_MAP_SIDE, Integer.parseInt(wh[1].trim())));
        } catch (RuntimeException e) {
            throw new AppServer.ApiError(40000, "size must be W*H");
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((center.hashCode() & 0xffff) / 65535f, 0.2f, 0.95f));
        g.fillRect(0, 0, w, h);
        int r = Math.max(2, Math.min(w, h) / 16);
        g.setColor(Color.RED);
        g.fillOval(w / 2 - r, h / 2 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new AppServer.Bytes(200, "image/png", out.toByteArray());
    }

    private static byte[] resource(String name) {
        try (InputStream in = EditorApiRoutes.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
