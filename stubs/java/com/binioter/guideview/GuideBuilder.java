// Stand-in for binioter GuideView 1.0 (com.binioter.guideview), which no registry serves:
// collects the target view, the mask and the components of a guide, then makes the Guide.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    View targetView;
    int alpha = 255;
    int cornerDp;
    int paddingDp;
    boolean autoDismiss = true;
    final List<Component> components = new ArrayList<>();
    private boolean built;

    public GuideBuilder setTargetView(View v) {
        checkNotBuilt();
        targetView = v;
        return this;
    }

    /** Opacity of the mask, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be 0..255");
        }
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the hole around the target, in dp. */
    public GuideBuilder setHighTargetCorner(int corner) {
        checkNotBuilt();
        cornerDp = Math.max(corner, 0);
        return this;
    }

    /** Space between the target and the edge of the hole, in dp. */
    public GuideBuilder setHighTargetPadding(int padding) {
        checkNotBuilt();
        paddingDp = Math.max(padding, 0);
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        checkNotBuilt();
        components.add(component);
        return this;
    }

    /** Whether a tap on the mask dismisses the guide (the default); false leaves that to the components. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        checkNotBuilt();
        this.autoDismiss = autoDismiss;
        return this;
    }

    public Guide createGuide() {
        checkNotBuilt();
        built = true;
        return new Guide(this);
    }

    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("Already created, rebuild a new one.");
        }
    }
}
