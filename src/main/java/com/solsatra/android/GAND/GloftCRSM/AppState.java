package com.solsatra.android.GAND.GloftCRSM;

/**
 * The application's state as the downloading dialog sees it: whether the dialog shows, and the
 * state number (2, 3 and 5 are the states where back asks to confirm exit).
 */
final class AppState {
    static boolean dialogShowing;
    static int state;

    private AppState() {
    }

    static int getState() {
        return state;
    }
}
