package com.garlanex.app.util;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method of the agreement texts: a tap on a link runs that link's span (the agreement pages), as
 * LinkMovementMethod does; one instance serves every text view.
 */
public class LinkMovementHelper extends LinkMovementMethod {
    private static LinkMovementHelper sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementHelper();
        }
        return sInstance;
    }
}
