package com.garlanex.app.model.homepage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A template label (industry or category): id, name, alias used in store URLs, and whether the
 * user has added it.
 */
public class LabelModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("alias")
    private String alias;
    @SerializedName("isAdd")
    private boolean isAdd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
