/*
 * Turns an activity's system bars between immersive and normal, choosing the platform API by SDK
 * level. applyImmersiveMode posts ImmersiveModeRunnable to the UI thread, and
 * applyImmersiveOnVolumeKey reapplies it after volume keys. clearImmersiveMode restores visible
 * bars on older releases. One static LowProfileListener is shared across calls and tied to the
 * activity that last registered it, with activityName holding that activity's simple class name.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class SystemUiHelper {
    static View.OnSystemUiVisibilityChangeListener lowProfileListener = null;
    static String activityName = "";

    public static void applyImmersiveMode(Activity activity) {
        // Only acts from Ice Cream Sandwich onward, and only on devices without a hardware menu
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey()) {
            activity.runOnUiThread(new ImmersiveModeRunnable(activity));
        }
    }

    public static void applyImmersiveOnVolumeKey(Activity activity, int keyCode) {
        // Returns early unless all three hold: API 14 or later, no permanent menu key, and the key
        // is volume up or volume down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey() || (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP)) {
            return;
        }
        applyImmersiveMode(activity);
    }

    public static void clearImmersiveMode(Activity activity) {
        // Acts only up to API 20; on newer releases the bars stay as they are. Below Honeycomb it
        // returns because setSystemUiVisibility does not exist there, and any exception is
        // ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !ViewConfiguration.get(activity.getApplicationContext()).hasPermanentMenuKey()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                try {
                    activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } catch (Exception e) {
                }
            }
        }
    }

    // Reuses the listener while the same activity is shown.
    static void registerLowProfileListener(Activity activity) {
        // A new listener is made, and activityName updated, only when none exists or the stored
        // one belongs to a different activity. Showing the same activity again reuses it.
        if (lowProfileListener == null || ((LowProfileListener) lowProfileListener).activity != activity) {
            activityName = activity.getClass().getSimpleName();
            new StringBuilder("Register Low Profile Listener to ").append(activityName);
            lowProfileListener = new LowProfileListener(activity);
        }
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(lowProfileListener);
    }

    static void hideSystemBars(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // 5894 is 0x1706, the sum of LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION,
                // LAYOUT_FULLSCREEN, HIDE_NAVIGATION, FULLSCREEN and IMMERSIVE_STICKY.
                activity.getWindow().getDecorView().setSystemUiVisibility(5894);
            } else {
                try {
                    // From API 30 the WindowInsetsController replaces the deprecated flags.
                    // Content is laid out behind the bars, and any exception leaves the bars as
                    // they were.
                    activity.getWindow().setDecorFitsSystemWindows(false);
                    if (activity != null && activity.getWindow() != null) {
                        WindowInsetsController insetsController = activity.getWindow().getInsetsController();
                        if (insetsController != null) {
                            insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                            // With this behaviour, a swipe shows the bars only for a short time
                            // before they hide again.
                            insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
