/*
 * Runs the second half of the fold flip once the first half ends. The current page image is hidden
 * and the next image turns from 270 to 360 degrees about the same center, coming forward from
 * depth to zero. FlipEndListener cleans up afterwards.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

class FlipSecondStepListener implements Animation.AnimationListener {

    final FlipRunnable flipRunnable;

    FlipSecondStepListener(FlipRunnable flipRunnable) {
        this.flipRunnable = flipRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        flipRunnable.activity.pageFlipImage.setVisibility(View.GONE);
        flipRunnable.activity.nextFlipImage.setVisibility(View.VISIBLE);
        // 270 degrees is edge-on, like the 90 where the first half stopped, so the hand-over shows
        // no jump.
        H5PageTurnSettingActivity.Flip3DAnimation rotation = flipRunnable.activity.new Flip3DAnimation(270, 360,
                flipRunnable.centerX, flipRunnable.centerY, flipRunnable.depth, false);
        rotation.setDuration(flipRunnable.duration);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        rotation.setAnimationListener(new FlipEndListener(this));  //设置切换动画的监听器 ！

        flipRunnable.activity.nextFlipImage.startAnimation(rotation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
