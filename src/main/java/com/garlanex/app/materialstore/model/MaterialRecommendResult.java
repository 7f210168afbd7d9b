/*
 * Gson shape of a recommendation block: a named group of tagged items, each carrying a list of
 * Material entries and the id of the second-level category it relates to. Items expose their tag
 * name as the display name through GetNameInterface.
 */
package com.garlanex.app.materialstore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialRecommendResult {

    private String id;
    private List<Item> items;
    private String name;

    public String getId() {
        return id;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * One tag within the block; its icon, colour, search URL and linked category come from
     * snake_case JSON keys.
     */
    public static class Item implements GetNameInterface {

        @SerializedName("icon")
        private String icon;

        private String id;

        @SerializedName("recommend_material")
        private List<Material> materials;

        @SerializedName("relate_secondary_category")
        private String secondCategoryId;

        @SerializedName("tag_color")
        private String tagColor;

        @SerializedName("tag_name")
        private String tagName;

        @SerializedName("search_url")
        private String searchUrl;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public List<Material> getMaterials() {
            return materials;
        }

        /**
         * The display name is the tag name, so getName and getTagName return the same value.
         */
        @Override
        public String getName() {
            return tagName;
        }

        public String getSecondCategoryId() {
            return secondCategoryId;
        }

        public String getTagColor() {
            return tagColor;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
