/*
 * Drives the download dialog through Robolectric's main looper: LocalizedNotifier showing it,
 * finish handing a result to a callback, and the back-key confirmation that either exits the game
 * or keeps the dialog. Static flags on DownloadingDialog, LocalizedNotifier and DialogState carry
 * state between the dialogs and the game, so each test resets them first, and the After hook
 * closes any game a test started. Each UI step is followed by idling the main looper, because the
 * dialog is not showing until the looper runs.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solsatra.android.wrapper.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {
    private Activity activity;
    /**
     * Boolean rather than boolean, so null means the finish callback never ran and is kept apart
     * from false.
     */
    private Boolean result;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        DownloadingDialog.exitPending = false;
        DownloadingDialog.lastBackTime = 0;
        LocalizedNotifier.cancelled = false;
        DialogState.exitRequested = false;
        result = null;
    }

    @org.junit.After
    public void closeGame() {
        new StartTest().closeGame();
    }

    /**
     * Builds a notifier for a plain activity, idles the looper and returns its dialog once it is
     * showing.
     */
    private DownloadingDialog show() {
        LocalizedNotifier notifier = new LocalizedNotifier(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifier.dialog.isShowing());
        return notifier.dialog;
    }

    private AlertDialog confirmation(DownloadingDialog dialog) {
        // Dispatches only a back-key down event; the confirmation it opens appears after the
        // looper runs and is fetched as the most recent AlertDialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void notifierShowsTheDialogAndFinishHandsOnTheResult() throws Exception {
        LocalizedNotifier notifier = new LocalizedNotifier(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadingDialog dialog = notifier.dialog;
        assertTrue(dialog.isShowing() && AppState.dialogShowing && DialogState.dialogVisible);
        assertEquals("GloftCRSM", ((TextView) dialog.findViewById(R.id.tv_downloading_title)).getText().toString());
        assertNotNull(dialog.progressBar);
        assertNotNull(dialog.progressText);
        assertEquals(activity.getString(R.string.string_network_error), LocalizedNotifier.networkErrorText);
        StartCommand.save(dialog.getWindow().getDecorView(), "downloading-dialog");

        // finish dismisses the dialog and passes a Boolean to the callback; the test checks only
        // that one arrived.
        notifier.finish(failed -> result = failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotNull(result);

        // A worker whose download ends before the UI thread shows the dialog leaves none showing.
        LocalizedNotifier[] early = new LocalizedNotifier[1];
        // The notifier is built and finished off the main thread before the looper is idled, so
        // anything either step posted runs only at the idle below, after which no dialog exists.
        Thread worker = new Thread(() -> {
            early[0] = new LocalizedNotifier(activity, false);
            early[0].finish(failed -> result = failed);
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(early[0].dialog);
    }

    @Test
    public void backThenYesExitsAndCancelsTheResult() throws Exception {
        // With state 2 the confirmation asks about exiting; the last test uses state 0 and gets
        // the cancel question instead.
        AppState.state = 2;
        Start start = StartTest.startGame();
        activity = start;
        LocalizedNotifier notifier = new LocalizedNotifier(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadingDialog dialog = notifier.dialog;
        AlertDialog confirm = confirmation(dialog);
        assertEquals(activity.getString(R.string.string_confirmation_exit),
                ((TextView) shadowOf(confirm).getCustomTitleView()).getText().toString());
        StartCommand.save(confirm.getWindow().getDecorView(), "downloading-confirmation");
        // The neutral button is the exit answer here: it sets cancelled, closes the download
        // dialog and asks the running game to close.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalizedNotifier.cancelled);
        assertFalse(dialog.isShowing());
        // The running game sees the request on its next frame and closes.
        StartTest.waitForFrames(start.game, start.game.framesDrawn + 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());

        notifier.finish(failed -> result = failed);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the download is cancelled, finish never calls the callback, so result stays null.
        assertNull(result);
    }

    @Test
    public void backThenNoKeepsTheDialog() {
        AppState.state = 0;
        DownloadingDialog dialog = show();
        AlertDialog confirm = confirmation(dialog);
        assertEquals(activity.getString(R.string.string_confirmation_cancel),
                ((TextView) shadowOf(confirm).getCustomTitleView()).getText().toString());
        // The negative button answers no: only the confirmation closes, and neither exitPending
        // nor cancelled is set.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertTrue(dialog.isShowing());
        assertFalse(DownloadingDialog.exitPending);
        assertFalse(LocalizedNotifier.cancelled);
    }
}
