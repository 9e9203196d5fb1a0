package com.solsatra.android.wrapper;

/**
 * The screen and build values that the start fills and the other classes read.
 */
public final class GameConfig {
    public static int screenWidth;
    public static int screenHeight;
    /** The requested orientation (ActivityInfo.SCREEN_ORIENTATION_*). */
    public static int orientation;
    public static int leftMargin;
    public static int rightMargin;
    public static boolean debugEnabled;
    /** True when the game keeps its files in app-private storage. */
    public static boolean storageFlag = true;

    private GameConfig() {
    }
}
