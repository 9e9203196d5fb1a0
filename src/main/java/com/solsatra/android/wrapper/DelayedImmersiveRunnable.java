package com.solsatra.android.wrapper;

/**
 * Hides the system bars again some time after ImmersiveModeRunnable hid them.
 */
final class DelayedImmersiveRunnable implements Runnable {
    private final ImmersiveModeRunnable immersiveRunnable;

    DelayedImmersiveRunnable(ImmersiveModeRunnable immersiveModeRunnable) {
        this.immersiveRunnable = immersiveModeRunnable;
    }

    @Override
    public final void run() {
        SystemUiHelper.hideSystemBars(this.immersiveRunnable.activity);
    }
}
