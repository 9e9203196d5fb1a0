package com.google.android.gms.a.b.a;

import android.os.Parcel;

/**
 * A parcel that does not hold what its reader expects.
 */
public final class ParcelFormatException extends RuntimeException {
    public ParcelFormatException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
