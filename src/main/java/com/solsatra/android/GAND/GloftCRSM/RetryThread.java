/*
 * Sets loadRequested, then polls every 100 ms while keepRunning is false, the main loop is active,
 * currentScreen2 is not -1 and no load is pending. It then applies the screen change only if the
 * last three conditions still hold. Both loadRequested and loadPending are cleared at the end.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class RetryThread extends Thread {
    public RetryThread() {
    }

    @Override
    public final void run() {
        GameScreen.loadRequested = true;
        while (!GameScreen.keepRunning && GameScreen.mainLoopActive && GameScreen.currentScreen2 != -1 && !GameScreen.loadPending) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }
        // Rechecked because the loop also ends when any of these changes, and then no screen
        // change should happen.
        if (GameScreen.mainLoopActive && GameScreen.currentScreen2 != -1 && !GameScreen.loadPending) {
            GameScreen.applyScreenChange(GameScreen.currentScreen2, GameScreen.currentSticky);
        }
        GameScreen.loadRequested = false;
        GameScreen.loadPending = false;
    }
}
