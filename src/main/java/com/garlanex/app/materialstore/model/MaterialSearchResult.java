/*
 * Holds a search response's Material list, starting empty so callers get an empty list when the
 * JSON omits the key.
 */
package com.garlanex.app.materialstore.model;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchResult {

    private List<Material> materials = new ArrayList<>();

    public List<Material> getMaterials() {
        return materials;
    }

    /**
     * Wraps a single Material under a "fields" key.
     */
    public static class Data {
        private Material fields;

        public Material getFields() {
            return fields;
        }
    }
}
