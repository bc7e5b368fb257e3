/*
 * Rebuilds ParcelData from a Parcel through the ParcelData(Parcel) constructor, and newArray
 * returns an all-null ParcelData array of the requested size.
 */
package com.millennialmedia.android;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelDataCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new ParcelData(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ParcelData[size];
    }
}
