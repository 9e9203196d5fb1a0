/*
 * When run, dismisses the dialog the given LocalizedNotifier holds at that moment, not the one it
 * held when the runnable was made.
 */
package com.solsatra.android.GAND.GloftCRSM;

/**
 * Dismisses the notifier's dialog.
 */
final class CancelRunnable implements Runnable {
    private final LocalizedNotifier notifier;

    CancelRunnable(LocalizedNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        notifier.dialog.dismiss();
    }
}
