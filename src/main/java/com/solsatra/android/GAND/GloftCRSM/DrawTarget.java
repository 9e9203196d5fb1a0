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

    /** 0: y grows down the target, as on the view's surface. */
    int getOrientation() {
        return 0;
    }
}
