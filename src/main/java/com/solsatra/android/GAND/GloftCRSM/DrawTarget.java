package com.solsatra.android.GAND.GloftCRSM;

import android.opengl.Matrix;

/**
 * The surface GLLib draws into, sized in pixels with y growing down, and the projection that
 * maps those pixels onto it.
 */
final class DrawTarget {
    final int width;
    final int height;
    final float[] projection = new float[16];

    DrawTarget(int width, int height) {
        this.width = width;
        this.height = height;
        Matrix.orthoM(projection, 0, 0, width, height, 0, -1, 1);
    }

    /** -1: the view's own surface, not turned, with y down as the projection has it. */
    int getOrientation() {
        return -1;
    }
}
