/*
 * Gson-mapped material item that serves as an image source through ShowImageInterface: the remote
 * preview URL is the image path, and a settable drawable ID is the local image. Duration and VIP
 * status arrive as strings and are converted only when read.
 */
package com.garlanex.app.materialstore.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Material implements ShowImageInterface {

    @SerializedName("designer_id")
    private String designerId;
    private String duration;
    private String id;

    @SerializedName("secondary_category")
    private String secondCategory;

    @SerializedName("material_id")
    private String materialId;

    private String name;

    /**
     * Filled from either a "path" or an "oss_path" JSON key; if both occur in one object, Gson
     * keeps the one that appears last.
     */
    @SerializedName(value = "path", alternate = "oss_path")
    private String path;

    private String price;

    /**
     * "1" -> VIP免费
     * 其他 -> 普通收费
     */
    @SerializedName("is_vip_free")
    private String isVipFree;

    private String preview;
    private String thumb;
    private String title;

    /**
     * Stays 0 until setDrawableId is called, so getImageDrawableId returns 0 when no local image
     * was assigned.
     */
    private int drawableId;

    public String getDesignerId() {
        return designerId;
    }

    @Override
    public int getImageDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public String getImagePath() {
        return preview;
    }

    /**
     * Parses the string on each call, so "15" gives 15, while null, empty or non-integer text such
     * as "1.5" gives 0 because the parse exception is swallowed.
     */
    public int getDuration() {
        int result = 0;
        try {
            result = Integer.parseInt(duration);
        } catch (Exception e) {
            // Do nothing.
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public String getSecondCategory() {
        return secondCategory;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPrice() {
        return price;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumb() {
        return thumb;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the exact string "1" counts, so null, "0" or "true" all yield false.
     */
    public boolean isVipFree() {
        return "1".equals(isVipFree);
    }

    /**
     * The text form is the preview URL, the same value getImagePath returns.
     */
    @NonNull
    @Override
    public String toString() {
        return preview;
    }
}
