/*
 * Describes a call-style element; after the base scaling it also scales the vertical offsets, font
 * sizes and middle width of its nested timeSrc, callerSrc, hangup and middle groups by the same
 * ratio.
 */
package com.garlanex.app.h5editor.data;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.util.json.JsonObject2;

public class VoiceData extends ElementData {

    public VoiceData() {
    }

    public VoiceData(JsonObject2 jsonObject) {
        super(jsonObject);
    }

    @Override
    protected void onScaleAttribute(float ratio) {
        super.onScaleAttribute(ratio);
        scaleAttribute(getAttrs(), ratio,
                "timeSrc.top",
                "callerSrc.top",
                "hangup.top",
                "middle.top",
                "callerSrc.ftsize",
                "timeSrc.ftsize",
                "middle.w"
        );
    }
}
