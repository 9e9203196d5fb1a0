/*
 * Thread that spins, without sleeping, until two seconds have elapsed and OverlayStatus reports
 * not busy, then sets GameScreen.isPromoPending to false.
 */
package com.solsatra.android.GAND.GloftCRSM;

import com.solsatra.overlay.core.OverlayStatus;

final class WaitForReadyThreadAlt extends Thread {
    public WaitForReadyThreadAlt() {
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
