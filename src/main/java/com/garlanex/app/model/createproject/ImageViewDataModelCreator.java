/*
 * Rebuilds ImageViewDataModel objects from a Parcel, through their Parcel constructor, for
 * Android's Parcelable reading.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageViewDataModelCreator implements Parcelable.Creator<ImageViewDataModel> {
    @Override
    public ImageViewDataModel createFromParcel(Parcel source) {
        return new ImageViewDataModel(source);
    }

    @Override
    public ImageViewDataModel[] newArray(int size) {
        // Every slot starts null; size 0 gives an empty array.
        return new ImageViewDataModel[size];
    }
}
