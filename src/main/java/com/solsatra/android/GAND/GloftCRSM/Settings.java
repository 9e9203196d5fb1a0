package com.solsatra.android.GAND.GloftCRSM;

/**
 * Display settings: the scale of the dialog's text against the base screen.
 */
final class Settings {
    static float scaleFactor = 1.0f;

    private Settings() {
    }
}
