/*
 * Rebuilds TextViewDataModel objects from a Parcel, through their Parcel constructor, for
 * Android's Parcelable reading.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;

final class TextViewDataModelCreator implements Parcelable.Creator<TextViewDataModel> {
    @Override
    public TextViewDataModel createFromParcel(Parcel source) {
        return new TextViewDataModel(source);
    }

    @Override
    public TextViewDataModel[] newArray(int size) {
        // Every slot starts null; size 0 gives an empty array.
        return new TextViewDataModel[size];
    }
}
