/*
 * Thread that busy-waits one full second by polling the clock, then calls
 * GameScreen.openPrivacyPolicy.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class DelayedTaskTwo extends Thread {
    public DelayedTaskTwo() {
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 1000) {
        }
        GameScreen.openPrivacyPolicy();
    }
}
