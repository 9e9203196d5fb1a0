/*
 * Runs the whole launch of Start under Robolectric as a printed walk-through rather than a
 * pass-or-fail check. It collects the activities Start launches and shows the integrity message if
 * one comes. It then answers the permission request with a refusal, followed by a grant. Once the
 * game view has a surface, it reports frames, world objects, a tap, sounds, pause and resume, and
 * the menu key. save writes a view's drawing to a PNG, world reads the object list under the WORLD
 * lock, and main runs the class through JUnitCore so it can be started from the command line.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solsatra.android.wrapper.GamePermission;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start command: launches Start under Robolectric as the host does, answers the permission
 * dialog as a player would (refuses, reads the explanation, asks again and allows), lets the game
 * view draw, and prints what happened. Each Android screen it passes is saved as a PNG in
 * target/screens.
 */
@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {
    /**
     * Relative to the working directory; created on the first save.
     */
    private static final File SCREENS = new File("target/screens");

    public static void main(String[] args) {
        // Set before JUnitCore starts the runner, so Robolectric loads the plain Android jars
        // instead of pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartCommand.class);
        result.getFailures().forEach(failure -> System.out.println("failed: " + failure.getTrace()));
        // The exit status is 0 only when the test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void save(View view, String name) throws Exception {
        SCREENS.mkdirs();
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1; such a view saves as a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file.getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
        Start start = controller.get();
        System.out.println("screen: Start (" + start.getResources().getDisplayMetrics().widthPixels + "x"
                + start.getResources().getDisplayMetrics().heightPixels + ")");

        Intent ask = null;
        Intent message = null;
        // Polls for up to 10 s of real time until both the permission request and the message have
        // been seen. Each round idles the main looper so Start's posted work runs. Any other
        // started activity is dropped.
        long end = System.currentTimeMillis() + 10000;
        while ((ask == null || message == null) && System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            } else if (next.getComponent().getClassName().equals(GamePermission.class.getName())) {
                ask = next;
            } else if (next.getComponent().getClassName().equals(ActivityMessage.class.getName())) {
                message = next;
            }
        }
        // The message is optional: if it did not arrive within the limit, its screen is skipped.
        if (message != null) {
            Activity shown = Robolectric.buildActivity(ActivityMessage.class, message).setup().get();
            System.out.println("screen: ActivityMessage (integrity check): " + message.getStringExtra("warning_message"));
            save(shown.getWindow().getDecorView(), "message");
        }

        GamePermission permission = Robolectric.buildActivity(GamePermission.class, ask).setup().get();
        System.out.println("screen: GamePermission, asks for " + String.join(", ", shadowOf(permission).getLastRequestedPermission().requestedPermissions));
        // A refusal comes first, which should bring up the explanation dialog once the looper
        // idles; pressing its positive button makes GamePermission ask again, as the next print
        // shows.
        permission.onRequestPermissionsResult(0, GamePermission.permissionList, new int[] { PackageManager.PERMISSION_DENIED });
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("screen: explanation dialog: " + shadowOf(dialog).getMessage().toString().replace("\n\n", " / "));
        save(dialog.getWindow().getDecorView(), "permission-dialog");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("player presses OK and allows " + String.join(", ", shadowOf(permission).getLastRequestedPermission().requestedPermissions));
        // The grant is recorded in the shadow application before the second answer, so later
        // permission checks succeed; the permission activity's result code is then handed to Start
        // as the answer to its request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GamePermission.permissionList);
        permission.onRequestPermissionsResult(0, GamePermission.permissionList, new int[] { PackageManager.PERMISSION_GRANTED });
        shadowOf(start).receiveResult(ask, shadowOf(permission).getResultCode(), null);
        idle();

        View view = (View) start.input;
        System.out.println("screen: game view " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        // Robolectric gives the SurfaceView no real surface, so each registered callback is told
        // of one by hand, and then of a size matching the view.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGB_565, view.getWidth(), view.getHeight());
        // The fixed values hold pixels shifted left by 12, so the right shift gives whole pixels.
        System.out.println("surface: " + (GameScreen.viewWidthFixed >> 12) + "x" + (GameScreen.viewHeightFixed >> 12)
                + ", GL renderer " + com.solsatra.android.wrapper.DeviceInfo.glRenderer);
        // Real time for the render thread to draw some frames.
        Thread.sleep(500);
        System.out.println("frames drawn: " + start.game.framesDrawn + " (swapped " + stubs.egl.StubEgl.swaps.get() + ")");
        System.out.println("world: " + world() + ", the player's racer at (" + (GameScreen.player.posX >> 12) + ", " + (GameScreen.player.posY >> 12) + ")");
        // Advances the looper clock by 200 ms, then sleeps so the render thread can draw with the
        // new time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Thread.sleep(100);
        System.out.println("200 ms on: " + world());
        boolean acted = view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 210, 150, 0));
        System.out.println("tap at (210, 150), on the trigger at (200, 140): " + (acted ? "acted" : "nothing"));
        StringBuilder sounds = new StringBuilder();
        // Checks sound numbers 0 to 56 and lists those playing.
        for (int sound = 0; sound < 57; sound++) {
            sounds.append(TileAnim.isSoundPlaying(sound) ? " " + sound : "");
        }
        System.out.println("sounds started:" + (sounds.length() == 0 ? " none (no trigger that plays one was acted)" : sounds));
        controller.pause();
        // If pause stops the render thread, the frame count taken here should not change across
        // the next 300 ms.
        int paused = start.game.framesDrawn;
        Thread.sleep(300);
        System.out.println("paused: " + (start.game.framesDrawn - paused) + " frames in 300 ms");
        controller.resume();
        Thread.sleep(300);
        System.out.println("resumed: frames drawn " + start.game.framesDrawn);
        // Sent straight to the game's input rather than through the activity, so the result tells
        // whether the game itself took the key.
        boolean used = start.input.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        System.out.println("menu key used by the game: " + used);
        // Ends the activity's life so the game is closed before main exits.
        controller.pause().stop().destroy();
        System.out.println("closed");
    }

    /** The types of the objects in list 1, in depth order (0 racer, 2 group, 4 effect, 5 record, 6 trigger, 7 still, 8 bonus, 9 prop), and where the effect's animation has moved it. */
    private static String world() {
        StringBuilder types = new StringBuilder();
        String effect = "";
        // Holds the WORLD lock while walking layer 1's list, so the walk does not interleave with
        // other code that locks WORLD; if several type-4 objects have a sprite, the last one
        // walked is reported.
        synchronized (GameScreen.WORLD) {
            for (Menu menu = Menu.layerHeads[1]; menu != null; menu = menu.nextInLayer) {
                types.append(types.length() == 0 ? "" : " ").append(menu.type);
                if (menu.type == 4 && menu.sprite != null) {
                    effect = ", the effect in its animation's step " + menu.sprite.frameIndex
                            + ", drawn " + menu.sprite.tileMap.getFrameOffsetX(menu.sprite.frameIndex) + " px right of its place";
                }
            }
        }
        return "objects of types " + types + effect;
    }
}
