// Stand-in for binioter GuideView 1.0 (com.binioter.guideview), which no registry serves:
// a view shown beside the highlighted target of a guide, placed by its anchor and fit.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    int FIT_START = 32;
    int FIT_END = 48;
    int FIT_CENTER = 16;

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    View getView(LayoutInflater inflater);

    /** Which side of the target the view goes: one of the ANCHOR_ values. */
    int getAnchor();

    /** How the view lines up along that side: one of the FIT_ values. */
    int getFitPosition();

    /** Shift in dp. */
    int getXOffset();

    /** Shift in dp. */
    int getYOffset();
}
