package com.solsatra.android.GAND.GloftCRSM;

/**
 * Creates and shows the downloading dialog with its title, and keeps it in the notifier; not when
 * the download has already finished.
 */
final class ShowDialogRunnable implements Runnable {
    private final LocalizedNotifier notifier;

    ShowDialogRunnable(LocalizedNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        if (!DialogState.dialogVisible) {
            return;
        }
        notifier.dialog = new DownloadingDialog(LocalizedNotifier.activity, true);
        notifier.dialog.show();
    }
}
