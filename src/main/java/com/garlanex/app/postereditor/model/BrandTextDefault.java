/*
 * Describes one default brand text style by font, size and bold or italic flags, with getters
 * only. Its fields carry no annotations, so a reflection-based mapper would bind each one to the
 * key of the same name.
 */
package com.garlanex.app.postereditor.model;

import java.util.List;

public class BrandTextDefault {

    private boolean is_default;
    private String name;
    private String preview;
    private String sub_font_img;
    private String sub_font_ttf;
    private int size;
    private int uid;
    private boolean bold;
    private String fontName;
    private boolean italics;
    private String font_id_no;
    private int id;
    private int sort;

    public boolean isBold() {
        return bold;
    }

    public boolean isItalics() {
        return italics;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public int getUid() {
        return uid;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFont_id_no() {
        return font_id_no;
    }

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * Returns sub_font_img rather than name, so string concatenation shows that value, or "null"
     * when it is unset.
     */
    @Override
    public String toString() {
        return sub_font_img;
    }

    /**
     * Wrapper whose public list is read from the key brand_text_default_styles and stays null when
     * that key is absent.
     */
    public static class BrandTextDefaultBean {

        public List<BrandTextDefault> brand_text_default_styles;
    }

}
