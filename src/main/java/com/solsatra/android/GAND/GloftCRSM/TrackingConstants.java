/*
 * Two int constants, each set once from GameScreen.encodeInt on a fixed number.
 */
package com.solsatra.android.GAND.GloftCRSM;

interface TrackingConstants {
    int primaryCode = GameScreen.encodeInt(295001);
    int secondaryCode = GameScreen.encodeInt(20000);
}
