package com.garlanex.app.postereditor.editor.base;

import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.resource.FontLoader;

import java.io.File;

/** Makes ready what the editor writes to before it needs it: its work, download and font folders. */
public final class EditorWarmup {

    private EditorWarmup() {
    }

    public static void prepare() {
        CacheDirProvider cache = CacheDirProvider.getInstance();
        cache.getDir("works");
        cache.getDir("resources");
        File fonts = FontLoader.getFontsDir();
        if (!fonts.exists()) {
            fonts.mkdirs();
        }
    }
}
