/*
 * Writes and reads ConnectionStatus in the field-header parcel format: write wraps four numbered
 * fields in one object header with id 20293, and createFromParcel reads fields up to that header's
 * end, matching them by id.
 */
package com.google.android.gms.a;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.b;

import com.google.android.gms.a.b.a.ParcelFormatException;

public final class ConnectionStatusCreator implements Parcelable.Creator {
    static void write(ConnectionStatus connectionStatus, Parcel parcel, int flags) {
        // The size slot stays 0 until endObjectHeader fills it with the count of bytes written
        // since start.
        int start = b.beginObjectHeader(parcel, 20293);
        b.writeInt(parcel, 1, connectionStatus.versionCode);
        b.writeInt(parcel, 2, connectionStatus.statusCode);
        // With writeNull false, a null resolution or message writes nothing, so the reader keeps
        // its null default.
        b.writeParcelable(parcel, 3, connectionStatus.resolution, flags, false);
        b.writeString(parcel, 4, connectionStatus.message, false);
        b.endObjectHeader(parcel, start);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int intField2 = 0;
        int end = com.google.android.gms.a.b.a.b.readObjectHeader(parcel);
        int intField1 = 0;
        String str = null;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            // A field 1 header from b.writeInt is (4 << 16) | 1 = 0x00040001: the low bits give id
            // 1, the high bits the size 4 that readInt checks.
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (65535 & header) {
                case 1:
                    intField1 = com.google.android.gms.a.b.a.b.readInt(parcel, header);
                    break;
                case 2:
                    intField2 = com.google.android.gms.a.b.a.b.readInt(parcel, header);
                    break;
                case 3:
                    pendingIntent = (PendingIntent) com.google.android.gms.a.b.a.b.readParcelable(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    str = com.google.android.gms.a.b.a.b.readString(parcel, header);
                    break;
                default:
                    // Ids other than 1 to 4 are passed over by their size, so unknown fields do
                    // not stop the read.
                    com.google.android.gms.a.b.a.b.skipField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelFormatException("Overread allowed size end=" + end, parcel);
        }
        return new ConnectionStatus(intField1, intField2, pendingIntent, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ConnectionStatus[size];
    }
}
