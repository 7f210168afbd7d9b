// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), which no registry serves. SVGA animations
// are not rendered here (a renderer is not rebuilt): it is the ImageView the layout declares.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
