package com.google.android.gms.a;

import java.lang.ref.WeakReference;

abstract class j extends h {
    private static final WeakReference ads = new WeakReference(null);
    private WeakReference adr = ads;

    j(byte[] bArr) {
        super(bArr);
    }

    protected abstract byte[] oh();

    // Computes the bytes lazily and caches them weakly.
    @Override
    final byte[] og() {
        byte[] bArr;
        synchronized (this) {
            bArr = (byte[]) this.adr.get();
            if (bArr == null) {
                bArr = oh();
                this.adr = new WeakReference(bArr);
            }
        }
        return bArr;
    }
}
