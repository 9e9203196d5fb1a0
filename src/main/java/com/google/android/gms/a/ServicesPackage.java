package com.google.android.gms.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/**
 * Availability of the services package.
 */
final class ServicesPackage {
    /** The library version: an installed services package must be at least this recent. */
    static final int VERSION_CODE = 11020000;

    static final String PACKAGE_NAME = "com.google.android.gms";

    /** 0 present and recent enough, 1 missing, 2 too old, 3 disabled, 9 invalid. */
    static int getStatus(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.applicationInfo == null) {
            return 9;
        }
        if (info.versionCode < VERSION_CODE) {
            return 2;
        }
        return info.applicationInfo.enabled ? 0 : 3;
    }

    /** Whether a missing package is being installed or updated right now. */
    static boolean isInstalling(Context context, int status) {
        if (status != 1) {
            return false;
        }
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (PACKAGE_NAME.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }
}
