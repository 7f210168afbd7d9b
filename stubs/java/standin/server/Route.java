// Stand-in for the app's servers: one route of the stand-in server (method, path pattern, handler).
package standin.server;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A method and a path pattern such as {@code /teams/{uid}/role/{roleId}:batchUpdate}; {@code {name}}
 * stands for one path segment (or part of one), {@code {name*}} for the rest of the path; both are
 * handed to the handler as path parameters.
 * A route may also name a piece of the original host (header X-Original-Host) when two services
 * share a path.
 */
final class Route {

    interface Handler {
        Object handle(Exchange call);
    }

    final String method;
    final String host;
    final Handler handler;
    private final Pattern pattern;
    private final String[] names;

    Route(String method, String host, String path, Handler handler) {
        this.method = method;
        this.host = host;
        this.handler = handler;
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        java.util.ArrayList<String> found = new java.util.ArrayList<>();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append(m.group(2).isEmpty() ? "([^/]+?)" : "(.+)");
            found.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        this.pattern = Pattern.compile(regex.toString());
        this.names = found.toArray(new String[0]);
    }

    boolean matches(Exchange call) {
        if (!method.equals(call.method) && !("GET".equals(method) && "HEAD".equals(call.method))) {
            return false;
        }
        if (host != null && call.originalHost != null && !call.originalHost.contains(host)) {
            return false;
        }
        Matcher m = pattern.matcher(call.path);
        if (!m.matches()) {
            return false;
        }
        call.pathParams.clear();
        for (int i = 0; i < names.length; i++) {
            call.pathParams.put(names[i], Exchange.decode(m.group(i + 1)));
        }
        return true;
    }

    static void add(List<Route> routes, String method, String path, Handler handler) {
        routes.add(new Route(method, null, path, handler));
    }

    static void add(List<Route> routes, String method, String host, String path, Handler handler) {
        routes.add(new Route(method, host, path, handler));
    }
}
