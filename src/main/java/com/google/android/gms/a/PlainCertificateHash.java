package com.google.android.gms.a;

import java.util.Arrays;

final class PlainCertificateHash extends CertificateHash {
    private final byte[] bytes;

    PlainCertificateHash(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    final byte[] getBytes() {
        return this.bytes;
    }
}
