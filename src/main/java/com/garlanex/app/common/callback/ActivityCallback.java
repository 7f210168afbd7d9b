package com.garlanex.app.common.callback;

/**
 * What a library screen offers the pages it hosts: it hears when its tabs are set up, and a page
 * asks it to bring the current page back (closing a search shown over it).
 */
public interface ActivityCallback {
    void onTabsReady();

    void refreshCurrentFragment();
}
