/*
 * Plays one preview of an element's animation effect on its view. create() or the two setters fill
 * in the view and the model, and start() turns the model's "show" key into property animations on
 * one ObjectAnimator. That animator is kept so a later start() can stop it, and its end listener
 * puts the view back at rest. Keys with their own switch case move the view in place; any other
 * key is built from a fade plus whatever direction, scale or rotation words it contains.
 */
package com.garlanex.app.h5editor.animate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.garlanex.app.postereditor.model.AnimationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews an element's animation on its view in the editor: the model's effect (its "show" key,
 * e.g. fadeInLeft, zoomIn, rotateOutUpLeft, swingX), for its speed after its delay, both in ms.
 * Entrance effects bring the view in, exit effects take it out, emphasis effects move it in place;
 * the view is back at rest afterwards. An effect key it doesn't know plays as a fade.
 */
public class ElementAnimator {

    private View target;
    private AnimationModel model;
    /**
     * The animator of the last start(), kept so the next start() can cancel it.
     */
    private ObjectAnimator running;

    private ElementAnimator(View target, AnimationModel model) {
        this.target = target;
        this.model = model;
    }

    public static ElementAnimator create(View target, AnimationModel model) {
        return new ElementAnimator(target, model);
    }

    public ElementAnimator setTarget(View target) {
        this.target = target;
        return this;
    }

    public ElementAnimator setAnimation(AnimationModel model) {
        this.model = model;
        return this;
    }

    /** Plays the effect once; one still running is stopped first. */
    public void start() {
        // Without a view, a model or an effect key there is nothing to play, and any animation
        // still running is left alone.
        if (target == null || model == null || model.getShow() == null || model.getShow().isEmpty()) {
            return;
        }
        if (running != null) {
            // Cancelling also fires the old animator's onAnimationEnd, which resets the view, so
            // the rotation read below is the view's resting angle and not one from halfway through
            // a turn.
            running.cancel();
        }
        final View view = target;
        final float rotation = view.getRotation();
        String show = model.getShow();
        // Decides the direction used by move(): for example "fadeOutLeft" contains "Out", so it
        // runs from rest to away.
        boolean out = show.contains("Out") || show.startsWith("slideOut");
        // A view that has not been laid out has width 0, so 200 px is used as the distance instead
        // and the effect still moves.
        float shiftX = view.getWidth() > 0 ? view.getWidth() : 200f;
        float shiftY = view.getHeight() > 0 ? view.getHeight() : 200f;
        List<PropertyValuesHolder> values = new ArrayList<>();
        switch (show) {
            case "scaleUp":
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f, 1f));
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f, 1f));
                break;
            case "scaleDown":
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.7f, 1f));
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.7f, 1f));
                break;
            case "swingX":
                values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -shiftX / 8, shiftX / 8, 0f));
                break;
            case "swingY":
                values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -shiftY / 8, shiftY / 8, 0f));
                break;
            case "rotateWise":
                values.add(PropertyValuesHolder.ofFloat(View.ROTATION, rotation, rotation + 360f));
                break;
            case "rotateAntiWise":
                values.add(PropertyValuesHolder.ofFloat(View.ROTATION, rotation, rotation - 360f));
                break;
            case "fade":
                values.add(PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.2f, 1f));
                break;
            // Any key not matched above lands here, so an unknown key gets only this alpha change
            // and plays as a fade.
            default:
                values.add(move(View.ALPHA, 0f, 1f, out));
                // fadeInLeft comes from the left, slideLeft moves to the left; exits go where they name
                boolean motion = !out && (show.startsWith("slide") || show.startsWith("stretch"));
                // fadeInLeft: motion is false, so x runs from -width to 0 and the view enters from
                // the left. slideLeft: motion is true, so x runs from +width to 0 and the view
                // travels leftwards. fadeOutLeft: out is true, so x runs from 0 to -width.
                if (show.contains("Left")) {
                    values.add(move(View.TRANSLATION_X, motion ? shiftX : -shiftX, 0f, out));
                } else if (show.contains("Right")) {
                    values.add(move(View.TRANSLATION_X, motion ? -shiftX : shiftX, 0f, out));
                }
                if (show.contains("Up")) {
                    // An entrance with "Up" rises from one height below, while an exit with "Up"
                    // leaves one height upwards.
                    values.add(move(View.TRANSLATION_Y, out ? -shiftY : shiftY, 0f, out));
                } else if (show.contains("Down")) {
                    values.add(move(View.TRANSLATION_Y, out ? shiftY : -shiftY, 0f, out));
                }
                // expandOpen shrinks from 1.5 to full size; zoom keys and fadeIn grow from 0.3.
                // Zoom keys that also name a side get both the scale and the slide added above.
                if (show.startsWith("zoom") || show.equals("fadeIn") || show.equals("expandOpen")) {
                    float scale = show.equals("expandOpen") ? 1.5f : 0.3f;
                    values.add(move(View.SCALE_X, scale, 1f, out));
                    values.add(move(View.SCALE_Y, scale, 1f, out));
                } else if (show.startsWith("rotate")) {
                    // Keys with "Left" turn from 90° anticlockwise of the current angle, and the
                    // others from 90° clockwise.
                    values.add(move(View.ROTATION, rotation + (show.contains("Left") ? -90f : 90f), rotation, out));
                } else if (show.equals("flipInX")) {
                    values.add(move(View.ROTATION_X, 90f, 0f, out));
                } else if (show.equals("flipInY")) {
                    values.add(move(View.ROTATION_Y, 90f, 0f, out));
                } else if (show.startsWith("lightSpeed")) {
                    values.add(move(View.TRANSLATION_X, shiftX, 0f, out));
                }
                break;
        }
        running = ObjectAnimator.ofPropertyValuesHolder(view, values.toArray(new PropertyValuesHolder[0]));
        // Negative speed or delay values from the model are clamped to 0, because the animator
        // rejects a negative duration.
        running.setDuration(Math.max(0, model.getSpeed()));
        running.setStartDelay(Math.max(0, model.getDelay()));
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Because of this reset, an exit effect ends with the view visible again at its
                // place, scale and original angle. The same reset runs when the animation is
                // cancelled.
                view.setAlpha(1f);
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setRotationX(0f);
                view.setRotationY(0f);
                view.setRotation(rotation);
            }
        });
        running.start();
    }

    /** From away to rest (entrance), or from rest to away (exit). */
    private static PropertyValuesHolder move(android.util.Property<View, Float> property, float away, float rest, boolean out) {
        // Swaps the start and end values: for example ALPHA 0→1 on entrance becomes 1→0 on exit.
        return out ? PropertyValuesHolder.ofFloat(property, rest, away) : PropertyValuesHolder.ofFloat(property, away, rest);
    }
}
