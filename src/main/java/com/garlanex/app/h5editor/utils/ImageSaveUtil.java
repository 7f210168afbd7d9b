package com.garlanex.app.h5editor.utils;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.render.PageRender;

import java.io.File;

/** Pictures the editors keep: a page's look as its thumbnail, a picture saved to the phone's album. */
public final class ImageSaveUtil {

    private ImageSaveUtil() {
    }

    /** The page as its render shows it, written to the thumbnails folder and set as the page's thumbnail. */
    public static String savePage(PageData page, PageRender render) {
        if (render.getWidth() <= 0 || render.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = ImageUtils.view2Bitmap(render);
        File file = new File(CacheDirProvider.getInstance().getDir("thumbnails"),
                "page-" + page.getViewId() + "-" + System.currentTimeMillis() + ".jpg");
        if (bitmap == null || !ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true)) {
            return null;
        }
        page.setThumbnail(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** The picture saved to the phone's album; its path, or null when it could not be saved. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = bitmap == null ? null : ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
        return file == null ? null : file.getAbsolutePath();
    }
}
