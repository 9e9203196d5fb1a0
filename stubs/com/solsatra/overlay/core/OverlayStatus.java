package com.solsatra.overlay.core;

/**
 * STAND-IN for the promotion overlay's status (an ad service, not rebuilt here). No overlay is
 * ever shown, so it is busy only while a caller marks one as showing.
 */
public final class OverlayStatus {
    /** Whether an overlay is on screen. */
    public static volatile boolean showing;

    private OverlayStatus() {
    }

    public static boolean isBusy() {
        return showing;
    }
}
