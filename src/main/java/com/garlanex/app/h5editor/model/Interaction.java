package com.garlanex.app.h5editor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One kind of interaction component of the H5 editor (vote, lottery ...), as assets/editor/interactions.json lists
 * them for InteractionActivity: the option on the left (name, type that names its icon, selected state) and the
 * components under it, each known by its id.
 */
public class Interaction {
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("data")
    public List<InteractionId> data;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A component that InteractionActivity hands back by id ("vote..." ids show the vote picture). */
    public static class InteractionId {
        @SerializedName("id")
        public String id;

        public String getId() {
            return id;
        }
    }
}
