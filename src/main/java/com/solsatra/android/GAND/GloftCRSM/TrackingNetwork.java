package com.solsatra.android.GAND.GloftCRSM;

/**
 * Tracking network settings.
 */
final class TrackingNetwork {
    /** How many events one network package carries at most. */
    static int networkPackagesLimit = 50;

    private TrackingNetwork() {
    }
}
