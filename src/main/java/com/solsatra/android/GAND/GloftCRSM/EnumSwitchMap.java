/*
 * Fills a three-slot int table once, when the class loads. Each slot is set inside its own try, so
 * a NoSuchFieldError for one IdEnum constant leaves only that slot at zero.
 */
package com.solsatra.android.GAND.GloftCRSM;

final class EnumSwitchMap {

    // Maps IdEnum values to switch case indices
    static final int[] switchMap;

    static {
        IdEnum.copyValues();
        switchMap = new int[3];
        try {
            int second = IdEnum.second;
            switchMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int third = IdEnum.third;
            switchMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int first = IdEnum.first;
            switchMap[0] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

}
