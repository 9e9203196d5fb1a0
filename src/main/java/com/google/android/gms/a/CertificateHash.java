/*
 * Certificate hash data compared by content: the constructor requires 25 bytes and keeps their
 * Arrays.hashCode as the fixed hashCode, while equals compares both objects' getBytes arrays.
 */
package com.google.android.gms.a;

import android.support.v4.app.b;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateHash {
    private int hash;

    protected CertificateHash(byte[] bytes) {
        b.checkArgument(bytes.length == 25, "cert hash data has incorrect length");
        this.hash = Arrays.hashCode(bytes);
    }

    abstract byte[] getBytes();

    /**
     * Every Java platform supports ISO-8859-1, so the AssertionError marks a case that cannot
     * occur.
     */
    protected static byte[] toBytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CertificateHash)) {
            return false;
        }
        return Arrays.equals(getBytes(), ((CertificateHash) obj).getBytes());
    }

    @Override
    public int hashCode() {
        return this.hash;
    }
}
