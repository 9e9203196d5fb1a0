/*
 * Thread that spins, without sleeping, until at least two seconds have passed and OverlayStatus is
 * no longer busy, then clears GameScreen.isPromoPending.
 */
package com.solsatra.android.GAND.GloftCRSM;

import com.solsatra.overlay.core.OverlayStatus;

final class WaitForReadyThread extends Thread {
    public WaitForReadyThread() {
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        while (true) {
            if (!OverlayStatus.isBusy() && System.currentTimeMillis() - startTime >= 2000) {
                break;
            }
        }
        GameScreen.isPromoPending = false;
    }
}
