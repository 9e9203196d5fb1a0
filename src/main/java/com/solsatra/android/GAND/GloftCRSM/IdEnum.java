/*
 * Holds the constants 1, 2 and 3 and hands out a fresh copy of them in that order.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class IdEnum {

    protected IdEnum() {
    }

    public static final int first = 1;
    public static final int second = 2;
    public static final int third = 3;

    private static final int values[] = {first, second, third};

    public static int[] copyValues(){
        return (int[]) values.clone();
    }
}
