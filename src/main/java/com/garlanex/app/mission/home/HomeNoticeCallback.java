package com.garlanex.app.mission.home;

import com.garlanex.app.model.homepage.HomeNotice;

/**
 * Receives the home page's notice loaded by {@link AHomeNotice}.
 */
public interface HomeNoticeCallback {
    void onGetNoticeSuccess(HomeNotice notice);
}
