package com.garlanex.app.postereditor.editor.base;

import com.garlanex.app.postereditor.data.ElementType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Which element types the transform frame lets the user turn, and stretch sideways. */
public final class ElementTypes {

    /** Types that turn by the frame's rotate corner or two fingers. */
    public static final Set<String> ROTATE_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ElementType.IMAGE, ElementType.P_TEXT, ElementType.SHAPE, ElementType.P_ERASER,
            ElementType.GROUP, ElementType.EXAM_GROUP, ElementType.VIDEO)));

    /** Types whose width the frame's side handles stretch (text reflows in the new width). */
    public static final Set<String> HORIZONTAL_SCALE_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            ElementType.P_TEXT, ElementType.TEXT)));

    private ElementTypes() {
    }
}
