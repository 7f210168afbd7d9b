/*
 * Rebuilds ShapeViewDataModel objects from a Parcel, through their Parcel constructor, for
 * Android's Parcelable reading.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;

final class ShapeViewDataModelCreator implements Parcelable.Creator<ShapeViewDataModel> {
    @Override
    public ShapeViewDataModel createFromParcel(Parcel source) {
        return new ShapeViewDataModel(source);
    }

    @Override
    public ShapeViewDataModel[] newArray(int size) {
        // Every slot starts null; size 0 gives an empty array.
        return new ShapeViewDataModel[size];
    }
}
