/*
 * Gson-mapped pair of flags for a template, read from the "status" and "update" keys.
 */
package com.garlanex.app.model.homepage.store;

import com.google.gson.annotations.SerializedName;

public class TemplateState {
    @SerializedName(value = "status")
    private boolean mStatus;
    @SerializedName(value = "update")
    private boolean mUpdate;

    /**
     * The getters and setters keep the m prefix in their names, so callers use ismStatus,
     * setmStatus and the like.
     */
    public boolean ismStatus() {
        return mStatus;
    }

    public boolean ismUpdate() {
        return mUpdate;
    }

    public void setmStatus(boolean mStatus) {
        this.mStatus = mStatus;
    }

    public void setmUpdate(boolean mUpdate) {
        this.mUpdate = mUpdate;
    }
}
