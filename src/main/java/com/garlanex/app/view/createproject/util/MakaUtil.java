package com.garlanex.app.view.createproject.util;

import android.content.res.Resources;
import android.graphics.Color;

import com.garlanex.app.util.http.HttpUrl;

import java.util.Locale;

/**
 * Conversions between the values a page's web data holds (strings, web sizes, CSS colours, resource
 * paths) and what the app's views use.
 */
public class MakaUtil {

    /** Width of a page in web units. */
    private static final double WEB_PAGE_WIDTH = 640;

    /** Pixels per web unit: a page's web width fills the screen's width. */
    public static final double SIZE = Resources.getSystem().getDisplayMetrics().widthPixels / WEB_PAGE_WIDTH;

    /** A web size in pixels; a missing or malformed size is 0. */
    public static double getWebToNativeSize(String webSize) {
        return getDouble(webSize) * SIZE;
    }

    public static int getInteger(String value) {
        return (int) getDouble(value);
    }

    /** "true" (any case) or a non-zero number. */
    public static boolean getBoolean(String value) {
        if (value == null) {
            return false;
        }
        value = value.trim();
        return "true".equalsIgnoreCase(value) || getDouble(value) != 0;
    }

    private static double getDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A CSS colour: "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)" or "rgba(r,g,b,a)" with a from 0
     * to 1. Anything else is black.
     */
    public static int getColor(String color) {
        if (color == null) {
            return Color.BLACK;
        }
        String c = color.trim().toLowerCase(Locale.ROOT);
        try {
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            if (c.matches("#[0-9a-f]{3}")) {
                c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /** The path of a picture under the resource host: host, query and leading '/' removed. */
    public static String getPicId(String url) {
        if (url == null) {
            return null;
        }
        String id = url;
        int scheme = id.indexOf("://");
        if (scheme >= 0) {
            int path = id.indexOf('/', scheme + 3);
            id = path < 0 ? "" : id.substring(path);
        }
        int query = id.indexOf('?');
        if (query >= 0) {
            id = id.substring(0, query);
        }
        while (id.startsWith("/")) {
            id = id.substring(1);
        }
        return id;
    }

    /** The address of an uploaded picture from its path under the resource host. */
    public static String getImageUrl(String picId) {
        if (picId == null || picId.contains("://")) {
            return picId;
        }
        return HttpUrl.RES_URL + getPicId(picId);
    }

    /** Text stored with HTML entities, as markup. */
    public static String getHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }
}
