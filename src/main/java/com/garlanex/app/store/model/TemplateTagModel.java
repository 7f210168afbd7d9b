package com.garlanex.app.store.model;

import java.util.List;

/** One group of the template filters (scene, style, colour, ...) with the tags that can be chosen in it. */
public class TemplateTagModel {
    private String id;
    private String name;
    private String alias;
    private List<SecondTag> tags;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<SecondTag> getTags() {
        return tags;
    }

    /** A tag of a filter group. */
    public static class SecondTag {
        private String id;
        private String name;
        private String alias;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }
    }
}
