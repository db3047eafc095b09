/*
 * Parcelable with no state: nothing is written to the parcel, and each read from a parcel creates
 * a fresh empty instance.
 */
package com.mivorio.dev623844.app690478;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
        implements Parcelable
{
    public static final Parcelable.Creator<AudioItem> CREATOR =
            new Parcelable.Creator<AudioItem>()
            {
                @Override
                public AudioItem createFromParcel(Parcel in)
                {
                    return new AudioItem();
                }

                @Override
                public AudioItem[] newArray(int size)
                {
                    return new AudioItem[size];
                }
            };

    /**
     * Private, so new instances come only from CREATOR.
     */
    private AudioItem()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
