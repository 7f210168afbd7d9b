/*
 * Turns an event type and any number of JSON strings into one JavaScript statement. The statement
 * calls window._onWebMessage only when it exists, passing each value as a single-quoted string
 * literal, and the escaping keeps a payload from ending its literal or the surrounding script.
 */
package com.garlanex.app.common.webview;

/**
 * Builds the JavaScript call that delivers a message to the page's _onWebMessage handler.
 */
public class WebMessageEvent {
    private final String mJavascript;

    public WebMessageEvent(String eventType, String... eventDataJSONs) {
        StringBuilder js = new StringBuilder(
                "window._onWebMessage&&window._onWebMessage(");
        js.append("'");
        appendQuoted(js, eventType);
        js.append("'");
        // Each data string becomes one more argument, so ("open", "{\"a\":1}") yields
        // window._onWebMessage&&window._onWebMessage('open','{\"a\":1}').
        for (String dataJSON : eventDataJSONs) {
            js.append(",");
            js.append("'");
            appendQuoted(js, dataJSON);
            js.append("'");
        }
        js.append(")");
        mJavascript = js.toString();
    }

    private static void appendQuoted(StringBuilder js, String value) {
        // A null value appends the text null inside the quotes, so the page receives the string
        // 'null'.
        if (value == null) {
            js.append((String) null);
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    js.append("\\\\");
                    break;
                case '\'':
                    js.append("\\'");
                    break;
                case '"':
                    js.append("\\\"");
                    break;
                case '\n':
                    js.append("\\n");
                    break;
                case '\r':
                    js.append("\\r");
                    break;
                case '<':
                case '>':
                case '\u2028':
                case '\u2029':
                    js.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        js.append(String.format("\\u%04x", (int) c));
                    } else {
                        js.append(c);
                    }
            }
        }
    }

    public String toJavascriptString(){
        return mJavascript;
    }
}
