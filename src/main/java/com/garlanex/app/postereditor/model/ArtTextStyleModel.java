/*
 * Top-level response holding the ArtTextDatum list under "data" and a boxed Long under "success";
 * a missing "success" gives null, and unboxing that throws.
 */
package com.garlanex.app.postereditor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArtTextStyleModel {

    @SerializedName("data")
    private List<ArtTextDatum> mData;
    @SerializedName("success")
    private Long mSuccess;

    public List<ArtTextDatum> getData() {
        return mData;
    }

    public Long getSuccess() {
        return mSuccess;
    }
}
