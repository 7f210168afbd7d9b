/*
 * Holds a font list result as Gson fills it from JSON: a map of all fonts keyed by string, a list
 * of brand fonts, and two lists of sort groups, each group having an alias, a name and a list of
 * font ids.
 */
package com.garlanex.app.h5editor.model;

import com.common.base.template.bean.Font;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FontResultModel {
    private Map<String, Font> all;
    private List<Font> brand_fonts;
    private List<FontSort> sort;
    /**
     * sort and sort_v2 hold the same group type; only sort has a setter.
     */
    private List<FontResultModel.FontSort> sort_v2;

    public Map<String, Font> getAll() {
        return this.all;
    }

    public List<Font> getBrand_fonts() {
        return this.brand_fonts;
    }

    public List<FontResultModel.FontSort> getSort() {
        return this.sort;
    }

    public List<FontResultModel.FontSort> getSortV2() {
        return this.sort_v2;
    }

    public void setSort(List<FontResultModel.FontSort> sort) {
        this.sort = sort;
    }

    public static class FontSort {
        private String alias;
        /**
         * Both the fontIds and font_ids keys fill this one list, so either spelling in the JSON is
         * accepted.
         */
        @SerializedName(value = "fontIds", alternate = "font_ids")
        private List<String> fontIds;
        private String name;

        public String getAlias() {
            return this.alias;
        }

        public List<String> getFontIds() {
            return this.fontIds;
        }

        public String getName() {
            return this.name;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setFontIds(List<String> fontIds) {
            this.fontIds = fontIds;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
