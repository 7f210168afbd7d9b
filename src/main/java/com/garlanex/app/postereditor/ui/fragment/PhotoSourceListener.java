package com.garlanex.app.postereditor.ui.fragment;

import android.net.Uri;

/** The screen that takes the picture chosen on one of the photo source pages (phone, library, mine). */
public interface PhotoSourceListener {

    void handleImageUri(Uri uri);
}
