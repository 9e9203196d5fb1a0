package com.google.android.gms.a;

final class k {
    static final h[] adt = {new l(h.bA("")), new m(h.bA(""))};
}
