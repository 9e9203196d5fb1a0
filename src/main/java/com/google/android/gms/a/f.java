package com.google.android.gms.a;

import android.content.Context;

public final class f {
    public static final int adk = n.adk;

    private static final f adl = new f();

    f() {
    }

    public static f of() {
        return adl;
    }

    public static int r(Context context) {
        int r = n.r(context);
        return n.d(context, r) ? 18 : r;
    }
}
