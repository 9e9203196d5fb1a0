/*
 * Thread that spins on the clock for one second, then calls GameScreen.openCcPage without sleeping
 * in between.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class DelayedTaskOne extends Thread {
    public DelayedTaskOne() {
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 1000) {
        }
        GameScreen.openCcPage();
    }
}
