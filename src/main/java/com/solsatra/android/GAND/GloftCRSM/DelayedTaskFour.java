/*
 * Thread that busy-waits one second by polling the clock, then asks GameScreen to open the terms
 * page.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class DelayedTaskFour extends Thread {
    public DelayedTaskFour() {
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 1000) {
        }
        GameScreen.openTermsPage();
    }
}
