/*
 * Computes four sizes once, when the interface initializes: three are half the screen width plus
 * 170, 145 or 190, and one is the screen height.
 */
package com.solsatra.android.GAND.GloftCRSM;

interface LayoutConstants {
    int sizeA = (GLLib.getScreenWidth() >> 1) + 70 + 100;
    int sizeB = GLLib.getScreenHeight();
    int sizeC = initSizeC();
    int sizeD = (GLLib.getScreenWidth() >> 1) + 190;

    static int initSizeC() {
        GLLib.getScreenWidth();
        GLLib.getScreenHeight();
        GLLib.getScreenWidth();
        return (GLLib.getScreenWidth() >> 1) + 145;
    }

}
