package com.google.android.gms.a;

import java.util.Arrays;

final class l extends j {
    private final byte[] adu;

    l(byte[] bArr) {
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.adu = bArr;
    }

    @Override
    protected final byte[] oh() {
        return this.adu;
    }
}
