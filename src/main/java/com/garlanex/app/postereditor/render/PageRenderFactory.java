package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.view.View;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.ElementType;
import com.garlanex.app.postereditor.model.EditorModel;

/**
 * Makes the renders of a project: the page render for the project's type (posters one long page,
 * H5 works pages side by side with their numbers) and the render of each element type the poster
 * editor draws.
 */
public final class PageRenderFactory {

    private PageRenderFactory() {
    }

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
        String type = data.getType();
        if (type == null) {
            return null;
        }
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
            default:
                return null;
        }
    }

    public static ElementRender<ElementData> createVideoBgRender(Context context, ElementData data) {
        return new VideoBgRender(context);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
