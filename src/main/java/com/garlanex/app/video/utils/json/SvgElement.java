/*
 * Shape element whose save always returns false, so init never stores a path for it.
 */
package com.garlanex.app.video.utils.json;

public class SvgElement extends ContentElement {

    private String shape;

    private String materialId;

    private String svgDom;

    @Override
    protected boolean save(String dst) {
        return false;
    }
}
