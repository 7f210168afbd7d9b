/*
 * Phone and URL checks defer to StringUtil, so isPhoneNumber and isMobile apply the same rule.
 */
package com.garlanex.app.util.text;

import com.garlanex.app.util.string.StringUtil;

/**
 * Text checks used by the account screens.
 */
public class StringUtils {

    /**
     * Unlike StringUtil.isEmpty, blanks count as content here: " " is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isPhoneNumber(String phone) {
        return StringUtil.isPhoneNumberValid(phone);
    }

    public static boolean isMobile(String phone) {
        return StringUtil.isPhoneNumberValid(phone);
    }

    public static boolean isUrl(String url) {
        return StringUtil.isURL(url);
    }

    public static String join(CharSequence delimiter, Iterable<? extends CharSequence> parts) {
        // null parts give "".
        return parts == null ? "" : String.join(delimiter, parts);
    }
}
