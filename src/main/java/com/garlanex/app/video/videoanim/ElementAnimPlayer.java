/*
 * Builds one ObjectAnimator per call by switching on the animation key, pairing an alpha fade with
 * a translation, rotation or scale holder, and starts it on the wrapped view. A static slot holds
 * the running animator, so a new play on any player first cancels the previous one. The end
 * listener clears that slot only if it still holds this animator, then resets alpha, translation
 * and scale, and restores the captured rotation.
 */
package com.garlanex.app.video.videoanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.garlanex.meishe.StickerKey;

/**
 * Previews a video element's animation (a {@link StickerKey} key, as chosen in the animation
 * picker) on the element's view in the editor, the way the exported video moves it; the view is
 * back at rest afterwards.
 */
public class ElementAnimPlayer {

    private static final long DURATION = 500L;

    private final View view;

    /** The preview still running; static, as the editor makes a new player for each preview. */
    private static ObjectAnimator current;

    public ElementAnimPlayer(View view) {
        this.view = view;
    }

    /** Plays the animation of key once; an unknown or empty key plays nothing. */
    public void play(String key) {
        // The entry offset is 100 dp in pixels: at density 3 it is 200 * 3 / 2 = 300 px, so a
        // slide starts 300 px away from its resting spot.
        float shift = 200 * view.getResources().getDisplayMetrics().density / 2;
        PropertyValuesHolder fade = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder[] values;
        long duration = DURATION;
        // Cancelling runs the old animator's end listener, which puts its view back at rest before
        // the rotation below is read, so a rotation cut off midway is not taken as the new base
        // angle.
        if (current != null) {
            current.cancel();
            current = null;
        }
        // Captured once, so rotations finish on the view's own angle and the end listener restores
        // exactly this value.
        final float rotation = view.getRotation();
        switch (key == null ? "" : key) {
            case StickerKey.ANIM_FADE_IN:
                values = new PropertyValuesHolder[]{fade};
                break;
            case StickerKey.ANIM_FLIP_LEFT:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -shift, 0f)};
                break;
            case StickerKey.ANIM_FLIP_RIGHT:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, shift, 0f)};
                break;
            case StickerKey.ANIM_FLIP_TOP:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -shift, 0f)};
                break;
            case StickerKey.ANIM_FLIP_BOTTOM:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, shift, 0f)};
                break;
            case StickerKey.ANIM_ROTATE_RIGHT:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.ROTATION, rotation - 360f, rotation)};
                duration = 1000L;
                break;
            case StickerKey.ANIM_ROTATE_LEFT:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.ROTATION, rotation + 360f, rotation)};
                duration = 1000L;
                break;
            case StickerKey.ANIM_FLICKER:
                // No fade holder here: alpha itself blinks off and on twice over 900 ms.
                values = new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f, 1f, 0f, 1f)};
                duration = 900L;
                break;
            case StickerKey.ANIM_SWAY:
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.ROTATION, rotation, rotation + 15f, rotation - 15f, rotation)};
                duration = 900L;
                break;
            case StickerKey.ANIM_HEART_BEATS:
                // With evenly spread keyframes over 900 ms, the scale holds at 1 for 300 ms,
                // swells to 1.5 by 600 ms, then returns.
                values = new PropertyValuesHolder[]{fade, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1f, 1.5f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1f, 1.5f, 1f)};
                duration = 900L;
                break;
            // Covers ANIM_NULL and unknown keys; this return comes after the cancel above, so
            // choosing none still stops a running preview.
            default:
                return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A later play may already have replaced current; clearing only a matching slot
                // keeps that newer preview cancellable.
                if (current == animation) {
                    current = null;
                }
                // This also runs on cancel, so an interrupted preview leaves the view at rest too.
                view.setAlpha(1f);
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setRotation(rotation);
            }
        });
        current = animator;
        animator.start();
    }
}
