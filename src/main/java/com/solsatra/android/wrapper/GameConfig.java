package com.solsatra.android.wrapper;

/**
 * The screen and build values that the start fills and the other classes read.
 */
public final class GameConfig {
    public static int screenWidth;
    public static int screenHeight;
    /** The requested orientation (ActivityInfo.SCREEN_ORIENTATION_*). */
    public static int orientation;

    private GameConfig() {
    }
}
