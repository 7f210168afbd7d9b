package com.garlanex.app.util.svg;

/** The callbacks of {@link SvgLoader}. */
public final class SvgCallbacks {

    /** Hears the loaded SVG document's text, or why it could not be had. */
    public interface SvgLoadListener {
        void onSuccess(String svgDom);

        void onError(String message);
    }

    private SvgCallbacks() {
    }
}
