package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the runtime permissions the game lists. It ends with RESULT_OK when none is missing;
 * when the player refuses, the explanation dialog asks again or ends it with the result its
 * buttons set.
 */
public class GamePermission extends Activity {
    public static Context context;
    public static int languageIndex;
    public static String[] languageNames = DeviceInfo.LANGUAGES;
    /** Per language, the ids of the texts permission_<slot>_<code>; a slot without a text is 0. */
    public static int[][] stringIds;
    public static String[] permissionList = { "android.permission.POST_NOTIFICATIONS" };
    private static final int[] SLOTS = { 1, 3, 4, 18, 19, 20, 21, 22, 23, 24, 30, 34, 37, 47 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        languageIndex = Math.max(0, DeviceInfo.getLanguageIndex(DeviceInfo.getGameLanguage()));
        stringIds = new int[languageNames.length][48];
        for (int i = 0; i < languageNames.length; i++) {
            for (int slot : SLOTS) {
                stringIds[i][slot] = getResources().getIdentifier("permission_" + slot + "_" + languageNames[i], "string", getPackageName());
            }
        }
        String[] missing = findPermissions(permissionList, 0);
        if (missing == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            requestPermissions(missing, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String[] missing = findPermissions(permissionList, 0);
        if (missing == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            runOnUiThread(new PermissionExplainRunnable(this, missing));
        }
    }

    /**
     * The listed permissions not granted yet, or null when none is missing. Mode 1 keeps only those
     * the system will still ask the player for.
     */
    public String[] findPermissions(String[] permissions, int mode) {
        java.util.ArrayList<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && (mode != 1 || shouldShowRequestPermissionRationale(permission))) {
                missing.add(permission);
            }
        }
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }
}
