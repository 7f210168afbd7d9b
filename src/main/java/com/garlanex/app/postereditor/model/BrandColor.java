package com.garlanex.app.postereditor.model;

/** One of the user's brand colours, as a colour string such as "#FF6600". */
public class BrandColor {
    private String value;

    public String getValue() {
        return value;
    }

    /** The answer of the brand colours service. */
    public static class BrandColorBean {
        public java.util.List<BrandColor> brand_colors;
    }
}
