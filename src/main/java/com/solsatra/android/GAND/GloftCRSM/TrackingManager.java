/*
 * Creates a single shared TrackingManager on the first getInstance call and returns it afterwards;
 * the constructor leaves currentId null, and warmUp does nothing.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.util.Vector;

public final class TrackingManager {

    private static TrackingManager instance = null;
    private String currentId;

    public TrackingManager() {
        new Vector();
        currentId = null;
        new EventSession();
    }


    public static TrackingManager getInstance() {
        if (instance == null)
            instance = new TrackingManager();

        return instance;
    }

    public static void warmUp() {
    }
}
