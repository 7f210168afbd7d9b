package com.garlanex.app.postereditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.render.DataRender;
import com.garlanex.app.postereditor.render.ImageRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.postereditor.render.PageRenderFactory;
import com.garlanex.app.postereditor.resource.ProjectFiles;

import java.util.Map;

/**
 * Draws a page off screen, for the work's snapshots and GIF frames: a page render of the page laid
 * out at its size, its resources loaded at once (so it runs off the main thread), with or without
 * the watermark; frames given by picture id stand in for those pictures (one frame of a GIF).
 */
public class PageSnapshotRenderer {

    private final Context context;
    private final EditorModel model = new EditorModel();
    private PageRender render;

    public PageSnapshotRenderer(Context context) {
        this.context = context;
    }

    public void setPage(PageData page, int canvasWidth, boolean hideLogo, Spec spec) {
        model.setHideLogo(hideLogo);
        model.setSpecDetail(spec);
        String type = page.getProjectData() == null ? null : page.getProjectData().getType();
        render = PageRenderFactory.create(context, type);
        render.setDrawBitmap(true);
        render.setProjectFiles(new ProjectFiles(context, model, null));
        render.setData(page);
        int width = canvasWidth > 0 ? canvasWidth : (int) page.getPageWidth();
        int height = (int) (page.getPageHeight() * width / Math.max(1f, page.getPageWidth()));
        render.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        render.layout(0, 0, width, height);
        setDrawBitmap(render);
    }

    public void setHideLogo(boolean hideLogo) {
        model.setHideLogo(hideLogo);
    }

    /** The frames (by picture id) the page's pictures show next. */
    public void setFrames(Map<String, Bitmap> frames) {
        if (render != null) {
            setFrames(render, frames);
        }
    }

    public void draw(Canvas canvas) {
        if (render != null) {
            render.draw(canvas);
        }
    }

    private static void setDrawBitmap(View view) {
        if (view instanceof DataRender) {
            ((DataRender<?>) view).setDrawBitmap(true);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setDrawBitmap(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void setFrames(View view, Map<String, Bitmap> frames) {
        if (view instanceof ImageRender) {
            ImageRender image = (ImageRender) view;
            Bitmap frame = image.getData() == null ? null : frames.get(image.getData().getAttrs().getStr("picid"));
            if (frame != null) {
                image.setFrame(frame);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setFrames(((ViewGroup) view).getChildAt(i), frames);
            }
        }
    }
}
