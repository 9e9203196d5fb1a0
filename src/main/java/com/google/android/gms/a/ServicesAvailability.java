/*
 * Single shared entry to the services package check: getStatus returns ServicesPackage's code,
 * except that a missing package (1) with an open install session for it becomes 18.
 */
package com.google.android.gms.a;

import android.content.Context;

public final class ServicesAvailability {
    public static final int VERSION_CODE = ServicesPackage.VERSION_CODE;

    private static final ServicesAvailability instance = new ServicesAvailability();

    ServicesAvailability() {
    }

    public static ServicesAvailability getInstance() {
        return instance;
    }

    public static int getStatus(Context context) {
        int status = ServicesPackage.getStatus(context);
        return ServicesPackage.isInstalling(context, status) ? 18 : status;
    }
}
