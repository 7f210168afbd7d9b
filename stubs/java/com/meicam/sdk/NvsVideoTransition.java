// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsVideoTransition, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** The transition between a clip and the next one on a video track: a built-in one or an installed package. */
public class NvsVideoTransition {
    private final String builtinName;
    private final String packageId;

    NvsVideoTransition(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
    }

    public String getBuiltinVideoTransitionName() {
        return builtinName;
    }

    public String getVideoTransitionPackageId() {
        return packageId;
    }
}
