/*
 * Drives Start through its real launch under Robolectric and checks the game's render loop, touch
 * handling and key handling. startGame builds the activity, finds its permission request, grants
 * it, hands back the result and then gives the view a surface. It keeps the controller in a static
 * field so closeGame can end each test's game afterwards. waitForFrames polls the frame counter
 * the render thread raises, and findInList reads the object list under the WORLD lock.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.solsatra.android.wrapper.GamePermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(GameTestRunner.class)
public class StartTest {
    /**
     * Static so the helpers can set it and closeGame can end it; null when no game is running.
     */
    static org.robolectric.android.controller.ActivityController<Start> controller;

    /** Only one render thread may hold the EGL context: each test's start ends with it. */
    @org.junit.After
    public void closeGame() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** The start's request for GamePermission, past the integrity check's message. */
    static Intent permissionRequest(Start start) {
        Intent ask;
        do {
            // Takes the started-for-result activities in order, dropping any that is not
            // GamePermission.
            ask = shadowOf(start).getNextStartedActivityForResult().intent;
        } while (!GamePermission.class.getName().equals(ask.getComponent().getClassName()));
        return ask;
    }

    /** Starts the launcher activity with the permission granted and hands its view a surface. */
    static Start startGame() {
        controller = Robolectric.buildActivity(Start.class).setup();
        Start start = controller.get();
        Intent ask = permissionRequest(start);
        // Granting before GamePermission is built lets it finish at once with RESULT_OK and no
        // dialog, as the asserts check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GamePermission.permissionList);
        GamePermission permission = Robolectric.buildActivity(GamePermission.class, ask).setup().get();
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        // Delivers that result to Start and idles the looper so the work it posts runs before the
        // surface is handed over.
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) start.input).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The shadow view has no real surface, so each callback is told of one and then of a
        // 320x480 size.
        holder.emitSurfaceChanged(PixelFormat.RGB_565, 320, 480);
        return start;
    }

    static void waitForFrames(GameScreen game, int frames) throws InterruptedException {
        // Uses real time, not the looper clock, because the render thread draws on its own; it
        // sleeps 10 ms at a time for up to 10 s and then asserts.
        long end = System.currentTimeMillis() + 10000;
        while (game.framesDrawn < frames && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("frames drawn: " + game.framesDrawn, game.framesDrawn >= frames);
    }

    @Test
    public void startShowsTheGameViewAndDrawsFrames() throws Exception {
        Start start = startGame();
        waitForFrames(start.game, 5);
        View view = (View) start.input;
        assertTrue(view.getWidth() > 0);
        // Width and height are kept as pixels shifted left by 12, so a 320-pixel width would be
        // 1310720.
        assertEquals(view.getWidth() << 12, GameScreen.viewWidthFixed);
        assertEquals(view.getHeight() << 12, GameScreen.viewHeightFixed);
        assertTrue(stubs.egl.StubEgl.swaps.get() >= 5);
    }

    private static Menu findInList(int type, int x) {
        synchronized (GameScreen.WORLD) {
            for (Menu menu = Menu.layerHeads[1]; menu != null; menu = menu.nextInLayer) {
                // Positions are stored shifted left by 12, so x is shifted before comparing.
                if (menu.type == type && menu.posX == x << 12) {
                    return menu;
                }
            }
        }
        return null;
    }

    /** Frames advance the level's world and draw it; a touch on the kind-0 trigger at (200, 140) acts it. */
    @Test
    @org.robolectric.annotation.Config(shadows = RecordingGLES20.class)
    public void framesRunTheWorldAndATouchActsATrigger() throws Exception {
        RecordingGLES20.reset();
        // sprites is static and may hold an earlier test's value, so it is cleared before this
        // game starts.
        GameScreen.sprites = null;
        Start start = startGame();
        waitForFrames(start.game, 5);
        assertTrue("the level is drawn", RecordingGLES20.draws.size() > 20);
        assertTrue(findInList(8, 100) != null);
        // The frames take their time from the clock, which moves here only when the test moves it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        waitForFrames(start.game, start.game.framesDrawn + 3);
        // After the looper clock moves 200 ms and three more frames are drawn, the bonus at x 100
        // is expected to be gone.
        assertEquals("the bonus has lived its 100 ms", null, findInList(8, 100));
        Menu trigger = findInList(6, 200);
        View view = (View) start.input;
        // The touch at (210, 150) lies 10 pixels right of and below the trigger's position; the
        // view must report it as handled, and the trigger's sprite must switch to sequence 1.
        assertTrue(view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 210, 150, 0)));
        assertEquals("playing its animation 1", 1, trigger.sprite.sequenceIndex);
    }

    @Test
    public void resizeWaitsForAFrameAndPauseStopsFrames() throws Exception {
        Start start = startGame();
        // surfaceChanged returns only once a frame was drawn after it
        int before = start.game.framesDrawn;
        shadowOf((SurfaceView) start.input).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 480, 320);
        assertTrue(start.game.framesDrawn > before);

        // onPause is called directly; the first 100 ms let a frame in progress finish before the
        // count is taken, and the next 200 ms must add none.
        start.onPause();
        Thread.sleep(100);
        int paused = start.game.framesDrawn;
        Thread.sleep(200);
        assertEquals(paused, start.game.framesDrawn);
        start.onResume();
        waitForFrames(start.game, paused + 3);
    }

    @Test
    public void unusedKeyIsPassedOn() {
        Start start = startGame();
        // Back goes through the activity; since the test expects the activity to finish, the key
        // must have reached the default handling.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(start.isFinishing());
    }
}
