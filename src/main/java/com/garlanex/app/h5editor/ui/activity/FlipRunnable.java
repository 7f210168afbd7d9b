/*
 * Starts the first half of the fold flip by turning the current page image from 0 to 90 degrees
 * about the given center. FlipSecondStepListener then reads this object's fields to run the second
 * half.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.view.animation.AccelerateInterpolator;

class FlipRunnable implements Runnable {

    final H5PageTurnSettingActivity activity;
    final int centerX;
    final int centerY;
    final int depth;
    final int duration;

    FlipRunnable(H5PageTurnSettingActivity parent, int centerX, int centerY, int depth, int duration) {
        this.activity = parent;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.duration = duration;

    }

    @Override
    public void run() {

        // Passing reverse as true makes the push-away grow with time, reaching depth when the page
        // is edge-on.
        H5PageTurnSettingActivity.Flip3DAnimation rotation
                = activity.new Flip3DAnimation(0, 90, centerX, centerY, depth, true);
        rotation.setDuration(duration);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());

        rotation.setAnimationListener(new FlipSecondStepListener(this));

        activity.pageFlipImage.startAnimation(rotation);
    }
}
