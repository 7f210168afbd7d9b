package com.garlanex.app.postereditor.editor.insert;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.garlanex.app.postereditor.data.Attrs;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.ElementType;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;

/**
 * Puts a trimmed video clip into the work open in the activity's editor: a video element showing
 * the clip's cover frame, sized by the cover, that plays the clip between trimIn and trimOut (µs);
 * it replaces the selected element or is added to the page.
 */
public final class VideoInserter {

    private VideoInserter() {
    }

    public static ElementData insert(Activity activity, String path, String coverPath, long trimIn, long trimOut,
                                     boolean replace, int rotate) {
        EditorController controller = activity == null ? null : EditorHelper.getController(activity);
        if (controller == null) {
            return null;
        }
        ElementData element = DataFactory.createElement(ElementType.VIDEO);
        element.setAttribute(Attrs.VIDEO_PATH, path);
        element.setAttribute(Attrs.VIDEO_FRAME_PATH, coverPath);
        element.setAttribute(Attrs.TRIM_IN, trimIn);
        element.setAttribute(Attrs.TRIM_OUT, trimOut);
        element.setAttribute(Attrs.VIDEO_ROTATION, rotate);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(coverPath, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            element.setAttribute("orgWidth", bounds.outWidth);
            element.setAttribute("orgHeight", bounds.outHeight);
            element.setAttribute("w", bounds.outWidth);
            element.setAttribute("h", bounds.outHeight);
        }
        if (replace && controller.getCurrentElement() != null) {
            controller.replaceElement(element);
        } else {
            controller.addElement(element);
        }
        return element;
    }
}
