/*
 * Chooses a page render from a project's type string, and an element render from an element's type
 * string. Every call makes a new render object. Element types without a case get no render.
 * Several type strings share one render class: both group types, both slide types and both
 * link-button types.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.view.View;

import com.garlanex.app.h5editor.editor.render.CountdownRender;
import com.garlanex.app.h5editor.editor.render.FormRender;
import com.garlanex.app.h5editor.editor.render.LinkButtonRender;
import com.garlanex.app.h5editor.editor.render.MapRender;
import com.garlanex.app.h5editor.editor.render.PhoneCallButtonRender;
import com.garlanex.app.h5editor.editor.render.SlideRender;
import com.garlanex.app.h5editor.editor.render.SpecialRender;
import com.garlanex.app.h5editor.editor.render.special.eraser.EraserRender;
import com.garlanex.app.h5editor.editor.render.special.phonecall.PhoneCallRender;
import com.garlanex.app.h5editor.editor.render.special.phonelock.PhoneLockRender;
import com.garlanex.app.h5editor.editor.render.special.voice.VoiceRender;
import com.garlanex.app.h5editor.editor.render.vote.VoteRender;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.ElementType;
import com.garlanex.app.postereditor.model.EditorModel;

/**
 * Makes the renders of a project: the page render for the project's type (posters one long page,
 * H5 works pages side by side with their numbers) and the render of each element type the poster
 * and H5 editors draw.
 */
public final class PageRenderFactory {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private PageRenderFactory() {
    }

    /**
     * A null type counts as a poster, and only TYPE_MAKA gets paging. Any other string, for
     * example "xyz", falls through to the plain PageRender.
     */
    public static PageRender create(Context context, String projectType) {
        if (projectType == null || EditorModel.TYPE_POSTER.equals(projectType)) {
            return new PosterPageRender(context);
        }
        if (EditorModel.TYPE_MAKA.equals(projectType)) {
            return new PagingPageRender(context);
        }
        return new PageRender(context);
    }

    /** The render of the element's type; null for a type without one (the page skips it). */
    @SuppressWarnings("unchecked")
    public static ElementRender<ElementData> createRender(Context context, ElementData data) {
        // The data must not be null, since getType is called on it directly.
        String type = data.getType();
        if (type == null) {
            return null;
        }
        // A string switch compares the type with equals against each constant. Two constants with
        // the same value would not compile, so each type string reaches exactly one case.
        switch (type) {
            case ElementType.IMAGE:
                return new ImageRender(context);
            case ElementType.P_TEXT:
                return new TextRender(context);
            case ElementType.SHAPE:
                return new ShapeRender(context);
            case ElementType.GROUP:
            case ElementType.EXAM_GROUP:
                return new GroupRender(context);
            case ElementType.EXAM:
                return new ExamRender(context);
            case ElementType.VIDEO:
                return new VideoRender(context);
            // The H5 editor's elements.
            case ElementType.SLIDE:
            case ElementType.NEW_SLIDE:
                return new SlideRender(context);
            case ElementType.MAP:
                return new MapRender(context);
            case ElementType.LINK_BTN:
            case ElementType.LINK_BUTTON:
                return new LinkButtonRender(context);
            case ElementType.COUNTDOWN:
                return new CountdownRender(context);
            case ElementType.PHONE_CALL_BUTTON:
                return new PhoneCallButtonRender(context);
            case ElementType.P_ERASER:
                return new EraserRender(context);
            case ElementType.PHONE_CALL:
                return new PhoneCallRender(context);
            case ElementType.PHONE_LOCK:
                return new PhoneLockRender(context);
            case ElementType.PHONE_SOUND:
                return new VoiceRender(context);
            case ElementType.VOTE:
                return new VoteRender(context);
            case ElementType.NEW_FORM2:
                return new FormRender(context);
            // Shown in the editor as their icon only.
            case ElementType.RELAY:
            case ElementType.INTER_ACTION_BUTTON:
            case ElementType.LOTTERY_TIGER:
            case ElementType.LOTTERY_SCRATCH:
                return new SpecialRender(context);
            // Unknown or newer type strings end up here, and the caller gets null rather than an
            // exception.
            default:
                return null;
        }
    }

    /**
     * Returns a new VideoBgRender on each call, whatever the element's type.
     */
    public static ElementRender<ElementData> createVideoBgRender(Context context, ElementData data) {
        return new VideoBgRender(context);
    }

    /**
     * View.generateViewId hands out ids that do not clash with the resource ids made at build
     * time.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
