package com.solsatra.android.GAND.GloftCRSM;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.view.Game;
import javax.microedition.view.ViewHost;

/**
 * The game screen: the game's state and the helpers the other classes share.
 */
public final class GameScreen implements Game {
    /** The view that shows the game; the start sets it. */
    ViewHost host;
    /** The view size in 12-bit fixed point. */
    static int viewWidthFixed;
    static int viewHeightFixed;
    /** Frames drawn, and whether the window has the focus. */
    int framesDrawn;
    boolean hasFocus;

    /** A screen change waits while loadRequested; RetryThread applies currentScreen2 when it may. */
    static volatile boolean loadRequested;
    static volatile boolean keepRunning;
    static volatile boolean mainLoopActive;
    static volatile boolean loadPending;
    static volatile int currentScreen2 = -1;
    static volatile boolean currentSticky;

    /** The screen the game shows, and whether it stays over later changes. */
    static int currentScreen = -1;
    static boolean screenSticky;

    /** True while a promotion may still be shown. */
    static volatile boolean isPromoPending;
    private static final int SCRAMBLE = 0x5A3C96E1;

    static void applyScreenChange(int screen, boolean sticky) {
        currentScreen = screen;
        screenSticky = sticky;
    }

    private static void openPage(int urlId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceInfo.getContext().getString(urlId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DeviceInfo.getContext().startActivity(intent);
    }

    static void openCcPage() {
        openPage(R.string.url_cc_page);
    }

    static void openPrivacyPolicy() {
        openPage(R.string.url_privacy_policy);
    }

    static void openCookiesPolicy() {
        openPage(R.string.url_cookies_policy);
    }

    static void openTermsPage() {
        openPage(R.string.url_terms_page);
    }

    /** A reversible scramble for values kept in memory. */
    static int encodeInt(int value) {
        return Integer.rotateLeft(value ^ SCRAMBLE, 7);
    }

    static int decodeInt(int value) {
        return Integer.rotateRight(value, 7) ^ SCRAMBLE;
    }

    @Override
    public void onSurfaceCreated(GL10 gl) {
    }

    @Override
    public void onSurfaceChanged() {
        viewWidthFixed = host.getViewWidth() << 12;
        viewHeightFixed = host.getViewHeight() << 12;
        GLLib.graphics = new DrawTarget(host.getViewWidth(), host.getViewHeight());
        GLES20.glViewport(0, 0, host.getViewWidth(), host.getViewHeight());
    }

    @Override
    public void onDrawFrame() {
        framesDrawn++;
    }

    /** The game uses no key, so every key is passed on. */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        hasFocus = focus;
    }

    /** The angle (4096 per turn) from (x1, y1) to (x2, y2); the flag is accepted for the callers. */
    static int computeAngle(int x1, int y1, int x2, int y2, boolean fixedPoint) {
        return FixedMath.angleOf(x2 - x1, y2 - y1);
    }

    /** The angle wrapped into [0, period). */
    static int wrapAngle(int angle, int period) {
        return GLLib.fixedMod(angle, period);
    }

    /** 1 when (px, py) lies within maxDistance of the segment (x1, y1)-(x2, y2), else 0. */
    static int distanceToSegmentWithin(int x1, int y1, int x2, int y2, int px, int py, int maxDistance) {
        double dx = (double) x2 - x1;
        double dy = (double) y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
        return Math.hypot(x1 + t * dx - px, y1 + t * dy - py) <= maxDistance ? 1 : 0;
    }
}
