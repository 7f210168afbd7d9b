/*
 * Names of page attributes, used as keys into the page JSON and read and written through the
 * attribute set.
 */
package com.garlanex.app.postereditor.data;

/**
 * 页面属性
 */
public interface PageAttr
{
    String BG_COLOR = "bgcolor";
    String BG_PIC = "bgpic";
    String BG_PIC_HEIGHT = "bgpicheight";
    String BG_PIC_LEFT = "bgpicleft";
    String BG_PIC_SIZE = "bgpicsize";
    String BG_PIC_TOP = "bgpictop";
    String BG_PIC_TYPE = "bgpictype";
    String BG_PIC_WIDTH = "bgpicwidth";
    String MAGIC = "magic";
    String STAY_TIME = "stayTime";
    String THUMBNAIL = "thumbnail";

    /**
     * Dotted names are paths that resolve into nested objects.
     */
    String pageIndex = "pageIndex";
    String width = "size.width";
    String height = "size.height";

    String bgMode = "background.mode";

    String bgImage = "background.image";
}
