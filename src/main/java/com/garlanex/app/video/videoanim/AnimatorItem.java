package com.garlanex.app.video.videoanim;

import com.garlanex.app.R;
import com.garlanex.meishe.StickerKey;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the video element animation pickers: an animation key of {@link StickerKey} (the
 * element's "element_anim"; "" for none), its name, icon, and whether it is the chosen one.
 */
public class AnimatorItem {

    private static final String[] KEYS = {
            StickerKey.ANIM_NULL, StickerKey.ANIM_FADE_IN, StickerKey.ANIM_FLIP_LEFT, StickerKey.ANIM_FLIP_RIGHT,
            StickerKey.ANIM_FLIP_TOP, StickerKey.ANIM_FLIP_BOTTOM, StickerKey.ANIM_ROTATE_RIGHT,
            StickerKey.ANIM_ROTATE_LEFT, StickerKey.ANIM_FLICKER, StickerKey.ANIM_SWAY, StickerKey.ANIM_HEART_BEATS};
    private static final String[] NAMES = {
            "无", "淡入", "从左侧进入", "从右侧进入", "从上方进入", "从下方进入", "顺时针旋转进入", "逆时针旋转进入",
            "闪烁", "摇摆", "心动"};
    private static final int[] ICONS = {
            R.drawable.ic_video_anim_none, R.drawable.ic_video_anim_fade_in, R.drawable.ic_video_anim_from_left,
            R.drawable.ic_video_anim_from_right, R.drawable.ic_video_anim_from_top, R.drawable.ic_video_anim_from_bottom,
            R.drawable.ic_video_anim_rotate_right, R.drawable.ic_video_anim_rotate_left, R.drawable.ic_video_anim_flicker,
            R.drawable.ic_video_anim_sway, R.drawable.ic_video_anim_heart_beats};

    private final String name;
    private final String value;
    private final int imageRes;
    private boolean selected;

    private AnimatorItem(String name, String value, int imageRes) {
        this.name = name;
        this.value = value;
        this.imageRes = imageRes;
    }

    /** Every animation, "none" first; the one with key selectedKey (none for null or "") is selected. */
    public static List<AnimatorItem> getAnimators(String selectedKey) {
        String selected = selectedKey == null ? StickerKey.ANIM_NULL : selectedKey;
        List<AnimatorItem> items = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            AnimatorItem item = new AnimatorItem(NAMES[i], KEYS[i], ICONS[i]);
            item.selected = KEYS[i].equals(selected);
            items.add(item);
        }
        return items;
    }

    /** The icon of the animation with key animId; an unknown key shows the "none" icon. */
    public static int getIconResId(String animId) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(animId)) {
                return ICONS[i];
            }
        }
        return ICONS[0];
    }

    public String getName() {
        return name;
    }

    /** The animation key written to "element_anim". */
    public String getValue() {
        return value;
    }

    public int getImageRes() {
        return imageRes;
    }

    /** The chosen entry stands on the highlighted background. */
    public int getBackgroundRes() {
        return selected ? R.drawable.bg_video_picker_selected : R.drawable.bg_video_picker_normal;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
