package com.garlanex.app.collect.model;

import java.util.List;

/** The answer to removing favourite templates: the ids of the templates still kept and how many they are. */
public class TemplateCollectResult {
    private List<String> templates;
    private int total;

    public List<String> getTemplates() {
        return templates;
    }

    public int getTotal() {
        return total;
    }
}
