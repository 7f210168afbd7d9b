/*
 * Gives Android the factory that rebuilds plain StandardElementDataModel objects from a parcel and
 * makes arrays of them.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;

final class StandardElementDataModelCreator implements Parcelable.Creator<StandardElementDataModel>
{
    @Override
    public StandardElementDataModel createFromParcel(Parcel source)
    {
        return new StandardElementDataModel(source);
    }

    @Override
    public StandardElementDataModel[] newArray(int size)
    {
        return new StandardElementDataModel[size];
    }
}
