package com.garlanex.app.util.color;

/**
 * Soft background colours shown behind pictures while they load: each call hands out the next
 * colour of the palette, so neighbouring placeholders differ.
 */
public final class ThemeColors {

    private static final int[] PALETTE = {
            0xFFF2E8DF, 0xFFE3EEF5, 0xFFE8F2E4, 0xFFF5E6EC, 0xFFEDE7F6, 0xFFFFF4DC
    };
    private static int next;

    private ThemeColors() {
    }

    public static synchronized int getColor() {
        int color = PALETTE[next];
        next = (next + 1) % PALETTE.length;
        return color;
    }

    public static int getPlaceholderColor() {
        return getColor();
    }
}
