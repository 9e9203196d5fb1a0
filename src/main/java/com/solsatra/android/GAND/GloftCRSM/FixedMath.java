/*
 * Two-component vector and angle helpers in fixed point with 12 fractional bits, so 4096 means
 * 1.0. A vector is an int[2] of x and y. Some methods change the array passed in and return it,
 * and others return a new array, so callers must know which kind they call. Angles measure a full
 * turn as 4096 units, and several helpers defer to GLLib and GameScreen for cosine, length and
 * atan.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class FixedMath {
    private static int fixedShift = 12;
    private static int angleShift = 12;
    private static int angleUnit = 4096;
    private static int fullCircle = 4096;
    /**
     * halfCircle is 2048 and quarterCircle 1024, because angleUnit is 4096. angleOf uses them to
     * scale radians into turn units.
     */
    private static int halfCircle = FixedMath.angleUnit >> 1;
    private static int quarterCircle = FixedMath.angleUnit >> 2;
    private static byte[] interpolatedTable = null;

    /**
     * With creator true, v1 is copied first and left unchanged; otherwise the sum is written into
     * v1, which is returned.
     */
    static int[] addVector(int[] v1, int[] v2, boolean creator) {
        if (creator) {
            v1 = new int[]{v1[0], v1[1]};
        }
        v1[0] = v1[0] + v2[0];
        v1[1] = v1[1] + v2[1];
        return v1;
    }

    public static int normalizeAngle(int from, int to) {
        // Wraps the signed difference to minus from into the range -angle180..angle180 by adding
        // or subtracting whole turns.
        int i = to - from;
        while (i > GLLib.angle180) {
            i -= GLLib.angle360;
        }
        while (i < (-GLLib.angle180)) {
            i += GLLib.angle360;
        }
        return i;
    }

    static int dotProduct(int[] v1, int[] v2) {
        int i = v1[0];
        int i2 = v1[1];
        // Each product carries 24 fractional bits; adding 2048, half of 4096, rounds to nearest
        // before the shift back to 12 bits. Example: (4096,0)·(2048,0) gives (8388608+2048)>>12 =
        // 2048, which is 0.5.
        return (int) (((long) i) * ((long) v2[0]) + 2048L >> 12) + ((int) ((((long) v2[1]) * ((long) i2)) + 2048L >> 12));
    }

    static int[] newZeroVector() {
        return new int[]{0, 0};
    }

    static int getLength(int[] v) {
        return GLLib.vectorLength(v[0], v[1]);
    }

    static int lengthSquared(int[] v) {
        int i = v[0];
        int i2 = v[1];
        long i3 = ((((long) i2) * ((long) i2)) >> 12) + ((((long) i) * ((long) i)) >> 12);
        // The long sum is clamped to Integer.MAX_VALUE so large vectors don't wrap negative. Each
        // square is truncated, not rounded.
        return (int) (i3 <= 2147483647L ? i3 : 2147483647L);
    }

    static int getAngle(int[] v) {
        return GameScreen.wrapAngle(GameScreen.computeAngle(0, 0, v[0], v[1], true), 4096);
    }

    static int[] scaleVector(int[] v, int scalar) {
        v[0] = (int) ((((long) v[0]) * ((long) scalar)) >> 12);
        v[1] = (int) ((((long) v[1]) * ((long) scalar)) >> 12);
        return v;
    }

    static int[] divideVector(int[] v, int divisor, boolean creator) {
        int[] aux = {v[0], v[1]};
        // Shifting left 24 before dividing keeps the fraction, and the final right shift leaves 12
        // fractional bits. Example: 4096 / 8192 gives (4096<<24)/8192 = 8388608, then >>12 = 2048,
        // which is 0.5. A new array is returned and v is not changed.
        aux[0] = (int) (((((long) aux[0]) << 24) / ((long) divisor)) >> 12);
        aux[1] = (int) (((((long) aux[1]) << 24) / ((long) divisor)) >> 12);
        return aux;
    }

    static int[] normalize(int[] v) {
        int length = getLength(v);
        if (length != 0) {
            int dirFactor;
            if (length == 0) {
                dirFactor = 0;
            } else {
                // fixedDiv(4096, length) is 1/length in fixed point, and the two lines below
                // multiply by it with rounding. A zero-length vector becomes (0,0) rather than
                // dividing by zero.
                dirFactor = GLLib.fixedDiv(4096, length);
            }
            v[0] = (int) (((((long) v[0]) * ((long) dirFactor)) + 2048L) >> 12);
            v[1] = (int) (((((long) dirFactor) * ((long) v[1])) + 2048L) >> 12);
        } else {
            v[0] = 0;
            v[1] = 0;
        }
        return v;
    }

    static void rotateVector(int[] vec, int angle) {
        int i = GLLib.cos(angle);
        GLLib.checkFixedPoint();
        // cos(angle90 - angle) is sin(angle), so the two lines below apply the usual rotation
        // matrix in place.
        int i2 = GLLib.cos(GLLib.angle90 - angle);
        int i3 = vec[0];
        int i4 = vec[1];
        vec[0] = ((int) ((((long) i3) * ((long) i)) >> 12)) - ((int) ((((long) i4) * ((long) i2)) >> 12));
        vec[1] = ((int) ((((long) i4) * ((long) i)) >> 12)) + ((int) ((((long) i3) * ((long) i2)) >> 12));
    }

    static int[] setX(int[] vec, int x) {
        vec[0] = x;
        return vec;
    }

    static int[] setY(int[] vec, int y) {
        vec[1] = y;
        return vec;
    }

    static void setVector(int[] vec, int val1, int val2) {
        vec[0] = val1;
        vec[1] = val2;
    }

    static int[] addVectorCopy(int[] vec1, int[] vec2) {
        return addVector(vec1, vec2, true);
    }

    static void setPolar(int[] vec, int angle) {
        // Keeps the vector's length, lays it along the x axis, then turns it to the absolute
        // angle.
        vec[0] = getLength(vec);
        vec[1] = 0;
        rotateVector(vec, angle);
    }

    static int[] subtractVector(int[] vec1, int[] vec2, boolean creator) {
        if (creator) {
            vec1 = new int[]{vec1[0], vec1[1]};
        }
        vec1[0] = vec1[0] - vec2[0];
        vec1[1] = vec1[1] - vec2[1];
        return vec1;
    }

    static void setDirection(int[] vec, int dirFactor) {
        int i = getAngle(vec);
        rotateVector(vec, -i);
        // The vector is overwritten with (dirFactor, 0) and then turned back by its original
        // angle. The result keeps the old direction but has length dirFactor.
        vec[0] = dirFactor;
        vec[1] = 0;
        rotateVector(vec, i);
    }

    /**
     * atan in radians by range reduction. The sign is handled through odd symmetry, and x above 1
     * through pi/2 - atan(1/x). Each loop pass subtracts pi/6 with the identity
     * (sqrt3*x-1)/(sqrt3+x) until x is at most pi/12, then a rational formula runs and pi/6 is
     * added back once per pass. Example: for x=1, two passes give about -0.268, which evaluates to
     * -0.2618, and adding 2*0.5236 gives 0.7854, which is pi/4.
     */
    private static double approxAtan(double x) {
        boolean negate = false;
        if (x < 0.0d) {
            x = -x;
            negate = true;
        }
        boolean invert = false;
        if (x > 1.0d) {
            x = 1.0d / x;
            invert = true;
        }
        int shifts = 0;
        while (x > 0.2617993877991494d) {
            shifts++;
            x = (1.0d / (1.7320508075688772d + x)) * ((1.7320508075688772d * x) - 1.0d);
        }
        double x2 = x * x;
        double result = (0.55913709d / (1.4087812d + x2) + 0.60310579d - x2 * 0.05160454d) * x;
        for (int i = 0; i < shifts; i++) {
            result += 0.5235987755982988d;
        }
        if (invert) {
            result = 1.5707963267948966d - result;
        }
        return negate ? -result : result;
    }

    /**
     * Turns the direction of (x,y) into turn units, with halfCircle (2048) standing for pi. On the
     * y axis it gives 1024 for y>=0 and 3072 for y<0. For x>0, (1,1) gives 2048*0.7854/pi = 512.
     * For x<0, (-1,1) gives 1536 and (-1,-1) gives -1536.
     */
    public static int angleOf(int x, int y) {
        if (x == 0) {
            return y >= 0 ? quarterCircle : fullCircle * 3 / 4;
        } else if (x > 0) {
            return (int) (halfCircle * approxAtan(((double) y) / x) / 3.141592653589793d);
        } else if (x < 0) {
            if (y < 0) {
                return -((int) (halfCircle * (3.141592653589793d - approxAtan(((double) y) / x)) / 3.141592653589793d));
            } else {
                return (int) (halfCircle * (3.141592653589793d - approxAtan((-(double) y) / x)) / 3.141592653589793d);
            }
        } else {
            return y < 0 ? -quarterCircle : quarterCircle;
        }
    }

    static void zeroVector(int[] vec) {
        vec[0] = 0;
        vec[1] = 0;
    }

    static int[] makeVector(int x, int y) {
        return new int[]{x, y};
    }

    public static int fixedMod(int angle, int period) {
        return GLLib.fixedMod(angle, period);
    }

    public static int wrapFixedAngle(int angle) {
        int i = angle;
        while (true) {
            int base = GLLib.angleBase;
            // Whole turns are removed until the value is at most 4096, then added while it is
            // negative, so the result lies in 0..4096 with 4096 kept as is. Example: 9000 becomes
            // 4904 and then 808.
            if (i <= 4096) {
                break;
            }
            int baseAgain = GLLib.angleBase;
            i -= 4096;
        }
        while (i < 0) {
            int base = GLLib.angleBase;
            i += 4096;
        }
        return i;
    }

    /**
     * vec holds the endpoints x1, y1, x2, y2. Passing the segment test requires the point to be
     * within dist of the segment, and no farther from either endpoint than the segment is long.
     */
    public static boolean isNearSegment(int[] vec, int x2, int y2, int dist) {
        // A 0 from distanceToSegmentWithin means the point is not within dist of the segment.
        if (0 == GameScreen.distanceToSegmentWithin(vec[0], vec[1], vec[2], vec[3], x2, y2, dist)) {
            return false;
        }
        int[] v1 = {vec[0] - x2, vec[1] - y2};
        int[] v2 = {vec[2] - x2, vec[3] - y2};
        int[] n = {vec[0] - vec[2], vec[1] - vec[3]};
        int v1Len = getLength(v1);
        int v2Len = getLength(v2);
        int nLen = getLength(n);
        // Example: for the segment (0,0)-(10,0) and point (5,1), both endpoint distances are about
        // 5, which is within the length 10, so the check passes.
        return v1Len <= nLen && v2Len <= nLen;
    }

    public static void buildSineTable() {
        byte[] source = new byte[1025];
        // A quarter turn of sine at half resolution, as unsigned 0..255: entry k is angle 2k.
        for (int k = 0; k <= 512; k++) {
            source[k] = (byte) Math.round(Math.sin(k * Math.PI / 1024) * 255);
        }
        interpolatedTable = new byte[1025];
        // Even entries copy the source, odd entries average their neighbours
        for (int i = 0; i < 1025; i++) {
            if ((i & 1) == 0) {
                interpolatedTable[i] = source[i / 2];
            } else {
                // An odd slot averages the entry before it, which equals source[i/2], with
                // source[i/2+1]. The & 255 reads the stored bytes as unsigned. The last odd slot,
                // 1023, reads source[512], so no read goes past the source table.
                interpolatedTable[i] = (byte) (((interpolatedTable[i - 1] & 255) + (source[i / 2 + 1] & 255)) / 2);
            }
        }
    }
}
