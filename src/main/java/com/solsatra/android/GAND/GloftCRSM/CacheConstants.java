/*
 * Declares the constant cacheSize, set to 819200 when the interface initializes.
 */
package com.solsatra.android.GAND.GloftCRSM;

interface CacheConstants {
    int cacheSize = initCacheSize();

    static int initCacheSize() {
        return 819200;
    }
}
