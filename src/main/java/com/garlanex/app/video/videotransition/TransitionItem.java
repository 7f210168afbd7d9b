package com.garlanex.app.video.videotransition;

import android.text.TextUtils;

import com.garlanex.app.R;
import com.garlanex.meishe.TransitionKey;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the transition picker: a transition key of {@link TransitionKey} ("" for none),
 * its name (the built-in transition's), its icon, and whether it is the chosen one.
 */
public class TransitionItem {

    private static final String[] KEYS = {
            TransitionKey.TRANS_NULL, TransitionKey.TRANS_FADE, TransitionKey.TRANS_TURNING, TransitionKey.TRANS_SWAP,
            TransitionKey.TRANS_STRETCH_IN, TransitionKey.TRANS_PAGE_CURL, TransitionKey.TRANS_LENS_FLARE,
            TransitionKey.TRANS_STAR, TransitionKey.TRANS_DIP_TO_BLACK, TransitionKey.TRANS_DIP_TO_WHITE,
            TransitionKey.TRANS_PUSH_TO_RIGHT, TransitionKey.TRANS_PUSH_TO_TOP, TransitionKey.TRANS_UPPER_LEFT_INTO};

    private final String transitionId;
    private final String name;
    private boolean selected;

    private TransitionItem(String transitionId, String name) {
        this.transitionId = transitionId;
        this.name = name;
    }

    /** Every transition, "none" first; the one with key selectedId (none for null or "") is selected. */
    public static List<TransitionItem> load(String selectedId) {
        String selected = selectedId == null ? TransitionKey.TRANS_NULL : selectedId;
        List<TransitionItem> items = new ArrayList<>();
        for (String key : KEYS) {
            TransitionItem item = new TransitionItem(key, TextUtils.isEmpty(key) ? "无" : TransitionKey.getTransition(key));
            item.selected = key.equals(selected);
            items.add(item);
        }
        return items;
    }

    public String getTransitionId() {
        return transitionId;
    }

    public String getName() {
        return name;
    }

    /** No transition shows the "none" icon, any other the transition icon. */
    public int getImageRes() {
        return TextUtils.isEmpty(transitionId) ? R.drawable.ic_video_anim_none : R.drawable.ic_video_transition;
    }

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
