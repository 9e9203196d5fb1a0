package com.google.android.gms.a;

import java.util.Arrays;

final class m extends h {
    private final byte[] adv;

    m(byte[] bArr) {
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.adv = bArr;
    }

    @Override
    final byte[] og() {
        return this.adv;
    }
}
