package com.garlanex.app.postereditor.resource;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.resource.model.MaskShapeModel;
import com.garlanex.app.util.system.ContextManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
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

    /** The picture editor's mask shapes, read from res/raw/mask_shapes (id and SVG path each). */
    public static List<MaskShapeModel> loadMaskShapes(Context context) throws IOException, JSONException {
        List<MaskShapeModel> shapes = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.mask_shapes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                shapes.add(new MaskShapeModel(item.getString("id"), item.getString("path")));
            }
        }
        return shapes;
    }
}
