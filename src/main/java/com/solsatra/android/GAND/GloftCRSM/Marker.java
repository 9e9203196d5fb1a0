/*
 * Public interface that declares no methods or constants.
 */
package com.solsatra.android.GAND.GloftCRSM;

public interface Marker {
}
