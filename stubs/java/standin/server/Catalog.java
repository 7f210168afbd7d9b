// Stand-in for the app's servers: the store's content (templates, categories, sites, floors, tags,
// filters, materials, music, fonts, tabs, preferences, coupons) read from standin/server/catalog.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The data file that ships with the stand-in; every list answer is computed from it. */
final class Catalog {

    static final String RESOURCE = "/standin/server/catalog.json";

    private final JsonObject root;

    private Catalog(JsonObject root) {
        this.root = root;
    }

    static Catalog load() throws IOException {
        try (InputStream in = Catalog.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IOException("missing " + RESOURCE);
            }
            return new Catalog(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject());
        }
    }

    /** Copies of the entries of one list of the file. */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = root.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    JsonObject object(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    JsonArray array(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** The entry of a list whose field has the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonObject o : list(list)) {
            if (value != null && value.equals(Json.str(o, field))) {
                return o;
            }
        }
        return null;
    }
}
