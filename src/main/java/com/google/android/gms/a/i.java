package com.google.android.gms.a;

import java.util.Arrays;

final class i extends h {
    private final byte[] adq;

    i(byte[] bArr) {
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.adq = bArr;
    }

    @Override
    final byte[] og() {
        return this.adq;
    }
}
