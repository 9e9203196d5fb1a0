/*
 * Checks FixedMath's fixed-point vector and angle helpers, where 4096 is one unit (a value shifted
 * left by 12) and a full turn is 4096 angle units, so 1024 is a quarter turn. The tolerances of a
 * few units allow for rounding.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FixedMathTest {
    @Test
    public void vectorsNormalizeRotateAndKeepTheirLength() {
        int[] v = FixedMath.makeVector(3 * 4096, 4 * 4096);
        // A 3-4-5 triangle: the length of (3, 4) is exactly 5 units, 20480.
        assertEquals(5 * 4096, FixedMath.getLength(v));
        assertEquals(4096, FixedMath.getLength(FixedMath.normalize(v)), 2);

        int[] x = FixedMath.makeVector(4096, 0);
        // Rotating (1, 0) in place by a quarter turn gives about (0, 1): its dot product with the
        // x axis is near 0 and its y near 4096.
        FixedMath.rotateVector(x, 1024);
        assertEquals(4096, FixedMath.getLength(x), 2);
        assertEquals(0, FixedMath.dotProduct(x, FixedMath.makeVector(4096, 0)), 2);
        assertEquals(4096, x[1], 2);

        int[] polar = FixedMath.makeVector(0, 2 * 4096);
        // setPolar keeps the length 2 and sets the angle to 2048, half a turn, which gives (-2,
        // 0).
        FixedMath.setPolar(polar, 2048);
        assertEquals(-2 * 4096, polar[0], 4);
        assertEquals(0, polar[1], 4);

        int[] direction = FixedMath.makeVector(4096, 4096);
        FixedMath.setDirection(direction, 2 * 4096);
        assertEquals(2 * 4096, FixedMath.getLength(direction), 8);
        assertEquals(direction[0], direction[1], 8);

        int[] sum = FixedMath.addVectorCopy(x, FixedMath.makeVector(4096, 0));
        assertEquals(4096, sum[0], 2);
        // addVectorCopy returns a new array; x keeps its own x of about 0, while sum holds x + (1,
        // 0).
        assertEquals(0, x[0], 2);
    }

    @Test
    public void anglesWrap() {
        // From 3072 to 6144 the raw difference is 3072, which is folded into -2048..2048 by
        // subtracting one turn, giving -1024.
        assertEquals(-1024, FixedMath.normalizeAngle(3072, 2048 + 4096 * 2 - 4096));
        for (int to = -9000; to <= 9000; to += 700) {
            int d = FixedMath.normalizeAngle(100, to);
            assertTrue(d >= -2048 && d <= 2048);
            assertEquals(0, GLLib.fixedMod(d - (to - 100), 4096));
        }
        // Angles count from +x toward +y: (0, -1) is three quarter turns, 3072, (1, 1) is 512 and
        // (1, -1) is 3584.
        assertEquals(3072, FixedMath.getAngle(FixedMath.makeVector(0, -4096)));
        assertEquals(512, FixedMath.getAngle(FixedMath.makeVector(4096, 4096)), 2);
        assertEquals(3584, FixedMath.getAngle(FixedMath.makeVector(4096, -4096)), 2);
        // wrapFixedAngle leaves 4096 as 4096 rather than 0 and lifts -4086 by one turn to 10,
        // while fixedMod gives a non-negative result for a negative dividend.
        assertEquals(4096, FixedMath.wrapFixedAngle(4096));
        assertEquals(10, FixedMath.wrapFixedAngle(-4086));
        assertEquals(4086, FixedMath.fixedMod(-10, 4096));
    }

    @Test
    public void pointNearSegment() {
        int[] segment = { 0, 0, 100 << 12, 0 };
        // The segment runs from (0, 0) to (100, 0); a point 10 px above its middle is near within
        // 45 but not within 5, and 30 px past the end is not near even though 30 is under 45.
        assertTrue(FixedMath.isNearSegment(segment, 50 << 12, 10 << 12, 45 << 12));
        assertFalse("10 px off, not within 5", FixedMath.isNearSegment(segment, 50 << 12, 10 << 12, 5 << 12));
        assertFalse(FixedMath.isNearSegment(segment, 50 << 12, 60 << 12, 45 << 12));
        assertFalse(FixedMath.isNearSegment(segment, 130 << 12, 0, 45 << 12));
    }
}
