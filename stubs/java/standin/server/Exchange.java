// Stand-in for the app's servers: one request as the stand-in server reads it (path, query, form,
// JSON body, headers, and the session that the app's uid/token headers or parameters name).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads what the app sends: query and form fields, a JSON body, and its headers. */
final class Exchange {

    final String method;
    final String path;
    final String originalHost;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, List<String>> form = new LinkedHashMap<>();
    final Map<String, String> pathParams = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final byte[] body;
    final JsonElement json;
    private final HttpExchange exchange;

    Exchange(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        String raw = exchange.getRequestURI().getRawPath();
        this.path = raw.replaceAll("/{2,}", "/");
        this.originalHost = exchange.getRequestHeaders().getFirst("X-Original-Host");
        parse(exchange.getRequestURI().getRawQuery(), query);
        try (InputStream in = exchange.getRequestBody()) {
            this.body = in.readAllBytes();
        }
        String type = header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        JsonElement parsed = null;
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(text, form);
        } else if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type == null || type.contains("json") || type.contains("text")) {
            String trimmed = text.trim();
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try {
                    parsed = JsonParser.parseString(trimmed);
                } catch (RuntimeException ignored) {
                    parsed = null;
                }
            }
        }
        this.json = parsed;
    }

    /** Parts of a multipart body: text fields go to the form, file parts to {@link #files}. */
    private void multipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                form.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                        .add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A value named in the path, the query, the form or the JSON body, in that order. */
    String param(String name) {
        if (pathParams.containsKey(name)) {
            return pathParams.get(name);
        }
        List<String> values = query.get(name);
        if (values == null) {
            values = form.get(name);
        }
        if (values != null && !values.isEmpty()) {
            return values.get(0);
        }
        if (json != null && json.isJsonObject()) {
            JsonElement e = ((JsonObject) json).get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return null;
    }

    String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    int intParam(String name, int fallback) {
        String value = param(name);
        try {
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** All values of a field, e.g. {@code ids[]} or a JSON array. */
    List<String> params(String name) {
        List<String> out = new ArrayList<>();
        for (String key : new String[] {name, name + "[]"}) {
            if (query.containsKey(key)) {
                out.addAll(query.get(key));
            }
            if (form.containsKey(key)) {
                out.addAll(form.get(key));
            }
        }
        if (out.isEmpty() && json != null && json.isJsonObject()) {
            JsonElement e = ((JsonObject) json).get(name);
            if (e != null && e.isJsonArray()) {
                e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
            } else if (e != null && e.isJsonPrimitive()) {
                out.add(e.getAsString());
            }
        }
        if (out.size() == 1 && out.get(0).contains(",")) {
            String joined = out.remove(0);
            for (String s : joined.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** The token the app sends: header "token", "Authorization: Bearer", or a token field. */
    String token() {
        String token = header("token");
        if (token == null || token.isEmpty()) {
            String auth = header("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                token = auth.substring(7).trim();
            }
        }
        if (token == null || token.isEmpty()) {
            List<String> values = query.containsKey("token") ? query.get("token") : form.get("token");
            token = values == null || values.isEmpty() ? null : values.get(0);
        }
        return token == null || token.isEmpty() ? null : token;
    }
}
