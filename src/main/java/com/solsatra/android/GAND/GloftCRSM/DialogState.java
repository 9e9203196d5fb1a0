package com.solsatra.android.GAND.GloftCRSM;

/**
 * Whether the downloading dialog is up, and whether the player asked to exit from it.
 */
final class DialogState {
    static boolean dialogVisible;
    static boolean exitRequested;

    private DialogState() {
    }
}
