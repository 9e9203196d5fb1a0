package com.google.android.gms.a;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection status: two codes, the PendingIntent that resolves it and a message.
 */
public final class a_2 implements Parcelable {
    public static final Parcelable.Creator CREATOR = new e();

    final int aaG;
    final int aaH;
    final PendingIntent aaI;
    final String aaJ;

    a_2(int aaG, int aaH, PendingIntent aaI, String aaJ) {
        this.aaG = aaG;
        this.aaH = aaH;
        this.aaI = aaI;
        this.aaJ = aaJ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        e.a(this, parcel, flags);
    }
}
