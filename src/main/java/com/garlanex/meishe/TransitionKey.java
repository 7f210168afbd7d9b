/*
 * Maps a transition key to its display label: getTransition takes one of the lowercase snake_case
 * key constants and returns the matching title-case name, so "dip_to_black" gives "Dip To Black".
 * Null, empty and unrecognized keys all yield TRANS_NULL, so callers never receive null.
 */
package com.garlanex.meishe;

import android.text.TextUtils;

public class TransitionKey {
    /**
     * Fallback result for null, empty or unknown keys, and also the key for no transition.
     */
    public static final String TRANS_NULL = "";
    public static final String TRANS_FADE = "fade";
    public static final String TRANS_TURNING = "turning";
    public static final String TRANS_SWAP = "swap";
    public static final String TRANS_STRETCH_IN = "stretch_in";
    public static final String TRANS_PAGE_CURL = "page_curl";
    public static final String TRANS_LENS_FLARE = "lens_flare";
    public static final String TRANS_STAR = "star";
    public static final String TRANS_DIP_TO_BLACK = "dip_to_black";
    public static final String TRANS_DIP_TO_WHITE = "dip_to_white";
    public static final String TRANS_PUSH_TO_RIGHT = "push_to_right";
    public static final String TRANS_PUSH_TO_TOP = "push_to_top";
    public static final String TRANS_UPPER_LEFT_INTO = "upper_left_into";

    public static String getTransition(String name) {
        // TextUtils.isEmpty also covers null, so the switch below, which would throw on a null
        // String, only ever sees a non-empty key.
        if (TextUtils.isEmpty(name)) return TRANS_NULL;
        switch (name) {
            case TRANS_FADE:
                return "Fade";

            case TRANS_TURNING:
                return "Turning";

            case TRANS_SWAP:
                return "Swap";

            case TRANS_STRETCH_IN:
                return "Stretch In";

            case TRANS_PAGE_CURL:
                return "Page Curl";

            case TRANS_LENS_FLARE:
                return "Lens Flare";

            case TRANS_STAR:
                return "Star";

            case TRANS_DIP_TO_BLACK:
                return "Dip To Black";

            case TRANS_DIP_TO_WHITE:
                return "Dip To White";

            case TRANS_PUSH_TO_RIGHT:
                return "Push To Right";

            case TRANS_PUSH_TO_TOP:
                return "Push To Top";

            case TRANS_UPPER_LEFT_INTO:
                return "Upper Left Into";
            // Matching is exact and case-sensitive: "Fade" or " fade" lands here and returns
            // TRANS_NULL.
            default:
                return TRANS_NULL;
        }
    }


}
