package com.garlanex.app.postereditor.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Colour values of the poster editor: the project JSON stores colours as "#rrggbb", "#aarrggbb"
 * or "rgba(r,g,b,a)" strings; views work with ints.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** Parses a stored colour string; an empty or unreadable value gives {@code defColor}. */
    public static int parseColor(String color, int defColor) {
        if (TextUtils.isEmpty(color)) {
            return defColor;
        }
        String value = color.trim();
        try {
            if (value.startsWith("rgb")) {
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if (!value.startsWith("#")) {
                value = "#" + value;
            }
            if (value.length() == 4) {
                // "#rgb" shorthand
                value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                        + value.charAt(3) + value.charAt(3);
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return defColor;
        }
    }

    public static int toColorInt(String color, int defColor) {
        return parseColor(color, defColor);
    }

    /** "#rrggbb" for an opaque colour, otherwise "rgba(r,g,b,a)" so that the alpha survives. */
    public static String toColorString(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 255) {
            return toHexString(color);
        }
        return String.format(Locale.US, "rgba(%d,%d,%d,%s)", Color.red(color), Color.green(color),
                Color.blue(color), trim(alpha / 255f));
    }

    public static String toHexString(int color) {
        return String.format(Locale.US, "#%06x", color & 0xFFFFFF);
    }

    private static String trim(float value) {
        String text = String.format(Locale.US, "%.2f", value);
        while (text.contains(".") && (text.endsWith("0") || text.endsWith("."))) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }
}
