package com.garlanex.app.feature.designer.widget.appbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Hears an AppBarLayout's scrolling as three states, and only when the state changes: 0 fully expanded, 1 in
 * between, 2 fully collapsed.
 */
public abstract class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    private int state = -1;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int now;
        if (verticalOffset == 0) {
            now = 0;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            now = 2;
        } else {
            now = 1;
        }
        if (now != state) {
            state = now;
            onStateChanged(appBarLayout, now);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, int state);
}
