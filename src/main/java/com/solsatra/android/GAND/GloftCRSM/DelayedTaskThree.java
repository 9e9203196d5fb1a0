/*
 * Thread that spins on the clock for one second before calling GameScreen.openCookiesPolicy,
 * without sleeping in between.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class DelayedTaskThree extends Thread {
    public DelayedTaskThree() {
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 1000) {
        }
        GameScreen.openCookiesPolicy();
    }
}
