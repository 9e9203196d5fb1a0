/*
 * A Parcelable connection status with a version code, a status code, an optional PendingIntent
 * resolution and a message; writeToParcel hands the work to ConnectionStatusCreator.write, whose
 * field-header layout CREATOR reads back.
 */
package com.google.android.gms.a;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Connection status: two codes, the PendingIntent that resolves it and a message.
 */
public final class ConnectionStatus implements Parcelable {
    /**
     * Parcel readers find this creator by the field name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ConnectionStatusCreator();

    final int versionCode;
    final int statusCode;
    final PendingIntent resolution;
    final String message;

    ConnectionStatus(int versionCode, int statusCode, PendingIntent resolution, String message) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ConnectionStatusCreator.write(this, parcel, flags);
    }
}
