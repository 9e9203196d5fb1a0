package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Arrays;

/**
 * Opens the game's page in the app store (the store itself is a host program).
 */
public final class UpdateChecker {
    public static int screenWidth;
    public static int screenHeight;
    public static String gameCode;
    public static boolean enabled;

    private static Activity activity;
    private static String packageName;

    /**
     * Keeps the activity and package to open the page for. The models listed are devices on
     * which the check stays off.
     */
    public UpdateChecker(Activity activity, float sampleRate, String[] excludedModels, String[] excludedVersions,
            String packageName) {
        UpdateChecker.activity = activity;
        UpdateChecker.packageName = packageName;
        if (Arrays.asList(excludedModels).contains(Build.MODEL)) {
            enabled = false;
        }
    }

    /** Starts the store on the game's page, in the store that installed the game when known. */
    public static void launch(PackageManager packageManager, String launchParams, String launchOptions) {
        if (!enabled || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + launchParams + launchOptions));
        String installer = packageManager.getInstallerPackageName(packageName);
        if (installer != null) {
            intent.setPackage(installer);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
