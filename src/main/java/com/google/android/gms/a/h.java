package com.google.android.gms.a;

import android.support.v4.app.b;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class h {
    private int adp;

    protected h(byte[] bArr) {
        b.b(bArr.length == 25, "cert hash data has incorrect length");
        this.adp = Arrays.hashCode(bArr);
    }

    abstract byte[] og();

    protected static byte[] bA(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof h)) {
            return false;
        }
        return Arrays.equals(og(), ((h) obj).og());
    }

    @Override
    public int hashCode() {
        return this.adp;
    }
}
