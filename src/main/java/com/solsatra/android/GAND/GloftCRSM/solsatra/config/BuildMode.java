package com.solsatra.android.GAND.GloftCRSM.solsatra.config;

/**
 * Build settings.
 */
public final class BuildMode {
    private BuildMode() {
    }

    /** Internal tracking builds use the short event schema (system property tracking.internal). */
    public static boolean isInternalTracking() {
        return Boolean.getBoolean("tracking.internal");
    }
}
