/*
 * Drives the notification-permission flow of the launcher activity Start.
 * StartTest.permissionRequest supplies the intent that Start sent, a GamePermission activity is
 * built from it, and the request is refused through onRequestPermissionsResult. The tests then
 * read the AlertDialog it shows, matching its texts to string resources named
 * permission_<slot>_<language>, press its buttons, and hand GamePermission's result back to Start
 * to see whether the game gets an input or finishes. A third test checks how the system-bar
 * behaviour is restored and how dialog tracking decides whether the game keeps focus.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.TextView;

import com.solsatra.android.wrapper.DialogTracker;
import com.solsatra.android.wrapper.GamePermission;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameTestRunner.class)
public class PermissionTest {
    /**
     * Set by each test, either through refused() or taken over from StartTest, because closeGame
     * pauses, stops and destroys it.
     */
    private ActivityController<Start> controller;
    private Start start;
    private Intent ask;

    @After
    public void closeGame() {
        controller.pause().stop().destroy();
        // One test switches the default locale to Spanish, so it is put back here for the tests
        // that follow.
        Locale.setDefault(Locale.US);
    }

    /** Starts the launcher activity and its GamePermission, and refuses the request. */
    private GamePermission refused() {
        // Start is set up first, and permissionRequest reads from that running activity the intent
        // that opens GamePermission.
        controller = Robolectric.buildActivity(Start.class).setup();
        start = controller.get();
        ask = StartTest.permissionRequest(start);
        GamePermission permission = Robolectric.buildActivity(GamePermission.class, ask).setup().get();
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 0 with every permission denied. Idling the main looper then lets the
        // explanation dialog appear.
        permission.onRequestPermissionsResult(0, GamePermission.permissionList, new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idle();
        return permission;
    }

    private static String text(Activity activity, int slot, String language) {
        // Builds a resource name such as "permission_30_en" for slot 30 in English. getIdentifier
        // gives 0 for an unknown name, and getString then throws, so a missing text fails the
        // test.
        return activity.getString(activity.getResources().getIdentifier("permission_" + slot + "_" + language, "string", activity.getPackageName()));
    }

    @Test
    public void refusedPermissionIsExplainedAndTheGameGoesOn() {
        GamePermission permission = refused();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is a custom TextView. The message is slot 47 and slot 23 joined by a blank
        // line.
        assertEquals(text(permission, 30, "en"), ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals(text(permission, 47, "en") + "\n\n" + text(permission, 23, "en"), shadowOf(dialog).getMessage().toString());

        // Back does not dismiss the dialog: it shows the slot 24 toast, and the dialog's buttons
        // are used afterwards.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(permission, 24, "en"), ShadowToast.getTextOfLatestToast());

        // The positive button must issue a new permission request, which is checked as a different
        // request object.
        Object firstRequest = shadowOf(permission).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertNotSame(firstRequest, shadowOf(permission).getLastRequestedPermission());

        // The negative button finishes GamePermission with RESULT_OK. Handing that result to Start
        // gives it an input, so the game carries on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, null);
        assertNotNull(start.input);
    }

    @Test
    public void askableRefusalInSpanishEndsTheGame() {
        // The device's "es" is the game's "sp".
        Locale.setDefault(new Locale("es", "ES"));
        // With a rationale to show, the dialog takes another title, slot 4 in the "sp" texts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS", true);
        GamePermission permission = refused();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(permission, 4, "sp"), ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(text(permission, 47, "sp")));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the negative button returns -2, and Start answers that result by finishing without
        // creating an input.
        assertEquals(-2, shadowOf(permission).getResultCode());
        shadowOf(start).receiveResult(ask, -2, null);
        assertNull(start.input);
        assertTrue(start.isFinishing());
    }

    @Test
    public void immersiveModeAndDialogFocus() {
        // Takes over the game StartTest started. StartTest.controller is cleared because this
        // test's closeGame now closes it.
        StartTest.startGame();
        start = Start.instance;
        controller = StartTest.controller;
        StartTest.controller = null;
        org.robolectric.shadows.ShadowViewConfiguration.setHasPermanentMenuKey(false);
        WindowInsetsController insets = start.getWindow().getInsetsController();
        start.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());
        // Resets the behaviour so the next check proves that the volume key is what restores
        // swipe-to-show.
        insets.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());

        View view = (View) start.input;
        // A dialog counts for focus only once its flag is set. While it is current, a focus loss
        // on the game view keeps hasFocus true; after the flag is updated to FALSE, the same loss
        // clears it.
        javax.microedition.b.TrackedDialog dialog = new javax.microedition.b.TrackedDialog(start);
        dialog.show();
        assertFalse("tracked, but not yet made current", DialogTracker.isCurrentDialog(dialog));
        DialogTracker.setDialogFlag(dialog, Boolean.TRUE);
        view.onWindowFocusChanged(false);
        assertTrue(start.game.hasFocus);
        DialogTracker.updateDialogFlag(dialog, Boolean.FALSE);
        view.onWindowFocusChanged(false);
        assertFalse(start.game.hasFocus);
        dialog.dismiss();
    }
}
