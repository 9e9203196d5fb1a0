/*
 * Runs the game's helper threads for real and checks their timing and their effects on the
 * GameScreen statics and on the activity given to DeviceInfo. The opener threads must start a view
 * intent for their page no sooner than one second after starting; RetryThread holds back the
 * screen change named by currentScreen2 while keepRunning is false, then applies it, or drops it
 * if it was withdrawn; the wait threads keep isPromoPending set until OverlayStatus.showing
 * clears. The tests reach the threads only through these static fields, with sleeps and joins
 * setting the order.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.overlay.core.OverlayStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundThreadsTest {
    @Test
    public void openersShowTheirPageAfterASecond() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intents are read back from this activity's shadow, so it is registered
        // before any opener runs.
        DeviceInfo.setActivity(activity);
        Thread[] openers = {new DelayedTaskOne(), new DelayedTaskTwo(), new DelayedTaskThree(), new DelayedTaskFour()};
        // Listed in the same order as the openers, so index i pairs each thread with its page.
        int[] pages = {R.string.url_cc_page, R.string.url_privacy_policy, R.string.url_cookies_policy, R.string.url_terms_page};
        for (int i = 0; i < openers.length; i++) {
            long start = System.currentTimeMillis();
            openers[i].start();
            // The 5 s limit on join keeps a stuck thread from hanging the test; the elapsed-time
            // check then proves the delay was at least 1000 ms.
            openers[i].join(5000);
            assertTrue(System.currentTimeMillis() - start >= 1000);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(pages[i]), intent.getDataString());
        }
    }

    @Test
    public void retryAppliesAPendingChangeAndDropsAWithdrawnOne() throws Exception {
        GameScreen.mainLoopActive = true;
        GameScreen.keepRunning = false;
        GameScreen.currentScreen2 = 3;
        GameScreen.currentSticky = true;
        RetryThread retry = new RetryThread();
        retry.start();
        // 300 ms gives the thread time to reach its waiting state before the fields are read.
        Thread.sleep(300);
        assertTrue(GameScreen.loadRequested);
        // While waiting, the thread has asked for a load and set currentScreen to -1, with target
        // 3 still held back.
        assertEquals(-1, GameScreen.currentScreen);
        GameScreen.keepRunning = true;
        retry.join(5000);
        assertEquals(3, GameScreen.currentScreen);
        assertTrue(GameScreen.screenSticky);
        assertFalse(GameScreen.loadRequested);

        GameScreen.keepRunning = false;
        GameScreen.currentScreen2 = 5;
        RetryThread withdrawn = new RetryThread();
        withdrawn.start();
        Thread.sleep(300);
        // Setting currentScreen2 to -1 while the thread waits withdraws the change, so
        // currentScreen stays at the 3 from the first run.
        GameScreen.currentScreen2 = -1;
        withdrawn.join(5000);
        assertEquals(3, GameScreen.currentScreen);
    }

    @Test
    public void promoWaitsEndAfterTwoSecondsOnceTheOverlayIsIdle() throws Exception {
        for (Thread wait : new Thread[] {new WaitForReadyThread(), new WaitForReadyThreadAlt()}) {
            GameScreen.isPromoPending = true;
            OverlayStatus.showing = true;
            long start = System.currentTimeMillis();
            wait.start();
            // This join times out after 2.2 s while the overlay still shows, so the flag must
            // still be set; only after showing clears does the thread finish and clear it.
            wait.join(2200);
            assertTrue(GameScreen.isPromoPending);
            OverlayStatus.showing = false;
            wait.join(5000);
            assertFalse(GameScreen.isPromoPending);
            assertTrue(System.currentTimeMillis() - start >= 2000);
        }
    }
}
