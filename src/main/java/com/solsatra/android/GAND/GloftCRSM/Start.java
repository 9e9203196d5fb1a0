package com.solsatra.android.GAND.GloftCRSM;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.GameConfig;

import javax.microedition.midlet.MIDlet;

/**
 * The launcher activity: sets up the device values and runs the integrity check.
 */
public class Start extends MIDlet {
    public static Start instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        DeviceInfo.setActivity(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GameConfig.screenWidth = metrics.widthPixels;
        GameConfig.screenHeight = metrics.heightPixels;
        GameConfig.orientation = getRequestedOrientation();
        new Thread(new SizeCheckTask(OfflineBanMessage.getInstance())).start();
    }
}
