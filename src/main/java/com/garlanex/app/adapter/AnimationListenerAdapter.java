package com.garlanex.app.adapter;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose callbacks do nothing, so a screen overrides only the moments it reacts to
 * (e.g. onAnimationEnd to show or hide a panel).
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
