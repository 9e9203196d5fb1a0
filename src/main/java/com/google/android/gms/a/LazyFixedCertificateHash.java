/*
 * Hashes its first 25 bytes in the base constructor; computeBytes returns the whole array given,
 * which the base then caches weakly.
 */
package com.google.android.gms.a;

import java.util.Arrays;

final class LazyFixedCertificateHash extends LazyCertificateHash {
    private final byte[] bytes;

    LazyFixedCertificateHash(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    protected final byte[] computeBytes() {
        return this.bytes;
    }
}
