/*
 * A parcelable result that pairs a Status with a list of entries and hands its parcel writing to a
 * static method on the CREATOR's class.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements com.google.android.gms.common.api.Result, SafeParcelable
{
    public static final nb CREATOR = new nb();
    final int c;
    public Status a;
    public List<hr> b;

    /**
     * Fixes the version code at 1 and leaves status and list null until set.
     */
    public hl$b()
    {
        c = 1;
    }

    /**
     * Stores the given version code rather than fixing it at 1.
     */
    hl$b(int versionCode, Status status, List<hr> results)
    {
        this.c = versionCode;
        this.a = status;
        b = results;
    }

    @Override
    public Status getStatus()
    {
        return a;
    }

    @Override
    public int describeContents()
    {
        nb creator = CREATOR;
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        nb creator = CREATOR;
        // Passes this object, the parcel and the flags through unchanged.
        nb.a(this, parcel, i);
    }
}
