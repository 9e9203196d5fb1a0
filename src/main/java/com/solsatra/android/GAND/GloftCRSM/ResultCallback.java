package com.solsatra.android.GAND.GloftCRSM;

/**
 * Receives the outcome of a download shown by LocalizedNotifier.
 */
interface ResultCallback {
    void onResult(boolean failed);
}
