/*
 * Declares the constant bufferSize, set to 1024 when the interface initializes.
 */
package com.solsatra.android.GAND.GloftCRSM;

interface BufferConstants {
    int bufferSize = initBufferSize();

    static int initBufferSize() {
        return 1024;
    }
}
