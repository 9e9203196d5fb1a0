package android.support.v4.c;

import android.view.ViewConfiguration;

/**
 * View configuration helpers.
 */
public final class ViewConfigurationCompat {
    private ViewConfigurationCompat() {
    }

    /** Whether the device has a permanent menu key. */
    public static boolean hasPermanentMenuKey(ViewConfiguration configuration) {
        return configuration.hasPermanentMenuKey();
    }
}
