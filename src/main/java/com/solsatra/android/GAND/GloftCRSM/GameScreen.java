package com.solsatra.android.GAND.GloftCRSM;

import android.content.Intent;
import android.net.Uri;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * The game screen: the game's state and the helpers the other classes share.
 */
public final class GameScreen {
    /** A screen change waits while loadRequested; RetryThread applies currentScreen2 when it may. */
    static volatile boolean loadRequested;
    static volatile boolean keepRunning;
    static volatile boolean mainLoopActive;
    static volatile boolean loadPending;
    static volatile int currentScreen2 = -1;
    static volatile boolean currentSticky;

    /** The screen the game shows, and whether it stays over later changes. */
    static int currentScreen = -1;
    static boolean screenSticky;

    /** True while a promotion may still be shown. */
    static volatile boolean isPromoPending;
    private static final int SCRAMBLE = 0x5A3C96E1;

    static void applyScreenChange(int screen, boolean sticky) {
        currentScreen = screen;
        screenSticky = sticky;
    }

    private static void openPage(int urlId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceInfo.getContext().getString(urlId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DeviceInfo.getContext().startActivity(intent);
    }

    static void openCcPage() {
        openPage(R.string.url_cc_page);
    }

    static void openPrivacyPolicy() {
        openPage(R.string.url_privacy_policy);
    }

    static void openCookiesPolicy() {
        openPage(R.string.url_cookies_policy);
    }

    static void openTermsPage() {
        openPage(R.string.url_terms_page);
    }

    /** A reversible scramble for values kept in memory. */
    static int encodeInt(int value) {
        return Integer.rotateLeft(value ^ SCRAMBLE, 7);
    }

    static int decodeInt(int value) {
        return Integer.rotateRight(value, 7) ^ SCRAMBLE;
    }
}
