package com.common.core.fragments;

/**
 * A fragment that handles the back key itself: true when it did (e.g. a web page went back), false to let
 * the activity go back.
 */
public interface BackHandedFragment {
    boolean onBackPressed();
}
