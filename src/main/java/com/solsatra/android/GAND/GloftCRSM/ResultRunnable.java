/*
 * Passes LocalizedNotifier's static failed flag to the callback, reading it when run rather than
 * when the runnable is built.
 */
package com.solsatra.android.GAND.GloftCRSM;

/**
 * Hands the download's outcome to the callback.
 */
final class ResultRunnable implements Runnable {
    private final LocalizedNotifier notifier;
    private final ResultCallback callback;

    ResultRunnable(LocalizedNotifier notifier, ResultCallback callback) {
        this.notifier = notifier;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(LocalizedNotifier.failed);
    }
}
