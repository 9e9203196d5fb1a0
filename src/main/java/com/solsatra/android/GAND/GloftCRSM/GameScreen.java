package com.solsatra.android.GAND.GloftCRSM;

/**
 * The game screen: the game's state and the helpers the other classes share.
 */
public final class GameScreen {
    private static final int SCRAMBLE = 0x5A3C96E1;

    /** A reversible scramble for values kept in memory. */
    static int encodeInt(int value) {
        return Integer.rotateLeft(value ^ SCRAMBLE, 7);
    }

    static int decodeInt(int value) {
        return Integer.rotateRight(value, 7) ^ SCRAMBLE;
    }
}
