/*
 * Holds a material result as a list of DataEntity entries plus an int total, and each entry wraps
 * a FieldsEntity of string columns. MaterialModel and both nested classes implement Serializable,
 * so the whole tree can go through Java serialization. No serialVersionUID is declared, so the JVM
 * derives one from each class's structure. Adding, removing or retyping a field changes that value
 * and makes earlier serialized copies fail to read with InvalidClassException.
 */
package com.garlanex.app.postereditor.model;

import java.io.Serializable;
import java.util.List;

public class MaterialModel implements Serializable {

    /**
     * Null until it is set or read in. setData keeps the caller's list itself, not a copy, so
     * later changes to that list show here, and callers iterating getData() need a null check.
     */
    private List<DataEntity> data;
    /**
     * Set independently of data; nothing here keeps it equal to data.size().
     */
    private int total;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Static nested, so it holds no reference to an outer MaterialModel. It must stay
     * Serializable, because serializing a MaterialModel writes each list element, and a
     * non-serializable one throws NotSerializableException.
     */
    public static class DataEntity implements Serializable {

        /**
         * Wildcard lists carry no element type. For Java serialization to succeed, whatever
         * objects end up in them must themselves be serializable.
         */
        private List<?> attribute;
        private FieldsEntity fields;
        private List<?> variableValue;
        private List<?> property;
        private List<String> sortExprValues;

        public List<?> getAttribute() {
            return attribute;
        }

        /**
         * Stores the caller's list itself, so later changes to it show through getAttribute();
         * each setter in this class does the same with its own list or object.
         */
        public void setAttribute(List<?> attribute) {
            this.attribute = attribute;
        }

        public FieldsEntity getFields() {
            return fields;
        }

        public void setFields(FieldsEntity fields) {
            this.fields = fields;
        }

        public List<?> getVariableValue() {
            return variableValue;
        }

        public void setVariableValue(List<?> variableValue) {
            this.variableValue = variableValue;
        }

        public List<?> getProperty() {
            return property;
        }

        public void setProperty(List<?> property) {
            this.property = property;
        }

        public List<String> getSortExprValues() {
            return sortExprValues;
        }

        public void setSortExprValues(List<String> sortExprValues) {
            this.sortExprValues = sortExprValues;
        }



        /**
         * Flat record of one material's columns, every one a String, including width, height,
         * price, sort and the is_ fields. Callers must parse these values and handle null for
         * absent keys. Each _1 field (id_1, create_time_1 and the rest) is separate, with its own
         * key and getter, and nothing here keeps it equal to its unsuffixed twin.
         */
        public static class FieldsEntity implements Serializable {

            private String secondary_category;
            private String width;
            private String sort;
            private String online_time;
            private String create_time;
            private String version;
            private String detail;
            private String remark;
            private String origin;
            private String preview;
            private String category;
            private String latest_capture_time;
            private String pv;
            private String material_id;
            private String show_sale_number;
            private String designer_id;
            private String is_designer_free;
            private String day_ids;
            private String price;
            private String oss_path;
            private String first_online_time;
            private String id;
            private String star;
            private String corner;
            private String is_delete;
            private String source;
            private String status;
            private String uv;
            private String level;
            private String enterprise_price;
            private String crux_words;
            private String thumb;
            private String scene_ids;
            private String sale_number;
            private String height;
            private String is_img_captured;
            private String title;
            private String index_name;
            private String id_1;
            private String is_vip_free;
            private String create_time_1;
            private String update_time;
            private String discount;
            private String description;
            private String update_time_1;
            private String is_delete_1;
            private String designer_id_1;
            private String version_1;

            /**
             * Every field has a read-only getter, listed alphabetically rather than in field
             * order; preview is the only field with a setter.
             */
            public String getCategory() {
                return category;
            }

            public String getCorner() {
                return corner;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getCreate_time_1() {
                return create_time_1;
            }

            public String getCrux_words() {
                return crux_words;
            }

            public String getDay_ids() {
                return day_ids;
            }

            public String getDescription() {
                return description;
            }

            public String getDesigner_id() {
                return designer_id;
            }

            public String getDesigner_id_1() {
                return designer_id_1;
            }

            public String getDetail() {
                return detail;
            }

            public String getDiscount() {
                return discount;
            }

            public String getEnterprise_price() {
                return enterprise_price;
            }

            public String getFirst_online_time() {
                return first_online_time;
            }

            public String getHeight() {
                return height;
            }

            public String getId() {
                return id;
            }

            public String getId_1() {
                return id_1;
            }

            public String getIndex_name() {
                return index_name;
            }

            public String getIs_delete() {
                return is_delete;
            }

            public String getIs_delete_1() {
                return is_delete_1;
            }

            public String getIs_designer_free() {
                return is_designer_free;
            }

            public String getIs_img_captured() {
                return is_img_captured;
            }

            public String getIs_vip_free() {
                return is_vip_free;
            }

            public String getLatest_capture_time() {
                return latest_capture_time;
            }

            public String getLevel() {
                return level;
            }

            public String getMaterial_id() {
                return material_id;
            }

            public String getOnline_time() {
                return online_time;
            }

            public String getOrigin() {
                return origin;
            }

            public String getOss_path() {
                return oss_path;
            }

            public String getPreview() {
                return preview;
            }

            public String getPrice() {
                return price;
            }

            public String getPv() {
                return pv;
            }

            public String getRemark() {
                return remark;
            }

            public String getSale_number() {
                return sale_number;
            }

            public String getScene_ids() {
                return scene_ids;
            }

            public String getSecondary_category() {
                return secondary_category;
            }

            public String getShow_sale_number() {
                return show_sale_number;
            }

            public String getSort() {
                return sort;
            }

            public String getSource() {
                return source;
            }

            public String getStar() {
                return star;
            }

            public String getStatus() {
                return status;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getUpdate_time_1() {
                return update_time_1;
            }

            public String getUv() {
                return uv;
            }

            public String getVersion() {
                return version;
            }

            public String getVersion_1() {
                return version_1;
            }

            public String getWidth() {
                return width;
            }

            /**
             * The only mutator in this class. Because toString returns preview, a value set here
             * also shows wherever the entry is printed.
             */
            public void setPreview(String preview) {
                this.preview = preview;
            }

            /**
             * Returns preview, so string concatenation prints that value, or "null" when it was
             * never set.
             */
            @Override
            public String toString() {
                return preview;
            }
        }
    }
}
