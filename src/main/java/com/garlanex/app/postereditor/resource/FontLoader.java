package com.garlanex.app.postereditor.resource;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.common.base.template.bean.Font;
import com.garlanex.app.util.system.ContextManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The poster editor's downloaded fonts: each font file lies in the fonts folder under its font id
 * (fontIdNo); typefaces made from them are kept while the app runs.
 */
public final class FontLoader {

    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private FontLoader() {
    }

    public static File getFontsDir() {
        Context context = ContextManager.getContext();
        return new File(context.getFilesDir(), "fonts");
    }

    /** The font's typeface, or null while its file has not been downloaded or can't be read. */
    public static synchronized Typeface getTypeface(Font font) {
        String id = font == null ? null : font.getFontIdNo();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Typeface typeface = sTypefaces.get(id);
        if (typeface != null) {
            return typeface;
        }
        File file = new File(getFontsDir(), id);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            typeface = Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        }
        sTypefaces.put(id, typeface);
        return typeface;
    }
}
