package com.garlanex.app.postereditor.editor.base;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The transform frame's look per element type: the rotate and corner (scale) icons it shows, which
 * types scale from the corner, and the tip shown over the selected element.
 */
public final class ElementUiConfig {

    public static final Set<String> SCALABLE_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ElementType.IMAGE, ElementType.P_TEXT, ElementType.SHAPE, ElementType.P_ERASER,
            ElementType.GROUP, ElementType.EXAM_GROUP, ElementType.VIDEO)));

    /** The rotate corner's icon, for the types that turn. */
    public static final Map<String, Integer> ROTATE_ICONS;
    /** The scale corner's icon, for the types that scale. */
    public static final Map<String, Integer> CORNER_ICONS;
    public static final Map<String, String> TIPS;

    static {
        Map<String, Integer> rotate = new HashMap<>();
        for (String type : ElementTypes.ROTATE_TYPES) {
            rotate.put(type, R.drawable.ic_poster_editor_el_rotate);
        }
        ROTATE_ICONS = Collections.unmodifiableMap(rotate);
        Map<String, Integer> corner = new HashMap<>();
        for (String type : SCALABLE_TYPES) {
            corner.put(type, R.drawable.ic_poster_editor_el_scale);
        }
        CORNER_ICONS = Collections.unmodifiableMap(corner);
        Map<String, String> tips = new HashMap<>();
        tips.put(ElementType.P_TEXT, "双击编辑文字");
        tips.put(ElementType.IMAGE, "双击替换图片");
        TIPS = Collections.unmodifiableMap(tips);
    }

    private ElementUiConfig() {
    }
}
