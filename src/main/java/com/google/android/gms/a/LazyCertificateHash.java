/*
 * Subclasses compute the bytes; getBytes caches them through a WeakReference under the instance's
 * lock, so they are computed again only after the collector clears them.
 */
package com.google.android.gms.a;

import java.lang.ref.WeakReference;

abstract class LazyCertificateHash extends CertificateHash {
    /**
     * A shared reference to null, so the first getBytes call always computes.
     */
    private static final WeakReference EMPTY = new WeakReference(null);
    private WeakReference cached = EMPTY;

    LazyCertificateHash(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] computeBytes();

    // Computes the bytes lazily and caches them weakly.
    @Override
    final byte[] getBytes() {
        byte[] bytes;
        synchronized (this) {
            bytes = (byte[]) this.cached.get();
            if (bytes == null) {
                bytes = computeBytes();
                this.cached = new WeakReference(bytes);
            }
        }
        return bytes;
    }
}
