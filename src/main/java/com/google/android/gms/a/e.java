package com.google.android.gms.a;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.b;

import com.google.android.gms.a.b.a.c;

public final class e implements Parcelable.Creator {
    static void a(a_2 connectionStatus, Parcel parcel, int flags) {
        int start = b.a(parcel, 20293);
        b.b(parcel, 1, connectionStatus.aaG);
        b.b(parcel, 2, connectionStatus.aaH);
        b.a(parcel, 3, connectionStatus.aaI, flags, false);
        b.a(parcel, 4, connectionStatus.aaJ, false);
        b.b(parcel, start);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int intField2 = 0;
        int end = com.google.android.gms.a.b.a.b.e(parcel);
        int intField1 = 0;
        String str = null;
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (65535 & header) {
                case 1:
                    intField1 = com.google.android.gms.a.b.a.b.f(parcel, header);
                    break;
                case 2:
                    intField2 = com.google.android.gms.a.b.a.b.f(parcel, header);
                    break;
                case 3:
                    pendingIntent = (PendingIntent) com.google.android.gms.a.b.a.b.a(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    str = com.google.android.gms.a.b.a.b.i(parcel, header);
                    break;
                default:
                    com.google.android.gms.a.b.a.b.d(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new c("Overread allowed size end=" + end, parcel);
        }
        return new a_2(intField1, intField2, pendingIntent, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new a_2[size];
    }
}
