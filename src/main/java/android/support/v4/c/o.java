package android.support.v4.c;

import android.view.ViewConfiguration;

/**
 * View configuration helpers.
 */
public final class o {
    private o() {
    }

    /** Whether the device has a permanent menu key. */
    public static boolean a(ViewConfiguration configuration) {
        return configuration.hasPermanentMenuKey();
    }
}
