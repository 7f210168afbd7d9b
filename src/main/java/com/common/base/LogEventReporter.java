/*
 * Flattens a log event bean into a string map and passes it to MakaLogManagerNew.INSTANCE.logNew.
 * Gson turns the bean into a JSON tree, and each top-level field that is neither JSON null nor an
 * empty string becomes one key/value pair. reportEvent, add and View.report all end in report, so
 * every entry point sends the same map.
 */
package com.common.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a log event ({@link MakaLogEventBean}) to the log server through {@link MakaLogManagerNew}: its
 * filled-in fields become the event's parameters.
 */
public final class LogEventReporter {

    /**
     * One Gson instance is shared by every call instead of being built per event.
     */
    private static final Gson GSON = new Gson();

    public static final View instance = new View();
    /**
     * Both names point to the same View object.
     */
    public static final View Companion = instance;

    private LogEventReporter() {
    }

    public static void report(MakaLogEventBean event) {
        HashMap<String, String> params = new HashMap<>();
        JsonObject json = GSON.toJsonTree(event).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            // This skips null and empty fields. For example, fields a="x", b="" and c=null give
            // the map {a=x}.
            if (!value.isJsonNull() && !value.getAsString().isEmpty()) {
                params.put(entry.getKey(), value.getAsString());
            }
        }
        // One call is made per event, and it carries only the filtered fields.
        MakaLogManagerNew.INSTANCE.logNew(params);
    }

    public static void reportEvent(MakaLogEventBean event) {
        report(event);
    }

    public static void add(MakaLogEventBean event) {
        report(event);
    }

    /** The same reporter through an object. */
    public static final class View {
        private View() {
        }

        public void report(MakaLogEventBean event) {
            LogEventReporter.report(event);
        }
    }
}
