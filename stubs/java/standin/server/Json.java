// Stand-in for the app's servers: the JSON envelope that the app's response classes parse.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;

/**
 * One envelope read by all of the app's response classes: {@code success} (DefaultAPIResponse:
 * 1 is success; BaseDataModelV5: 1), {@code errno} (BaseDataModelV5: 0 is success),
 * {@code code} (BaseDataModel: 200 is success; DefaultAPIResponse reads its error code here),
 * {@code message}/{@code msg}/{@code error} and {@code data}. The node services (paths
 * /mk-api-services-v7/ and /node-api-server/, whose beans such as CreateWorkResult read code 0 as
 * success) get code 0 on success. A failure has success 0 and the error code in
 * errno, code and resultCode (DefaultAPIResponseStable: 0 is success).
 */
final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("errno", 0);
        o.addProperty("code", 200);
        o.addProperty("message", "ok");
        o.addProperty("msg", "ok");
        o.addProperty("error", "");
        o.add("data", tree(data));
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("errno", code);
        o.addProperty("code", code);
        o.addProperty("resultCode", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.addProperty("error", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }

    /** An object from name/value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], tree(pairs[i + 1]));
        }
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A copy, so that answers never share the state's objects. */
    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as text, "" when absent. */
    static String text(JsonObject o, String name) {
        String s = str(o, name);
        return s == null ? "" : s;
    }

    static int num(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
