/*
 * Finishes the fold flip. When the next image's half-turn ends, the activity first snaps both flip
 * images back to their starting angles. Then the flip layer is hidden and the plain page images
 * come back, so the preview can run again.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.view.animation.Animation;

class FlipEndListener implements Animation.AnimationListener {

    final FlipSecondStepListener secondStepListener;

    FlipEndListener(FlipSecondStepListener secondStepListener) {
        this.secondStepListener = secondStepListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //重置动画状态
        FlipRunnable flipRunnable = secondStepListener.flipRunnable;
        // Resetting first means the flip images are back at their start angles before they are
        // made visible again.
        flipRunnable.activity.flipPages(flipRunnable.centerX, flipRunnable.centerY);
        H5PageTurnSettingActivity ac = flipRunnable.activity;
        ac.pageFlipImage.setVisibility(View.VISIBLE);
        ac.nextFlipImage.setVisibility(View.VISIBLE);
        ac.flipLayout.setVisibility(View.GONE);
        ac.pageIv.setVisibility(View.VISIBLE);
        ac.nextIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
