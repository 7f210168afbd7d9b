package com.garlanex.app.postereditor.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Map;
import java.util.UUID;

/**
 * Dimensions and loosely typed values of the poster editor (the project JSON holds numbers as
 * numbers or as strings such as "24" and "24px").
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp2px(dp));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A new element id. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The number in a price or count text, 0 when there is none. */
    public static double parseNumber(String text) {
        Double value = toDouble(text);
        return value == null ? 0 : value;
    }

    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2).trim();
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Integer toInteger(Object value) {
        Double number = toDouble(value);
        return number == null ? null : (int) Math.round(number);
    }

    public static double getDouble(Map<String, ?> map, String key, double defValue) {
        Double value = toDouble(map.get(key));
        return value == null ? defValue : value;
    }

    public static int getInt(Map<String, ?> map, String key, int defValue) {
        Integer value = toInteger(map.get(key));
        return value == null ? defValue : value;
    }

    public static String getString(Map<String, ?> map, String key, String defValue) {
        Object value = map.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    private static final ThreadLocal<Long> STEP_START = new ThreadLocal<>();

    /** Starts timing the steps of a piece of work on this thread (see mark). */
    public static void begin() {
        STEP_START.set(System.nanoTime());
    }

    /** Logs how long the step took since begin or the last mark, and starts the next step. */
    public static void mark(String step) {
        long now = System.nanoTime();
        Long start = STEP_START.get();
        if (start != null) {
            android.util.Log.d("DimenUtils", step + ": " + (now - start) / 1000000L + " ms");
        }
        STEP_START.set(now);
    }
}
