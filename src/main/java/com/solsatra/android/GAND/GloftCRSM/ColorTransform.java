package com.solsatra.android.GAND.GloftCRSM;

/**
 * A colour filter: each channel (alpha, red, green, blue) is scaled by its multiplier, 256 keeping
 * it, then moved by its offset and held in 0..255.
 */
final class ColorTransform {
    private final int[] multipliers;
    private final int[] offsets;

    ColorTransform(int[] multipliers, int[] offsets) {
        this.multipliers = multipliers;
        this.offsets = offsets;
    }

    int apply(int argb) {
        int result = 0;
        for (int channel = 0; channel < 4; channel++) {
            int shift = 24 - channel * 8;
            int value = ((argb >>> shift & 0xFF) * multipliers[channel] >> 8) + offsets[channel];
            result |= Math.max(0, Math.min(255, value)) << shift;
        }
        return result;
    }
}
